/*
 * Holds one business object with its attribute array; BOQueryServiceImpl and MetaDataSynUtil build
 * it and BOServiceImpl saves it.
 */
package iuap.iform.bo.entity;

/**
 * 业务对象及其属性
 */
public class BOAggEntity {

	private BOEntity bo;
	private BOAttributeEntity[] boas;

	public BOEntity getBo() {
		return bo;
	}

	public void setBo(BOEntity bo) {
		this.bo = bo;
	}

	public BOAttributeEntity[] getBoas() {
		return boas;
	}

	public void setBoas(BOAttributeEntity[] boas) {
		this.boas = boas;
	}
}
