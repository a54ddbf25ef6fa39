/*
 * Request bean that carries an id and a type for loading a business object.
 */
package iuap.uitemplate.mdadapter.vo;

/**
 * 加载业务对象的请求参数
 */
public class BoParaVO {

	private String id;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
