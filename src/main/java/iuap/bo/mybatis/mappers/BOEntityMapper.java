/*
 * MyBatis mapper for the three business-object tables, all joined by pk_bo: uitemplate_bo holds a
 * business object, uitemplate_boa its attributes, and uitemplate_md links it to an entity of a
 * metadata component. Reads return rows by component id or by pk_bo. Each insert writes one row
 * from an entity's properties. deleteByPkBos removes the rows of whichever of the three tables it
 * is given that belong to a list of pk_bo values.
 */
package iuap.bo.mybatis.mappers;

import iuap.iform.bo.entity.BOAttributeEntity;
import iuap.iform.bo.entity.BOEntity;
import iuap.iform.bo.entity.MDCompoentEntity;

import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

public interface BOEntityMapper {

	/**
	 * Rows come back ordered by md_entity_id, so callers see a component's entities in a stable
	 * order; a component with no rows gives an empty list.
	 */
	@Select("select * from uitemplate_md where md_component_id = #{md_component_id} order by md_entity_id")
	List<MDCompoentEntity> queryMDByComponent(String md_component_id);

	/**
	 * Returns null when no row has this key, which BOQueryServiceImpl checks for.
	 */
	@Select("select * from uitemplate_bo where pk_bo = #{pk_bo}")
	BOEntity queryBO(String pk_bo);

	@Select("select * from uitemplate_boa where pk_bo = #{pk_bo}")
	List<BOAttributeEntity> queryBOAttributes(String pk_bo);

	@Insert("insert into uitemplate_bo (pk_bo, bo_name, bo_code, pk_metadata, bo_tablename)"
			+ " values (#{pk_bo}, #{bo_name}, #{bo_code}, #{pk_metadata}, #{bo_tablename})")
	void insertBO(BOEntity bo);

	@Insert("insert into uitemplate_boa (pk_bo, code, name, columncode, datatype)"
			+ " values (#{pk_bo}, #{code}, #{name}, #{columncode}, #{datatype})")
	void insertBOAttribute(BOAttributeEntity boa);

	@Insert("insert into uitemplate_md (id, pk_bo, md_entity_id, md_component_id, versiontype, displayname)"
			+ " values (#{id}, #{pk_bo}, #{md_entity_id}, #{md_component_id}, #{versiontype}, #{displayname})")
	void insertMD(MDCompoentEntity md);

	/**
	 * 删除表（uitemplate_bo、uitemplate_boa、uitemplate_md）中属于这些业务对象的行
	 */
	@Delete("<script>delete from ${table} where pk_bo in "
			+ "<foreach collection='pk_bos' item='pk' open='(' separator=',' close=')'>#{pk}</foreach></script>")
	void deleteByPkBos(@Param("table") String table, @Param("pk_bos") List<String> pk_bos);
}
