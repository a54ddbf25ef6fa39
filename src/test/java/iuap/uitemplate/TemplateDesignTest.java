/*
 * Integration tests of the template design controller, run through MockMvc posts and checked both
 * in the JSON answers and with direct SQL. The helper template wraps a name and a layoutDetail
 * string, form wraps key-value pairs under form, and save, query, copy and upgrade call the
 * matching endpoints. Each test instance uses a random tenant, so rows left by other tests don't
 * interfere. The tests cover saving and editing, reference lookup, the manage page, the system and
 * tenant lists, and the upgrade and restore cycle.
 */
package iuap.uitemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.junit.Test;

public class TemplateDesignTest extends WebTestBase {

	private static final String CTR = "/uitemplate_ctr/uitemplate_design_ctr/";

	private final String tenant = "t" + UUID.randomUUID();

	private static String template(String name, String layout) throws Exception {
		return new JSONObject().put("form", new JSONObject().put("name", name))
				.put("formLayout", new JSONObject().put("layoutDetail", layout)).toString();
	}

	/**
	 * Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException when
	 * it reads the missing value.
	 */
	private static String form(String... keyValues) throws Exception {
		JSONObject form = new JSONObject();
		for (int i = 0; i < keyValues.length; i += 2) {
			form.put(keyValues[i], keyValues[i + 1]);
		}
		return new JSONObject().put("form", form).toString();
	}

	private String save(String data, String pkMetadata) throws Exception {
		return new JSONObject(post(CTR + "saveTemplate", "data", data, "pkMetadata", pkMetadata))
				.getJSONObject("form").getString("pk_temp");
	}

	private JSONObject query(String pk_temp) throws Exception {
		return new JSONObject(get(CTR + "queryTemplate?pk_temp=" + pk_temp));
	}

	/**
	 * Copies the template as 副本 for the test tenant, node F1 and key K1, and checks that the copy
	 * is not a system template (sysflag N).
	 */
	private String copy(String sys, String tempType) throws Exception {
		JSONObject copy = new JSONObject(post(CTR + "copyUITemplate", "data", form("id", sys, "name", "副本",
				"tenant_id", tenant, "funnode", "F1", "nexuskey", "K1", "ischecked", "yes", "tempType", tempType)));
		assertEquals("N", copy.getJSONObject("form").getString("sysflag"));
		return copy.getJSONObject("form").getString("pk_temp");
	}

	/**
	 * Returns the controller's upgradeFlag, which is update when the upgrade ran and no_update
	 * when it was refused.
	 */
	private String upgrade(String pk_temp) throws Exception {
		return new JSONObject(post(CTR + "upgradeUITemplate", "data", form("id", pk_temp))).getString("upgradeFlag");
	}

