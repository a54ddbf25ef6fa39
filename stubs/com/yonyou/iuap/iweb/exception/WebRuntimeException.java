// Stand-in for the platform web framework's runtime exception (not served by any registry).
package com.yonyou.iuap.iweb.exception;

public class WebRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public WebRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
