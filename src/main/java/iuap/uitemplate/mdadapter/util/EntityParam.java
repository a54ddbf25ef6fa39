/*
 * Carries the inputs of one aggEntity2Json call: the root node's fields, its business object, the
 * component's other entities, and the JSONArray that receives the nodes.
 */
package iuap.uitemplate.mdadapter.util;

import iuap.bo.service.impl.BOQueryServiceImpl;
import iuap.iform.bo.entity.BOAggEntity;
import iuap.iform.bo.entity.MDAggEntity;

import java.util.List;

import org.codehaus.jettison.json.JSONArray;

/**
 * 生成业务对象树的参数：实体节点的属性、业务对象和输出的数组
 */
public class EntityParam {

	/**
	 * All entities of the metadata component; aggEntity2Json adds a node for each one except the
	 * entity whose aggregate is boAggEntity.
	 */
	private List<MDAggEntity> mdAggEntityList;
	/**
	 * Business object of the root node, compared by identity with the aggregates in the list.
	 */
	private BOAggEntity boAggEntity;
	private BOQueryServiceImpl boQueryServiceImpl;
	/**
	 * Output array; it must be set before aggEntity2Json is called, because that method appends to
	 * it.
	 */
	private JSONArray array;
	/**
	 * Id of the root node, used as the pid of its attribute nodes and child nodes.
	 */
	private String id;
	private String pk_metadata;
	private String name;
	private String code;
	private String entityId;
	private String pk;
	private String ctrltype;

	/**
	 * 元数据列表中第一个实体的业务对象
	 */
	public BOAggEntity getPrimaryBOAggEntity() {
		// Throws IndexOutOfBoundsException on an empty list and NullPointerException if no list
		// was set; "first" means first in the order in which the list was built.
		return mdAggEntityList.get(0).getBoAggentity();
	}

	public List<MDAggEntity> getMdAggEntityList() {
		return mdAggEntityList;
	}

	public void setMdAggEntityList(List<MDAggEntity> mdAggEntityList) {
		this.mdAggEntityList = mdAggEntityList;
	}

	public BOAggEntity getBoAggEntity() {
		return boAggEntity;
	}

	public void setBoAggEntity(BOAggEntity boAggEntity) {
		this.boAggEntity = boAggEntity;
	}

	public void setBoQueryServiceImpl(BOQueryServiceImpl boQueryServiceImpl) {
		this.boQueryServiceImpl = boQueryServiceImpl;
	}

	public JSONArray getArray() {
		return array;
	}

	public void setArray(JSONArray array) {
		this.array = array;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPk_metadata() {
		return pk_metadata;
	}

	public void setPk_metadata(String pk_metadata) {
		this.pk_metadata = pk_metadata;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getCtrltype() {
		return ctrltype;
	}

	public void setCtrltype(String ctrltype) {
		this.ctrltype = ctrltype;
	}
}
