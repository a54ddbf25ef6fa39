/*
 * Plain bean with getters and setters for a preview page's id, display name and url; each field
 * starts out null.
 */
package iuap.uitemplate.rt.vo;

/**
 * 预览页面：id、名称和访问url
 */
public class TempletVO {

	private String id;
	private String name;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
