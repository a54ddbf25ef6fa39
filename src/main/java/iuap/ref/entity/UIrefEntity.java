/*
 * Bean for one uitemplate_ref row, a reference registered against a metadata entity; its property
 * names are the column names UIrefMapper selects into.
 */
package iuap.ref.entity;

/**
 * 参照，表uitemplate_ref
 */
public class UIrefEntity {

	private String pk_ref;
	private String refname;
	private String refcode;
	private String refclass;
	private String refurl;
	/**
	 * Key of the metadata entity; UIrefMapper.queryByMd filters on this column, so every reference
	 * of one entity shares this value.
	 */
	private String md_entitypk;
	private String productType;

	public String getPk_ref() {
		return pk_ref;
	}

	public void setPk_ref(String pk_ref) {
		this.pk_ref = pk_ref;
	}

	public String getRefname() {
		return refname;
	}

	public void setRefname(String refname) {
		this.refname = refname;
	}

	public String getRefcode() {
		return refcode;
	}

	public void setRefcode(String refcode) {
		this.refcode = refcode;
	}

	public String getRefclass() {
		return refclass;
	}

	public void setRefclass(String refclass) {
		this.refclass = refclass;
	}

	public String getRefurl() {
		return refurl;
	}

	public void setRefurl(String refurl) {
		this.refurl = refurl;
	}

	public String getMd_entitypk() {
		return md_entitypk;
	}

	public void setMd_entitypk(String md_entitypk) {
		this.md_entitypk = md_entitypk;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}
}
