/*
 * Bean for one uitemplate_nexus row, which binds a template to a tenant's function node and nexus
 * key.
 */
package iuap.uitemplate.rt.entity;

/**
 * 模板与租户功能节点、nexuskey的绑定，表uitemplate_nexus
 */
public class UITempNexusEntity {

	private String pk_nexus;
	/**
	 * Template bound by this row.
	 */
	private String pk_temp;
	private String root_pk_temp;
	private String tenant_id;
	/**
	 * Rows from queryNode carry only funnode, and rows from queryDistinctNexuskey carry only
	 * nexuskey and pk_nexus; their other fields stay null.
	 */
	private String funnode;
	private String nexuskey;
	/**
	 * sysflag and isdefault are kept as strings and written exactly as given, since
	 * UITempNexusMapper.update sets every column.
	 */
	private String sysflag;
	private String isdefault;

	public String getPk_nexus() {
		return pk_nexus;
	}

	public void setPk_nexus(String pk_nexus) {
		this.pk_nexus = pk_nexus;
	}

	public String getPk_temp() {
		return pk_temp;
	}

	public void setPk_temp(String pk_temp) {
		this.pk_temp = pk_temp;
	}

	public String getRoot_pk_temp() {
		return root_pk_temp;
	}

	public void setRoot_pk_temp(String root_pk_temp) {
		this.root_pk_temp = root_pk_temp;
	}

	public String getTenant_id() {
		return tenant_id;
	}

	public void setTenant_id(String tenant_id) {
		this.tenant_id = tenant_id;
	}

	public String getFunnode() {
		return funnode;
	}

	public void setFunnode(String funnode) {
		this.funnode = funnode;
	}

	public String getNexuskey() {
		return nexuskey;
	}

	public void setNexuskey(String nexuskey) {
		this.nexuskey = nexuskey;
	}

	public String getSysflag() {
		return sysflag;
	}

	public void setSysflag(String sysflag) {
		this.sysflag = sysflag;
	}

	public String getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}
}
