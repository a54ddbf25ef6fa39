/*
 * Integration tests of the preview controller. Each test posts the same template DATA with a
 * nexuskey and a function node, and the page and its script are written under the template home at
 * preview/sys/pk_temp/funcnode/nexuskey. One test reads the written files, one serves an embedded
 * FTP server and compares the uploaded copies with the local ones, and one checks that a nexuskey
 * climbing out of the folder is refused.
 */
package iuap.uitemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import iuap.uitemplate.base.context.Platform;

import java.io.File;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.codehaus.jettison.json.JSONObject;
import org.junit.Test;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class PreviewTest extends WebTestBase {

	private static final String URL = "/uitemplate_design/preview_ctr/preview";

	/**
	 * Covers the kinds of field the page writer renders differently: a required field with a
	 * colour, a reference, a date interval, and a DataTable sub-form whose money column has a
	 * currency.
	 */
	private static final String DATA = "{\"form\":{\"name\":\"报销单\",\"describe\":\"出差\",\"pk_temp\":\"pv1\"},\"formLayout\":{\"layoutDetail\":"
			+ "{\"layoutDetail\":[{\"componentKey\":\"Text\",\"fieldId\":\"title\",\"title\":\"标题\",\"required\":true,\"color\":\"#f00\"},"
			+ "{\"componentKey\":\"Reference\",\"fieldId\":\"dept\",\"title\":\"部门\",\"contMeta\":{\"refcode\":\"department\"}},"
			+ "{\"componentKey\":\"Dateinterval\",\"fieldId\":\"period\",\"title\":\"期间\",\"format\":\"yyyy-MM-dd\"},"
			+ "{\"componentKey\":\"DataTable\",\"subFormId\":\"lines\",\"title\":\"明细\",\"layoutDetail\":"
			+ "[{\"componentKey\":\"Money\",\"fieldId\":\"amount\",\"title\":\"金额\",\"moneyType\":\"CNY\"}]}]}}}";

	/**
	 * Built from pk_temp pv1, function node F1 and nexuskey K1 as posted below.
	 */
	private final File dir = new File(Platform.getTemplateBaseHome(), "preview/sys/pv1/F1/K1");

	@Test
	public void writesThePreviewPageAndScript() throws Exception {
		JSONObject answer = new JSONObject(post(URL, "data", DATA, "nexuskey", "K1", "funcnode", "F1"));
		assertEquals("K1", answer.getString("id"));
		assertEquals("报销单", answer.getString("name"));
		// The url repeats the folder path under /uitemplate_rt and ends with the file's base name,
		// without .html.
		assertEquals("/uitemplate_rt/preview/sys/pv1/F1/K1/uipreview", answer.getString("url"));
		assertEquals("application/json;charset=UTF-8", response.getContentType());

		String html = FileUtils.readFileToString(new File(dir, "uipreview.html"), "UTF-8");
		// A required field gets an asterisk after its title (标题 *), and a money column gets its
		// currency in brackets.
		assertTrue(html.contains("<h1>报销单</h1>") && html.contains("出差") && html.contains("标题 *"));
		assertTrue(html.contains("<th>金额(CNY)</th>") && html.contains("src=\"uipreview.js\""));
		String js = FileUtils.readFileToString(new File(dir, "uipreview.js"), "UTF-8");
		assertTrue(js.contains("\"field\":\"dept\",\"title\":\"部门\",\"componentKey\":\"Reference\",\"required\":false"));
		assertTrue(js.contains("subViewMeta: {\"lines\": [{\"field\":\"amount\""));
		// Data-source members are keyed by form: headform for the main fields and lines for the
		// sub-form's columns.
		assertTrue(js.contains("\"headform\":{\"meta\":{\"title\":{\"type\":\"Text\"}") && js.contains("\"lines\":{\"meta\":{\"amount\""));
		assertTrue(js.contains("colors: {\"title\":\"#f00\"}"));
	}

	@Test
	public void uploadsThePreviewToTheFtpCluster() throws Exception {
		// the FTP cluster: a served FTP server whose root lies apart from the local files
		File root = new File("target/ftp-root");
		new File(root, Platform.getTemplateBaseHome()).mkdirs();
		BaseUser user = new BaseUser();
		user.setName("uitemplate");
		user.setPassword("uitemplate");
		user.setHomeDirectory(root.getAbsolutePath());
		user.setAuthorities(Collections.<Authority> singletonList(new WritePermission()));
		FtpServerFactory factory = new FtpServerFactory();
		factory.getUserManager().save(user);
		ListenerFactory listener = new ListenerFactory();
		// Port 0 lets the system choose a free port, which is read back after the server starts
		// and passed on in ftp.port.
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		FtpServer server = factory.createServer();
		server.start();
		// These properties make only this post upload to the server started above; the finally
		// block clears them so that later tests write local files only.
		System.setProperty("uitemplate.home.type", "3");
		System.setProperty("ftp.port", String.valueOf(factory.getListener("default").getPort()));
		try {
			post(URL, "data", DATA, "nexuskey", "K1", "funcnode", "F1");
		} finally {
			System.clearProperty("uitemplate.home.type");
			System.clearProperty("ftp.port");
			server.stop();
		}
		// The local files are still written, and each FTP copy sits under the server root at the
		// same relative path.
		for (String name : new String[] { "uipreview.html", "uipreview.js" }) {
			assertEquals(FileUtils.readFileToString(new File(dir, name), "UTF-8"),
					FileUtils.readFileToString(new File(new File(root, dir.getPath()), name), "UTF-8"));
		}
	}

	@Test
	public void refusesAPathOutsideThePreviewFolder() throws Exception {
		try {
			// A nexuskey of .. would climb out of the preview folder; MockMvc rethrows the
			// controller's IllegalArgumentException wrapped in another exception, so the test
			// checks getCause.
			post(URL, "data", DATA, "nexuskey", "..", "funcnode", "F1");
			fail();
		} catch (Exception e) {
			assertTrue(e.getCause() instanceof IllegalArgumentException);
		}
	}
}
