/*
 * Reads saved business objects through BOEntityMapper and builds aggregates from them.
 * getMDAggEntityList walks a component's uitemplate_md rows and, for each one, calls
 * getBOAggEntity to load that row's business object and attributes by pk_bo.
 */
package iuap.bo.service.impl;

import iuap.bo.mybatis.mappers.BOEntityMapper;
import iuap.iform.bo.entity.BOAggEntity;
import iuap.iform.bo.entity.BOAttributeEntity;
import iuap.iform.bo.entity.BOEntity;
import iuap.iform.bo.entity.MDAggEntity;
import iuap.iform.bo.entity.MDCompoentEntity;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 业务对象查询服务
 */
@Service
public class BOQueryServiceImpl {

	@Autowired
	private BOEntityMapper mapper;

	/**
	 * 元数据组件已保存的实体，各带其业务对象和属性，按md_entity_id排序
	 */
	public List<MDAggEntity> getMDAggEntityList(String md_component_id) {
		List<MDAggEntity> list = new ArrayList<MDAggEntity>();
		for (MDCompoentEntity md : mapper.queryMDByComponent(md_component_id)) {
			MDAggEntity agg = new MDAggEntity();
			agg.setMdComponent(md);
			// Set to null when the md row points at a pk_bo with no uitemplate_bo row, so callers
			// must check getBoAggentity before using it.
			agg.setBoAggentity(getBOAggEntity(md.getPk_bo()));
			list.add(agg);
		}
		return list;
	}

	/**
	 * 业务对象及其属性，没有时为null
	 */
	public BOAggEntity getBOAggEntity(String pk_bo) {
		BOEntity bo = mapper.queryBO(pk_bo);
		if (bo == null) {
			return null;
		}
		BOAggEntity agg = new BOAggEntity();
		agg.setBo(bo);
		// The attributes become an array; an object with no attribute rows gets an empty array,
		// not null.
		agg.setBoas(mapper.queryBOAttributes(pk_bo).toArray(new BOAttributeEntity[0]));
		return agg;
	}

	/**
	 * Uses the same query as getMDAggEntityList, so pk_md is matched against md_component_id.
	 */
	public List<MDCompoentEntity> getMDComponentListBypkMd(String pk_md) {
		return mapper.queryMDByComponent(pk_md);
	}
}
