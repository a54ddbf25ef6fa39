/*
 * Spring calls setApplicationContext at startup, and the context is kept in a static field so that
 * non-bean code such as MetaDataSynUtil can fetch beans; getContext returns null before that call.
 */
package iuap.uitemplate.base.context;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 持有运行中的Spring上下文
 */
@Component
public class ContextHolder implements ApplicationContextAware {

	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	public static ApplicationContext getContext() {
		return context;
	}
}
