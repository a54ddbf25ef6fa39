/*
 * Classifies form layout components by their componentKey string when a form's fields are grouped.
 */
package iuap.iform.translate.util;

import org.apache.commons.lang3.StringUtils;

public class Json2Object {

	/**
	 * 是否为字段组件；布局容器（ColumnPanel、DataTable）和null不是
	 */
	public static boolean isBaseComp(String componentKey) {
		// The comparison ignores case, so "datatable" also counts as a container.
		return componentKey != null && !StringUtils.equalsIgnoreCase(componentKey, "ColumnPanel")
				&& !StringUtils.equalsIgnoreCase(componentKey, "DataTable");
	}
}
