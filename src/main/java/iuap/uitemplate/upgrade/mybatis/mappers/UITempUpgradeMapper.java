/*
 * MyBatis mapper for the upgrade backup table, keyed by pk_temp_root; UITempUpgradeService
 * inserts, queries and deletes backups through it.
 */
package iuap.uitemplate.upgrade.mybatis.mappers;

import iuap.uitemplate.upgrade.entity.UITempUpgradeUpgradeEntity;

import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Select;

public interface UITempUpgradeMapper {

	/**
	 * 升级备份，pk_temp_root不为空时只取该模板的
	 */
	@Select("<script>select * from uitemplate_upgrade"
			+ "<if test='pk_temp_root != null'> where pk_temp_root = #{pk_temp_root}</if></script>")
	List<UITempUpgradeUpgradeEntity> queryUpgradeByPk_temp_root(UITempUpgradeUpgradeEntity entity);

	@Insert("insert into uitemplate_upgrade (pk_temp_root, jsontemp) values (#{pk_temp_root}, #{jsontemp})")
	void insert(UITempUpgradeUpgradeEntity entity);

	@Delete("delete from uitemplate_upgrade where pk_temp_root = #{pk_temp_root}")
	void delete(String pk_temp_root);
}
