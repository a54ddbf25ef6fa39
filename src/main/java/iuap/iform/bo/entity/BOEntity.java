/*
 * Bean for one uitemplate_bo row; its property names match the columns BOEntityMapper reads and
 * writes.
 */
package iuap.iform.bo.entity;

/**
 * 业务对象，表uitemplate_bo
 */
public class BOEntity {

	/**
	 * Primary key; when it is null, BOServiceImpl.saveMD fills it with a generated id before the
	 * insert.
	 */
	private String pk_bo;
	private String bo_name;
	private String bo_code;
	/**
	 * MetaDataSynUtil sets this to the id of the metadata component the object was read from.
	 */
	private String pk_metadata;
	private String bo_tablename;

	public String getPk_bo() {
		return pk_bo;
	}

	public void setPk_bo(String pk_bo) {
		this.pk_bo = pk_bo;
	}

	public String getBo_name() {
		return bo_name;
	}

	public void setBo_name(String bo_name) {
		this.bo_name = bo_name;
	}

	public String getBo_code() {
		return bo_code;
	}

	public void setBo_code(String bo_code) {
		this.bo_code = bo_code;
	}

	public String getPk_metadata() {
		return pk_metadata;
	}

	public void setPk_metadata(String pk_metadata) {
		this.pk_metadata = pk_metadata;
	}

	public String getBo_tablename() {
		return bo_tablename;
	}

	public void setBo_tablename(String bo_tablename) {
		this.bo_tablename = bo_tablename;
	}
}
