package iuap.uitemplate.base.render;

import org.springframework.web.servlet.view.freemarker.FreeMarkerConfigurer;

/**
 * 模板引擎的FreeMarker配置
 */
public class TemplateFreeMarkerConfigurer extends FreeMarkerConfigurer {
}
