/*
 * Bean for one uitemplate_boa row; its property names match the columns BOEntityMapper reads and
 * writes.
 */
package iuap.iform.bo.entity;

/**
 * 业务对象属性，表uitemplate_boa
 */
public class BOAttributeEntity {

	/**
	 * Key of the owning business object; BOServiceImpl.saveMD overwrites it with the saved
	 * object's key.
	 */
	private String pk_bo;
	private String code;
	private String name;
	/**
	 * MetaDataSynUtil fills this from md_property.columnname.
	 */
	private String columncode;
	private String datatype;

	public String getPk_bo() {
		return pk_bo;
	}

	public void setPk_bo(String pk_bo) {
		this.pk_bo = pk_bo;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getColumncode() {
		return columncode;
	}

	public void setColumncode(String columncode) {
		this.columncode = columncode;
	}

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}
}
