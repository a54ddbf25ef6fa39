/*
 * MyBatis mapper that lists the references stored in uitemplate_ref for one metadata entity key.
 */
package iuap.ref.mybatis.mappers;

import iuap.ref.entity.UIrefEntity;

import java.util.List;

import org.apache.ibatis.annotations.Select;

public interface UIrefMapper {

	@Select("select * from uitemplate_ref where md_entitypk = #{pk_md}")
	List<UIrefEntity> queryByMd(String pk_md);
}