	/**
	 * Returns the first element whose key equals value, or null; optString treats a missing key as
	 * an empty string.
	 */
	private static JSONObject find(JSONArray array, String key, String value) throws Exception {
		for (int i = 0; i < array.length(); i++) {
			if (value.equals(array.getJSONObject(i).optString(key))) {
				return array.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void savesQueriesUpdatesRenamesAndDeletesATemplate() throws Exception {
		String pk = save(template("请假单", "{\"layoutDetail\":[]}"), "comp");
		// A template saved without pk_temp is created as a system template, with sysflag Y.
		assertEquals("Y", query(pk).getJSONObject("form").getString("sysflag"));
		assertEquals(pk, query(pk).getJSONObject("form").getString("pk_temp"));

		// Saving with pk_temp updates the template in place; pkMetadata is not sent this time, so
		// the stored value stays comp.
		post(CTR + "saveTemplate", "data", template("新名", "{\"layoutDetail\":[1]}"), "pk_temp", pk);
		assertEquals("新名", query(pk).getJSONObject("form").getString("name"));
		assertEquals("comp", jdbc.queryForObject("select pk_metadata from uitemplate_temp where pk_temp = ?", String.class, pk));

		assertTrue(post(CTR + "renameTemplate", "data", form("id", pk, "name", "改名")).contains("重命名成功"));
		assertEquals("改名", jdbc.queryForObject("select tempform_name from uitemplate_temp where pk_temp = ?", String.class, pk));

		assertTrue(post(CTR + "deleteTemplate", "data", form("id", pk)).contains("删除成功"));
		// Querying a deleted template returns the literal body null.
		assertEquals("null", get(CTR + "queryTemplate?pk_temp=" + pk));
	}

	@Test
	public void answersTheReferencesOfAMetadataEntity() throws Exception {
		jdbc.update("insert into uitemplate_ref values (?, '部门', 'department', 'DeptRef', '/ref/dept', ?, 'hr')", tenant, tenant);
		JSONArray refs = new JSONArray(post(CTR + "queryRef", "pk_md", tenant));
		assertEquals(1, refs.length());
		assertEquals("department", refs.getJSONObject(0).getString("refcode"));
		assertEquals("hr", refs.getJSONObject(0).getString("productType"));
		// An entity with no references also returns null, not an empty array.
		assertEquals("null", post(CTR + "queryRef", "pk_md", "none"));
	}

	@Test
	public void showsTheManagePage() throws Exception {
		assertTrue(get(CTR + "manage").contains("queryUITemplateList"));
	}

	@Test
	public void listsTheSystemTemplatesByMetadataComponent() throws Exception {
		// The system list groups templates under this metadata row: the category with id tenant
		// takes its name 请假.
		jdbc.update("insert into uitemplate_md values (?, 'bo', 'e1', ?, '1', '请假')", tenant, tenant);
		String sys = save(template("系统模板", "{}"), tenant);
		// The copy must not appear in the system list, so the category holds only sys.
		copy(sys, "");
		JSONObject list = new JSONObject(post(CTR + "queryUITemplateList", "data", "{\"tenant_id\":\"\",\"type\":\"sys\"}"));
		JSONObject category = find(list.getJSONArray("formCategories"), "id", tenant);
		assertEquals("请假", category.getString("name"));
		assertEquals(1, category.getJSONArray("forms").length());
		assertEquals(sys, category.getJSONArray("forms").getJSONObject(0).getString("id"));
		// with no tenant_id at all
		assertEquals(list.toString(), new JSONObject(post(CTR + "queryUITemplateList", "data", "{\"type\":\"sys\"}")).toString());
	}

	@Test
	public void copiesEnablesAndListsATenantsTemplates() throws Exception {
		String sys = save(template("系统模板", "{}"), "comp");
		// Binds sys directly to the tenant, node F1 and key K1, so the tenant list shows both sys
		// and the copy under K1.
		jdbc.update("insert into uitemplate_nexus values (?, ?, null, ?, 'F1', 'K1', 'Y', 'Y')", tenant, sys, tenant);
		String copy = copy(sys, "user");
		post(CTR + "enableUITemplate", "data", form("id", copy, "tenant_id", tenant, "funnode", "F1", "nexuskey", "K1"));
		assertEquals("application/json;charset=UTF-8", response.getContentType());
		// The copy links to sys and has no backup yet, so the upgrade runs.
		assertEquals("update", upgrade(copy));

		JSONObject list = new JSONObject(post(CTR + "queryUITemplateList", "data", "{\"tenant_id\":\"" + tenant + "\",\"type\":\"user\"}"));
		// The tenant list nests three levels: function node, then nexuskey, then the templates
		// bound to it.
		JSONObject funnode = list.getJSONArray("formCategories").getJSONObject(0);
		assertEquals("F1", funnode.getString("name"));
		JSONObject nexus = funnode.getJSONArray("forms").getJSONObject(0);
		assertEquals("K1", nexus.getString("name"));
		JSONArray forms = nexus.getJSONArray("forms");
		assertEquals(2, forms.length());
		JSONObject copied = find(forms, "id", copy);
		assertEquals("N", copied.getString("sysflag"));
		// The copy enabled above is the default, while the system template's isdefault is empty.
		assertEquals("Y", copied.getString("isdefault"));
		assertEquals("系统模板", copied.getString("rootsysname"));
		assertEquals("N", copied.getString("upgradestate"));
		JSONObject system = find(forms, "id", sys);
		assertEquals("", system.getString("isdefault"));
		assertEquals("Y", system.getString("upgradestate"));
	}

	@Test
	public void upgradesACopyToItsSystemLayoutAndRestoresIt() throws Exception {
		String sys = save(template("系统模板", "old"), "comp");
		String copy = copy(sys, "");
		post(CTR + "saveTemplate", "data", template("系统模板", "new"), "pk_temp", sys);

		// sys was saved again with the layout new after the copy was made, so the upgrade takes
		// that layout.
		assertEquals("update", upgrade(copy));
		assertEquals("new", query(copy).getJSONObject("formLayout").getString("layoutDetail"));
		// Only formLayout changed, so the copy keeps its own name.
		assertEquals("副本", query(copy).getJSONObject("form").getString("name"));
		// Both refused: the copy now has a backup, and sys has no system template of its own.
		assertEquals("no_update", upgrade(copy));
		assertEquals("no_update", upgrade(sys));

		post(CTR + "restoreUITemplate", "data", form("id", copy));
		assertEquals("application/json;charset=UTF-8", response.getContentType());
		// Restore brings back the layout from before the upgrade.
		assertEquals("old", query(copy).getJSONObject("formLayout").getString("layoutDetail"));
		// the backup is gone and the copy still knows its system template and tenant
		assertEquals("update", upgrade(copy));
		assertEquals(tenant, jdbc.queryForObject("select tenant_id from uitemplate_temp where pk_temp = ?", String.class, copy));
	}
}
