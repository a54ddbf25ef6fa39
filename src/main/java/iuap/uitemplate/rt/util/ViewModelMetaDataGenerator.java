/*
 * Turns a form unit's field components into three strings for a generated page: a view-metadata
 * array, a data-source member keyed by the form id, and a field-to-colour map, all filled in one
 * pass over the components.
 */
package iuap.uitemplate.rt.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * 生成表单单元的viewMeta、dataSource和colors
 */
public class ViewModelMetaDataGenerator {

	/**
	 * @param components 单元的字段组件
	 * @param extendMap 未使用
	 * @param formId 表单单元id
	 * @return [viewMeta（json）, dataSource（可直接拼接的js对象成员）, colors（json）]
	 */
	public List<String> generatorMetaDataMap(List<Map<String, Object>> components, Map<String, Object> extendMap, String formId)
			throws JSONException {
		JSONArray viewMeta = new JSONArray();
		JSONObject fields = new JSONObject();
		JSONObject colors = new JSONObject();
		for (Map<String, Object> component : components) {
			// A component without fieldId gets the field name "null", because String.valueOf turns
			// null into that text.
			String field = String.valueOf(component.get("fieldId"));
			Object required = component.get("required");
			JSONObject meta = new JSONObject();
			meta.put("field", field);
			meta.put("title", component.get("title"));
			meta.put("componentKey", component.get("componentKey"));
			// Accepts the string Y or anything whose text is true, so both Boolean.TRUE and "true"
			// count; a missing value gives false.
			meta.put("required", "Y".equals(required) || "true".equals(String.valueOf(required)));
			viewMeta.put(meta);
			// The field's type in the data source is its componentKey; for example a Text
			// component with fieldId title becomes "title":{"type":"Text"}.
			fields.put(field, new JSONObject().put("type", component.get("componentKey")));
			if (component.get("color") != null) {
				colors.put(field, component.get("color"));
			}
		}
		List<String> result = new ArrayList<String>();
		result.add(viewMeta.toString());
		// Not a complete JSON value but an object member to splice into script: formId lines gives
		// "lines":{"meta":{...}}, followed by a comma for the next member.
		result.add(JSONObject.quote(formId) + ":" + new JSONObject().put("meta", fields) + ",");
		result.add(colors.toString());
		return result;
	}
}
