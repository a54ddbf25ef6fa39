/*
 * Bean for one uitemplate_temp row, a form template stored per tenant.
 */
package iuap.uitemplate.rt.entity;

/**
 * 表单模板，表uitemplate_temp
 */
public class UITempEntity {

	private String pk_temp;
	private String tempform_name;
	private String tenant_id;
	/**
	 * Key of the template this one was copied from; null or empty marks a system template for
	 * UITempMapper.querySysList.
	 */
	private String sys_pk_temp;
	private String pk_metadata;
	/**
	 * Template JSON kept as raw bytes; UITempMapper.update leaves the column as it is when this is
	 * null.
	 */
	private byte[] jsontemp;

	public String getPk_temp() {
		return pk_temp;
	}

	public void setPk_temp(String pk_temp) {
		this.pk_temp = pk_temp;
	}

	public String getTempform_name() {
		return tempform_name;
	}

	public void setTempform_name(String tempform_name) {
		this.tempform_name = tempform_name;
	}

	public String getTenant_id() {
		return tenant_id;
	}

	public void setTenant_id(String tenant_id) {
		this.tenant_id = tenant_id;
	}

	public String getSys_pk_temp() {
		return sys_pk_temp;
	}

	public void setSys_pk_temp(String sys_pk_temp) {
		this.sys_pk_temp = sys_pk_temp;
	}

	public String getPk_metadata() {
		return pk_metadata;
	}

	public void setPk_metadata(String pk_metadata) {
		this.pk_metadata = pk_metadata;
	}

	public byte[] getJsontemp() {
		return jsontemp;
	}

	public void setJsontemp(byte[] jsontemp) {
		this.jsontemp = jsontemp;
	}
}
