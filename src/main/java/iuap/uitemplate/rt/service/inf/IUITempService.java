/*
 * Contract for reading, inserting, updating, listing and deleting form templates by pk_temp;
 * UITempServiceImpl implements it, and UITempUpgradeService reads templates through it.
 */
package iuap.uitemplate.rt.service.inf;

import iuap.uitemplate.rt.entity.UITempEntity;

import java.util.List;

/**
 * 表单模板存取服务
 */
public interface IUITempService {

	/**
	 * 模板json的字节，没有该模板时为null
	 */
	byte[] queryTempJsonByPk(String pk_temp);

	void addSaveTempModel(UITempEntity entity);

	UITempEntity queryTempModelByPK(String pk_temp);

	/**
	 * 只更新实体中不为null的字段
	 */
	void updateTempModel(UITempEntity entity);

	/**
	 * pk在pk_temps中的模板，tenant_id不为空时只取该租户的
	 */
	List<UITempEntity> getTempList(String tenant_id, String[] pk_temps);

	void deleteTemplateBypktemp(String pk_temp);

	/**
	 * 系统模板（没有sys_pk_temp），tenant_id不为空时只取该租户的
	 */
	List<UITempEntity> querysysList(String tenant_id);
}
