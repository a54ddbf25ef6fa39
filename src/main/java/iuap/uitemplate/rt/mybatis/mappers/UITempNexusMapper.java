/*
 * MyBatis mapper for uitemplate_nexus, the bindings of templates to tenant function nodes and
 * nexus keys. It lists nodes and keys per tenant, looks rows up by filters, and inserts or fully
 * updates a row by pk_nexus. With every filter empty, queryByPK returns all rows.
 */
package iuap.uitemplate.rt.mybatis.mappers;

import iuap.uitemplate.rt.entity.UITempNexusEntity;

import java.util.List;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

public interface UITempNexusMapper {

	/**
	 * Each result holds only funnode, one entity for each distinct node of the tenant.
	 */
	@Select("select distinct funnode from uitemplate_nexus where tenant_id = #{tenant_id}")
	List<UITempNexusEntity> queryNode(String tenant_id);

	/**
	 * Gives one row per nexuskey, with the smallest pk_nexus of its group as a representative; for
	 * example, rows (k1, p2) and (k1, p5) give one entity with k1 and p2.
	 */
	@Select("select nexuskey, min(pk_nexus) pk_nexus from uitemplate_nexus"
			+ " where tenant_id = #{tenant_id} and funnode = #{funnode} group by nexuskey")
	List<UITempNexusEntity> queryDistinctNexuskey(@Param("tenant_id") String tenant_id, @Param("funnode") String funnode);

	/**
	 * 只按不为空的参数过滤
	 */
	@Select("<script>select * from uitemplate_nexus <where>"
			+ "<if test=\"tenant_id != null and tenant_id != ''\">and tenant_id = #{tenant_id}</if>"
			+ "<if test=\"pk_temp != null and pk_temp != ''\"> and pk_temp = #{pk_temp}</if>"
			+ "<if test=\"funnode != null and funnode != ''\"> and funnode = #{funnode}</if>"
			+ "<if test=\"nexuskey != null and nexuskey != ''\"> and nexuskey = #{nexuskey}</if>"
			+ "</where></script>")
	List<UITempNexusEntity> queryByPK(@Param("tenant_id") String tenant_id, @Param("pk_temp") String pk_temp,
			@Param("funnode") String funnode, @Param("nexuskey") String nexuskey);

	@Insert("insert into uitemplate_nexus (pk_nexus, pk_temp, root_pk_temp, tenant_id, funnode, nexuskey, sysflag, isdefault)"
			+ " values (#{pk_nexus}, #{pk_temp}, #{root_pk_temp}, #{tenant_id}, #{funnode}, #{nexuskey}, #{sysflag}, #{isdefault})")
	void insert(UITempNexusEntity entity);

	/**
	 * Writes every column, so null fields in the entity overwrite the stored values with null.
	 */
	@Update("update uitemplate_nexus set pk_temp = #{pk_temp}, root_pk_temp = #{root_pk_temp}, tenant_id = #{tenant_id},"
			+ " funnode = #{funnode}, nexuskey = #{nexuskey}, sysflag = #{sysflag}, isdefault = #{isdefault} where pk_nexus = #{pk_nexus}")
	void update(UITempNexusEntity entity);
}
