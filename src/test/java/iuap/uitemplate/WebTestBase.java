/*
 * Base class for the integration tests: loads the program's Spring context from
 * uitemplate-context.xml as a web application context and calls its controllers through MockMvc.
 * Before each test, setUpMvc builds a fresh MockMvc and a JdbcTemplate over the context's
 * DataSource, so subclasses can call endpoints and also seed or read rows directly. The Spring
 * test framework caches the context across classes with the same configuration, so database rows
 * outlive a single test, which is why subclasses use random ids.
 */
package iuap.uitemplate;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * The program's own Spring context (in-memory database, see the surefire settings) behind MockMvc.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:uitemplate-context.xml")
public abstract class WebTestBase {

	@Autowired
	protected WebApplicationContext context;

	protected JdbcTemplate jdbc;

	protected MockMvc mvc;

	/** The response to the last post. */
	protected MockHttpServletResponse response;

	@Before
	public void setUpMvc() {
		mvc = MockMvcBuilders.webAppContextSetup(context).build();
		jdbc = new JdbcTemplate(context.getBean(DataSource.class));
	}

	/** Posts the form parameters (name, value, ...) and answers the response body. */
	protected String post(String url, String... params) throws Exception {
		MockHttpServletRequestBuilder request = MockMvcRequestBuilders.post(url);
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		// Kept so that tests can check headers such as the content type after the call; get does
		// not update it.
		response = mvc.perform(request).andReturn().getResponse();
		return response.getContentAsString();
	}

	protected String get(String url) throws Exception {
		return mvc.perform(MockMvcRequestBuilders.get(url)).andReturn().getResponse().getContentAsString();
	}
}
