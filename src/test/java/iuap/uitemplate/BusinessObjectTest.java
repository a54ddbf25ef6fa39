/*
 * Integration tests of loading business objects and rewriting layouts. The first test seeds
 * metadata classes and properties for a fresh component, loads them as a flat tree through the
 * controller, and checks when a reload rebuilds the stored business objects; the other two call
 * the design service directly on hand-built layout maps.
 */
package iuap.uitemplate;

import static org.junit.Assert.assertEquals;

import iuap.iform.bo.entity.BOAttributeEntity;
import iuap.uitemplate.base.util.json.Json2ObjectUtils;
import iuap.uitemplate.design.service.impl.UItemplateDesignServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class BusinessObjectTest extends WebTestBase {

	/**
	 * Random for each test instance, so rows from other tests never match; comp1 and comp2 name
	 * the two metadata classes.
	 */
	private final String comp = "c" + UUID.randomUUID();

	@Autowired
	private UItemplateDesignServiceImpl designService;

	private JSONArray load(String type, String id) throws Exception {
		return new JSONArray(get("/uitemplate_ctr/modeladptor_ctr/loadBusinessObj?type=" + type + "&id=" + id));
	}

	/**
	 * Gathers the codes in array order, which is the flattened tree: a class, then its properties,
	 * then its child class.
	 */
	private static List<String> codes(JSONArray tree) throws Exception {
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < tree.length(); i++) {
			codes.add(tree.getJSONObject(i).getString("code"));
		}
		return codes;
	}

	/**
	 * The business object created for class comp1 by the first load; comparing it later shows
	 * whether a reload kept its pk.
	 */
	private String pkBo() {
		return jdbc.queryForObject("select pk_bo from uitemplate_md where md_entity_id = ?", String.class, comp + "1");
	}

	@Test
	public void loadsTheDeployedModelAndSavesOnlyNewerEntities() throws Exception {
		jdbc.update("insert into md_class values (?, ?, 'leave', '请假单', 't_leave', '1')", comp + "1", comp);
		jdbc.update("insert into md_class values (?, ?, 'line', '明细', 't_line', '1')", comp + "2", comp);
		jdbc.update("insert into md_property values (?, 'name', '姓名', 'c_name', 'String')", comp + "1");
		jdbc.update("insert into md_property values (?, 'day', '日期', 'd_day', 'Date')", comp + "2");

		JSONArray tree = load("MD", comp);
		assertEquals(Arrays.asList("leave", "name", "line", "day"), codes(tree));
		// The flat list carries parent links: line's pid is leave's id and day's pid is line's id.
		assertEquals(tree.getJSONObject(0).getString("id"), tree.getJSONObject(2).getString("pid"));
		assertEquals(tree.getJSONObject(2).getString("id"), tree.getJSONObject(3).getString("pid"));
		assertEquals("c_name", tree.getJSONObject(1).getString("columncode"));
		String pk_bo = pkBo();

		// nothing newer: the stored business objects stay as they are
		jdbc.update("update uitemplate_boa set columncode = 'kept' where pk_bo = ?", pk_bo);
		// Editing uitemplate_boa by hand shows that the second load read the stored rows instead
		// of rebuilding them from md_property.
		assertEquals("kept", load("MD", comp).getJSONObject(1).getString("columncode"));

		// Raising versiontype to 2 makes the model newer than the stored copy, so the next load
		// rebuilds it and picks up the added property reason.
		jdbc.update("update md_class set versiontype = '2' where id = ?", comp + "1");
		jdbc.update("insert into md_property values (?, 'reason', '事由', 'c_reason', 'String')", comp + "1");
		tree = load("MD", comp);
		assertEquals(Arrays.asList("leave", "name", "reason", "line", "day"), codes(tree));
		// After the rebuild columncode is c_name again, yet pk_bo is unchanged and the component
		// still has two uitemplate_bo rows: the objects are rebuilt in place, not duplicated.
		assertEquals("c_name", tree.getJSONObject(1).getString("columncode"));
		assertEquals(pk_bo, pkBo());
		assertEquals(Integer.valueOf(2), jdbc.queryForObject("select count(*) from uitemplate_bo where pk_metadata = ?", Integer.class, comp));

		// Loading by BO returns one business object: the class and its properties, without the
		// child class line.
		tree = load("BO", pk_bo);
		assertEquals(Arrays.asList("leave", "name", "reason"), codes(tree));
		assertEquals(pk_bo, tree.getJSONObject(0).getString("pk"));
		// An unknown pk_bo gives an empty array, not an error.
		assertEquals(0, load("BO", "unknown").length());
		assertEquals("t_leave", designService.getTableName(pk_bo));
	}

	@Test
	public void layoutComponentsTakeTheColumnCodesOfTheAttributes() throws Exception {
		BOAttributeEntity boa = new BOAttributeEntity();
		boa.setCode("name");
		boa.setColumncode("c_name");
		// The layoutDetail under formLayout is itself a JSON string holding a ColumnPanel with one
		// Text field, name.
		Map<String, Object> form = Json2ObjectUtils.string2Map("{\"formLayout\":{\"layoutDetail\":\"{\\\"layoutDetail\\\":[{\\\"componentKey\\\":"
				+ "\\\"ColumnPanel\\\",\\\"layoutDetail\\\":[{\\\"componentKey\\\":\\\"Text\\\",\\\"fieldId\\\":\\\"name\\\",\\\"required\\\":true}]}]}\"}}");
		designService.updateJson(Arrays.asList(boa), form);
		JSONObject text = new JSONObject((String) ((Map) form.get("formLayout")).get("layoutDetail"))
				.getJSONArray("layoutDetail").getJSONObject(0).getJSONArray("layoutDetail").getJSONObject(0);
		assertEquals("c_name", text.getString("columncode"));
		// The boolean true comes back as the string true.
		assertEquals("true", text.get("required"));

		// a form without a layout gets an empty column panel
		form = Json2ObjectUtils.string2Map("{}");
		designService.updateJson(Arrays.asList(boa), form);
		assertEquals("ColumnPanel", new JSONObject((String) ((Map) form.get("formLayout")).get("layoutDetail")).getString("componentKey"));
	}

	@Test
	public void dataTableColumnsTakeTheSubFormId() throws Exception {
		// The DataTable's own layoutDetail is a JSON string; updateSubJson copies subFormId into
		// each column under the key subFormid, with a lower-case i.
		Map<String, Object> layout = Json2ObjectUtils.string2Map("{\"layoutDetail\":[{\"componentKey\":\"DataTable\",\"subFormId\":\"lines\","
				+ "\"layoutDetail\":\"{\\\"layoutDetail\\\":[{\\\"fieldId\\\":\\\"amount\\\"}]}\"}]}");
		designService.updateSubJson(layout);
		Map table = (Map) ((List) layout.get("layoutDetail")).get(0);
		assertEquals("lines", new JSONObject((String) table.get("layoutDetail")).getJSONArray("layoutDetail").getJSONObject(0).getString("subFormid"));
	}
}
