/*
 * Bean for one uitemplate_md row, which links a business object by pk_bo to an entity of a
 * metadata component.
 */
package iuap.iform.bo.entity;

/**
 * 业务对象来自的已部署元数据实体及其版本，表uitemplate_md
 */
public class MDCompoentEntity {

	/**
	 * Row key; saveMD generates one when this is null.
	 */
	private String id;
	private String pk_bo;
	/**
	 * Id of the md_class row the entity came from; getMDAggEntityList orders by it.
	 */
	private String md_entity_id;
	private String md_component_id;
	private String versiontype;
	/**
	 * MetaDataSynUtil copies the business object's display name here.
	 */
	private String displayname;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPk_bo() {
		return pk_bo;
	}

	public void setPk_bo(String pk_bo) {
		this.pk_bo = pk_bo;
	}

	public String getMd_entity_id() {
		return md_entity_id;
	}

	public void setMd_entity_id(String md_entity_id) {
		this.md_entity_id = md_entity_id;
	}

	public String getMd_component_id() {
		return md_component_id;
	}

	public void setMd_component_id(String md_component_id) {
		this.md_component_id = md_component_id;
	}

	public String getVersiontype() {
		return versiontype;
	}

	public void setVersiontype(String versiontype) {
		this.versiontype = versiontype;
	}

	public String getDisplayname() {
		return displayname;
	}

	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}
}
