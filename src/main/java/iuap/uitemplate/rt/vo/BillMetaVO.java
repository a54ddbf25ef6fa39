/*
 * Immutable pair of a sub-form unit's id and its view-metadata JSON string, both set once in the
 * constructor.
 */
package iuap.uitemplate.rt.vo;

/**
 * 子表单元的viewMeta
 */
public class BillMetaVO {

	private String id;
	private String viewMeta;

	public BillMetaVO(String id, String viewMeta) {
		this.id = id;
		this.viewMeta = viewMeta;
	}

	public String getId() {
		return id;
	}

	public String getViewMeta() {
		return viewMeta;
	}
}
