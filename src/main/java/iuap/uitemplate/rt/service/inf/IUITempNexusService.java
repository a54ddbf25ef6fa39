/*
 * Contract for reading and writing the bindings of a template to a tenant, a function node and a
 * nexuskey; UITempNexusServiceImpl implements each method by forwarding it to UITempNexusMapper.
 */
package iuap.uitemplate.rt.service.inf;

import iuap.uitemplate.rt.entity.UITempNexusEntity;

import java.util.List;

/**
 * 模板与租户功能节点、nexuskey的绑定服务
 */
public interface IUITempNexusService {

	/**
	 * 租户的功能节点，每个一行
	 */
	List<UITempNexusEntity> queryNode(String tenant_id);

	/**
	 * 功能节点下的nexuskey，每个一行，带其一个pk_nexus
	 */
	List<UITempNexusEntity> queryDistinctNexuskey(String tenant_id, String funnode);

	/**
	 * 与每个不为空的参数都相符的绑定
	 */
	List<UITempNexusEntity> queryTempNexusModelByPK(String tenant_id, String pk_temp, String funnode, String nexuskey);

	void addSaveTempNexusModel(UITempNexusEntity entity);

	void updateTempNexusModel(UITempNexusEntity entity);
}
