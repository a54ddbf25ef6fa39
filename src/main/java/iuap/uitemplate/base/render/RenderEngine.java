/*
 * Renders a template file with a model into a string, caching parsed templates by file path in a
 * concurrent map.
 */
package iuap.uitemplate.base.render;

import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 用FreeMarker渲染模板文件
 */
@Component
public class RenderEngine {

	@Autowired
	private TemplateFreeMarkerConfigurer cfg;

	private final Map<String, Template> cache = new ConcurrentHashMap<String, Template>();

	/**
	 * @param refreshCache 为true时重新读取模板文件，否则使用已缓存的模板
	 */
	public String render(File template, Object model, boolean refreshCache) throws IOException, TemplateException {
		// With refreshCache the file is read again and the new template replaces the cached one.
		Template tpl = refreshCache ? null : cache.get(template.getPath());
		if (tpl == null) {
			// The template is named after the file name but cached under the full path, so files
			// with the same name in different folders stay separate.
			tpl = new Template(template.getName(), FileUtils.readFileToString(template, "UTF-8"), cfg.getConfiguration());
			cache.put(template.getPath(), tpl);
		}
		StringWriter writer = new StringWriter();
		tpl.process(model, writer);
		return writer.toString();
	}
}
