/*
 * Builds a flat list of tree nodes for a designer view, linked by id and pid: the entity node
 * described by EntityParam, its attribute nodes, and one node for each other metadata entity with
 * that entity's attribute nodes under it. The level argument caps the depth: 1 gives only the
 * entity node, 2 adds its attributes and the sibling entity nodes, and 3 also adds the siblings'
 * attributes.
 */
package iuap.uitemplate.mdadapter.impl;

import iuap.iform.bo.entity.BOAggEntity;
import iuap.iform.bo.entity.BOAttributeEntity;
import iuap.iform.bo.entity.MDAggEntity;
import iuap.uitemplate.mdadapter.IBOAggEntity2Data;
import iuap.uitemplate.mdadapter.util.EntityParam;

import java.util.UUID;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * 实体节点，其下为属性节点和元数据中其他实体的节点（各带其属性）
 */
public class BOAggEntity2DataImpl implements IBOAggEntity2Data {

	@Override
	public JSONArray aggEntity2Json(EntityParam param, int level) throws JSONException {
		// Nodes are appended to the caller's array, and the same array is returned.
		JSONArray array = param.getArray();
		if (level < 1) {
			return array;
		}
		JSONObject node = new JSONObject();
		node.put("id", param.getId());
		node.put("name", param.getName());
		node.put("code", param.getCode());
		node.put("pk", param.getPk());
		node.put("pk_metadata", param.getPk_metadata());
		node.put("entityId", param.getEntityId());
		node.put("ctrltype", param.getCtrltype());
		array.put(node);
		addAttributes(array, param.getId(), param.getBoAggEntity(), level - 1);
		if (param.getMdAggEntityList() != null && level > 1) {
			for (MDAggEntity md : param.getMdAggEntityList()) {
				BOAggEntity boAgg = md.getBoAggentity();
				// Skipped by identity, not equality: only the very same aggregate object as
				// param.getBoAggEntity() is left out.
				if (boAgg == param.getBoAggEntity()) {
					continue;
				}
				JSONObject child = new JSONObject();
				// Child and attribute ids are random UUIDs and differ on every call; only the root
				// id comes from the caller.
				child.put("id", UUID.randomUUID().toString());
				child.put("pid", param.getId());
				child.put("name", boAgg.getBo().getBo_name());
				child.put("code", boAgg.getBo().getBo_code());
				child.put("pk", boAgg.getBo().getPk_bo());
				// Child nodes carry no pk_metadata or ctrltype, unlike the root node.
				child.put("entityId", md.getMdComponent().getMd_entity_id());
				array.put(child);
				addAttributes(array, child.getString("id"), boAgg, level - 2);
			}
		}
		return array;
	}

	private void addAttributes(JSONArray array, String pid, BOAggEntity boAgg, int level) throws JSONException {
		if (level < 1) {
			return;
		}
		for (BOAttributeEntity boa : boAgg.getBoas()) {
			JSONObject node = new JSONObject();
			node.put("id", UUID.randomUUID().toString());
			node.put("pid", pid);
			node.put("code", boa.getCode());
			node.put("name", boa.getName());
			node.put("columncode", boa.getColumncode());
			node.put("datatype", boa.getDatatype());
			array.put(node);
		}
	}
}
