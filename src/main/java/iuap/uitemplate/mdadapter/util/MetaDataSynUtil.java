/*
 * Reads the deployed model of a metadata component from md_class and md_property through
 * DynOperatorMapper and turns it into unsaved aggregates. Each md_class row becomes one business
 * object, with one attribute for each md_property row of that class, plus an md link row. The
 * mapper is fetched from the Spring context held by ContextHolder, so syn works only after Spring
 * has started.
 */
package iuap.uitemplate.mdadapter.util;

import iuap.bo.mybatis.mappers.DynOperatorMapper;
import iuap.iform.bo.entity.BOAggEntity;
import iuap.iform.bo.entity.BOAttributeEntity;
import iuap.iform.bo.entity.BOEntity;
import iuap.iform.bo.entity.MDAggEntity;
import iuap.iform.bo.entity.MDCompoentEntity;
import iuap.uitemplate.base.context.ContextHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取已部署的元数据模型（表md_class、md_property）
 */
public class MetaDataSynUtil {

	/**
	 * 元数据组件已部署的模型，每个实体一个MDAggEntity
	 */
	public static List<MDAggEntity> syn(String componentId) {
		DynOperatorMapper mapper = ContextHolder.getContext().getBean(DynOperatorMapper.class);
		List<MDAggEntity> list = new ArrayList<MDAggEntity>();
		// Rows come in whatever order the database returns them, since no order by is applied.
		for (Map<String, Object> mdClass : query(mapper, "md_class", "componentid", componentId)) {
			BOEntity bo = new BOEntity();
			bo.setBo_code(str(mdClass.get("name")));
			bo.setBo_name(str(mdClass.get("displayname")));
			// pk_bo stays null so that saveMD generates a key; pk_metadata records the source
			// component.
			bo.setPk_metadata(componentId);
			bo.setBo_tablename(str(mdClass.get("defaulttablename")));
			List<BOAttributeEntity> boas = new ArrayList<BOAttributeEntity>();
			for (Map<String, Object> property : query(mapper, "md_property", "classid", mdClass.get("id"))) {
				BOAttributeEntity boa = new BOAttributeEntity();
				boa.setCode(str(property.get("name")));
				boa.setName(str(property.get("displayname")));
				boa.setColumncode(str(property.get("columnname")));
				boa.setDatatype(str(property.get("datatype")));
				boas.add(boa);
			}
			BOAggEntity boAgg = new BOAggEntity();
			boAgg.setBo(bo);
			boAgg.setBoas(boas.toArray(new BOAttributeEntity[0]));
			MDCompoentEntity md = new MDCompoentEntity();
			md.setMd_component_id(componentId);
			// md_class.id is what md_property.classid points to, and it becomes md_entity_id.
			md.setMd_entity_id(str(mdClass.get("id")));
			md.setVersiontype(str(mdClass.get("versiontype")));
			md.setDisplayname(bo.getBo_name());
			MDAggEntity agg = new MDAggEntity();
			agg.setMdComponent(md);
			agg.setBoAggentity(boAgg);
			list.add(agg);
		}
		return list;
	}

	private static List<Map<String, Object>> query(DynOperatorMapper mapper, String table, String key, Object value) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tablename", table);
		// Builds the map DynOperatorMapper.query expects: a single key column whose value is
		// looked up in values under the same name, giving select * from table where key = value.
		map.put("keys", Collections.singleton(key));
		map.put("values", Collections.singletonMap(key, value));
		return mapper.query(map);
	}

	private static String str(Object value) {
		// Keeps null as null instead of the text "null" that String.valueOf would produce, and
		// turns non-string column values into text.
		return value == null ? null : String.valueOf(value);
	}
}
