/*
 * MyBatis mapper for uitemplate_temp: insert, reads by key or by a key list, partial update,
 * delete, and a listing of system templates. The tenant filters apply only when a tenant id is
 * given.
 */
package iuap.uitemplate.rt.mybatis.mappers;

import iuap.uitemplate.rt.entity.UITempEntity;

import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

public interface UITempMapper {

	@Insert("insert into uitemplate_temp (pk_temp, tempform_name, tenant_id, sys_pk_temp, pk_metadata, jsontemp)"
			+ " values (#{pk_temp}, #{tempform_name}, #{tenant_id}, #{sys_pk_temp}, #{pk_metadata}, #{jsontemp})")
	void insert(UITempEntity entity);

	/**
	 * Returns null when no template has this key.
	 */
	@Select("select * from uitemplate_temp where pk_temp = #{pk_temp}")
	UITempEntity queryByPk(String pk_temp);

	/**
	 * 只更新实体中不为null的列
	 */
	@Update("<script>update uitemplate_temp <set>"
			+ "<if test='tempform_name != null'>tempform_name = #{tempform_name},</if>"
			+ "<if test='tenant_id != null'>tenant_id = #{tenant_id},</if>"
			+ "<if test='sys_pk_temp != null'>sys_pk_temp = #{sys_pk_temp},</if>"
			+ "<if test='pk_metadata != null'>pk_metadata = #{pk_metadata},</if>"
			+ "<if test='jsontemp != null'>jsontemp = #{jsontemp},</if>"
			+ "</set> where pk_temp = #{pk_temp}</script>")
	void update(UITempEntity entity);

	/**
	 * A null or empty tenant_id drops the tenant filter; for example, pk_temps {a, b} with tenant
	 * t gives where pk_temp in (a, b) and tenant_id = t, while with no tenant it returns a and b
	 * from any tenant.
	 */
	@Select("<script>select * from uitemplate_temp where pk_temp in "
			+ "<foreach collection='pk_temps' item='pk' open='(' separator=',' close=')'>#{pk}</foreach>"
			+ "<if test=\"tenant_id != null and tenant_id != ''\"> and tenant_id = #{tenant_id}</if></script>")
	List<UITempEntity> queryList(@Param("tenant_id") String tenant_id, @Param("pk_temps") String[] pk_temps);

	/**
	 * Removes only the template row; this statement leaves its uitemplate_nexus bindings in place.
	 */
	@Delete("delete from uitemplate_temp where pk_temp = #{pk_temp}")
	void delete(String pk_temp);

	/**
	 * 系统模板：不是从其他模板复制的
	 */
	@Select("<script>select * from uitemplate_temp where (sys_pk_temp is null or sys_pk_temp = '')"
			+ "<if test=\"tenant_id != null and tenant_id != ''\"> and tenant_id = #{tenant_id}</if></script>")
	List<UITempEntity> querySysList(@Param("tenant_id") String tenant_id);
}
