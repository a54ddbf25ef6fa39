/*
 * Writes and removes business objects through BOEntityMapper across uitemplate_bo, uitemplate_boa
 * and uitemplate_md, keyed by pk_bo.
 */
package iuap.bo.service.impl;

import iuap.bo.mybatis.mappers.BOEntityMapper;
import iuap.iform.bo.entity.BOAttributeEntity;
import iuap.iform.bo.entity.BOEntity;
import iuap.iform.bo.entity.MDAggEntity;
import iuap.iform.bo.entity.MDCompoentEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import uap.web.util.GeneratePKUtil;

/**
 * 业务对象保存服务
 */
@Service
public class BOServiceImpl {

	@Autowired
	private BOEntityMapper mapper;

	/**
	 * 删除业务对象及其属性和元数据行
	 */
	public void deleteByIds(List<String> pk_bos) {
		// The rows that refer to a business object (attributes and md links) are deleted first,
		// and uitemplate_bo is deleted last.
		mapper.deleteByPkBos("uitemplate_boa", pk_bos);
		mapper.deleteByPkBos("uitemplate_md", pk_bos);
		mapper.deleteByPkBos("uitemplate_bo", pk_bos);
	}

	/**
	 * 保存业务对象、属性和元数据行；pk_bo和元数据行的id为空时生成
	 */
	public void saveMD(MDAggEntity agg) {
		BOEntity bo = agg.getBoAggentity().getBo();
		if (bo.getPk_bo() == null) {
			// The generated key is written back into the entity, so the attribute and md rows
			// below, and the caller, all see it.
			bo.setPk_bo(GeneratePKUtil.generateId());
		}
		mapper.insertBO(bo);
		for (BOAttributeEntity boa : agg.getBoAggentity().getBoas()) {
			// Each attribute is bound to the saved object's key, overwriting any pk_bo it carried.
			boa.setPk_bo(bo.getPk_bo());
			mapper.insertBOAttribute(boa);
		}
		MDCompoentEntity md = agg.getMdComponent();
		if (md.getId() == null) {
			md.setId(GeneratePKUtil.generateId());
		}
		md.setPk_bo(bo.getPk_bo());
		mapper.insertMD(md);
	}
}
