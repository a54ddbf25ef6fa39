/*
 * Turns form JSON into maps and groups a form's field components by form unit. generateMapByMap
 * reads formLayout.layoutDetail, parsing it when it is a string. addComponents then walks the
 * nested layoutDetail lists, putting DataTable columns under their subFormId and other field
 * components under headform, and descends into containers to find more.
 */
package iuap.uitemplate.base.util.json;

import iuap.iform.translate.util.Json2Object;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * json与对象转换工具
 */
public class Json2ObjectUtils {

	private static final ObjectMapper mapper = new ObjectMapper();

	/**
	 * json字符串转为Map，嵌套对象为HashMap，数组为ArrayList
	 */
	public static Map<String, Object> string2Map(String json) {
		try {
			// Parse failures surface as IllegalArgumentException, so callers handle no checked
			// exception.
			return mapper.readValue(json, HashMap.class);
		} catch (IOException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/**
	 * 按表单单元分组表单的字段组件：主表单为"headform"，子表为DataTable的subFormId
	 */
	public Map<String, Object> generateMapByMap(Map<String, Object> formMap) {
		Map<String, Object> comMap = new HashMap<String, Object>();
		Map formLayout = (Map) formMap.get("formLayout");
		Object layoutDetail = formLayout == null ? null : formLayout.get("layoutDetail");
		if (layoutDetail instanceof String) {
			layoutDetail = string2Map((String) layoutDetail);
		}
		if (layoutDetail instanceof Map) {
			// The component list sits one level deeper, in layoutDetail.layoutDetail; a missing or
			// non-map layout gives an empty result.
			addComponents(comMap, (List) ((Map) layoutDetail).get("layoutDetail"));
		}
		return comMap;
	}

	private void addComponents(Map<String, Object> comMap, List components) {
		if (components == null) {
			return;
		}
		for (Object o : components) {
			Map component = (Map) o;
			String componentKey = (String) component.get("componentKey");
			if (StringUtils.equalsIgnoreCase(componentKey, "DataTable")) {
				List columns = (List) component.get("layoutDetail");
				// A DataTable's columns are added as a whole and not walked further; for example,
				// a table with subFormId sub1 and two columns adds both columns to comMap["sub1"].
				unitList(comMap, (String) component.get("subFormId")).addAll(columns == null ? new ArrayList() : columns);
			} else if (Json2Object.isBaseComp(componentKey)) {
				unitList(comMap, "headform").add(component);
			} else {
				// Reached for ColumnPanel and for components with no componentKey, whose own
				// layoutDetail is walked the same way.
				addComponents(comMap, (List) component.get("layoutDetail"));
			}
		}
	}

	private List unitList(Map<String, Object> comMap, String unit) {
		// A list is created on first use, so a unit key appears once a field or a table for it has
		// been seen, even if the table has no columns.
		if (!comMap.containsKey(unit)) {
			comMap.put(unit, new ArrayList());
		}
		return (List) comMap.get(unit);
	}
}
