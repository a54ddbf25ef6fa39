/*
 * Row bean for one upgrade backup: pk_temp_root names the template and jsontemp holds its json
 * bytes from before the upgrade.
 */
package iuap.uitemplate.upgrade.entity;

/**
 * 模板升级前的备份，表uitemplate_upgrade
 */
public class UITempUpgradeUpgradeEntity {

	private String pk_temp_root;
	private byte[] jsontemp;

	public String getPk_temp_root() {
		return pk_temp_root;
	}

	public void setPk_temp_root(String pk_temp_root) {
		this.pk_temp_root = pk_temp_root;
	}

	public byte[] getJsontemp() {
		return jsontemp;
	}

	public void setJsontemp(byte[] jsontemp) {
		this.jsontemp = jsontemp;
	}
}
