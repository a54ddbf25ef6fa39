package iuap.uitemplate.mdadapter;

import iuap.uitemplate.mdadapter.util.EntityParam;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;

/**
 * 业务对象转为设计器显示的树
 */
public interface IBOAggEntity2Data {

	/**
	 * 树的节点加入param的数组并返回该数组；level为树的最大层数
	 */
	JSONArray aggEntity2Json(EntityParam param, int level) throws JSONException;
}
