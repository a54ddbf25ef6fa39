/*
 * Spring service that passes each call unchanged to UITempNexusMapper, so the filters and row
 * shapes are decided by the mapper's SQL; it adds no checks, caching or transactions of its own.
 */
package iuap.uitemplate.rt.service.impl;

import iuap.uitemplate.rt.entity.UITempNexusEntity;
import iuap.uitemplate.rt.mybatis.mappers.UITempNexusMapper;
import iuap.uitemplate.rt.service.inf.IUITempNexusService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UITempNexusServiceImpl implements IUITempNexusService {

	@Autowired
	private UITempNexusMapper mapper;

	@Override
	public List<UITempNexusEntity> queryNode(String tenant_id) {
		return mapper.queryNode(tenant_id);
	}

	@Override
	public List<UITempNexusEntity> queryDistinctNexuskey(String tenant_id, String funnode) {
		return mapper.queryDistinctNexuskey(tenant_id, funnode);
	}

	/**
	 * The mapper method is named queryByPK, and the arguments keep their order: tenant, template,
	 * function node, nexuskey.
	 */
	@Override
	public List<UITempNexusEntity> queryTempNexusModelByPK(String tenant_id, String pk_temp, String funnode, String nexuskey) {
		return mapper.queryByPK(tenant_id, pk_temp, funnode, nexuskey);
	}

	@Override
	public void addSaveTempNexusModel(UITempNexusEntity entity) {
		mapper.insert(entity);
	}

	@Override
	public void updateTempNexusModel(UITempNexusEntity entity) {
		mapper.update(entity);
	}
}
