/*
 * Spring service over UITempMapper in which each method makes exactly one mapper call; only
 * queryTempJsonByPk adds logic, unwrapping the stored json bytes.
 */
package iuap.uitemplate.rt.service.impl;

import iuap.uitemplate.rt.entity.UITempEntity;
import iuap.uitemplate.rt.mybatis.mappers.UITempMapper;
import iuap.uitemplate.rt.service.inf.IUITempService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * With no explicit name, Spring keeps the bean name UITempServiceImpl as it is, because the first
 * two letters are capitals; UITempUpgradeService injects it by that qualifier.
 */
@Service
public class UITempServiceImpl implements IUITempService {

	@Autowired
	private UITempMapper mapper;

	@Override
	public byte[] queryTempJsonByPk(String pk_temp) {
		UITempEntity entity = mapper.queryByPk(pk_temp);
		// A missing row gives null instead of a NullPointerException.
		return entity == null ? null : entity.getJsontemp();
	}

	@Override
	public void addSaveTempModel(UITempEntity entity) {
		mapper.insert(entity);
	}

	@Override
	public UITempEntity queryTempModelByPK(String pk_temp) {
		return mapper.queryByPk(pk_temp);
	}

	@Override
	public void updateTempModel(UITempEntity entity) {
		mapper.update(entity);
	}

	@Override
	public List<UITempEntity> getTempList(String tenant_id, String[] pk_temps) {
		return mapper.queryList(tenant_id, pk_temps);
	}

	@Override
	public void deleteTemplateBypktemp(String pk_temp) {
		mapper.delete(pk_temp);
	}

	@Override
	public List<UITempEntity> querysysList(String tenant_id) {
		return mapper.querySysList(tenant_id);
	}
}
