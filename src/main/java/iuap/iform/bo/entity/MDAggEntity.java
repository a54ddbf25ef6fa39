/*
 * Pairs a uitemplate_md link row with the business object aggregate it points to; saveMD stores
 * this unit and getMDAggEntityList returns it.
 */
package iuap.iform.bo.entity;

/**
 * 元数据实体及其业务对象
 */
public class MDAggEntity {

	private MDCompoentEntity mdComponent;
	/**
	 * Null when read back if the linked uitemplate_bo row is missing.
	 */
	private BOAggEntity boAggentity;

	public MDCompoentEntity getMdComponent() {
		return mdComponent;
	}

	public void setMdComponent(MDCompoentEntity mdComponent) {
		this.mdComponent = mdComponent;
	}

	public BOAggEntity getBoAggentity() {
		return boAggentity;
	}

	public void setBoAggentity(BOAggEntity boAggentity) {
		this.boAggentity = boAggentity;
	}
}
