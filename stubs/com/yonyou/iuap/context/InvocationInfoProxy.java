// Stand-in for the platform framework's invocation context (not served by any registry):
// it holds the signed-in tenant of the current thread. Nothing signs in here, so it is null
// unless set for the thread.
package com.yonyou.iuap.context;

public class InvocationInfoProxy {

	private static final ThreadLocal<String> tenantid = new ThreadLocal<String>();

	public static String getTenantid() {
		return tenantid.get();
	}

	public static void setTenantid(String tenant) {
		tenantid.set(tenant);
	}
}
