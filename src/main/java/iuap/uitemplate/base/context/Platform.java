/*
 * Gives static access to settings, logging and the web root. The properties load once from the
 * classpath when the class initialises, and the servlet context arrives when Spring calls
 * setServletContext.
 */
package iuap.uitemplate.base.context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.context.ServletContextAware;

/**
 * 平台上下文：日志、web应用根目录和uitemplate.properties中的配置（同名-D系统属性优先）
 */
@Component
public class Platform implements ServletContextAware {

	private static final Logger logger = LoggerFactory.getLogger("iuap.uitemplate");

	private static final Properties settings = new Properties();

	private static ServletContext servletContext;

	static {
		// A missing resource makes the stream null and load throws, so class initialisation fails
		// whether the resource is missing or the read fails.
		try (InputStream in = Platform.class.getResourceAsStream("/uitemplate.properties")) {
			settings.load(in);
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public void setServletContext(ServletContext context) {
		servletContext = context;
	}

	public static Logger getUITemplateLogger() {
		return logger;
	}

	public static String getSetting(String key) {
		// A -D system property with the same key wins; otherwise the file's value is used, or null
		// if neither is set.
		return System.getProperty(key, settings.getProperty(key));
	}

	/**
	 * web应用根目录，其下为WEB-INF/tmpl/
	 */
	public static String getBaseHome() {
		// Throws NullPointerException if called before Spring has set the servlet context.
		return servletContext.getRealPath("/");
	}

	public static String getTemplateRTName() {
		return getSetting("uitemplate.rtname");
	}

	public static String getTemplateBaseHomeType() {
		return getSetting("uitemplate.home.type");
	}

	public static String getTemplateBaseHome() {
		return getSetting("uitemplate.home");
	}
}
