/*
 * Checked exception with no fields or constructors of its own.
 */
package iuap.iform.base.exception;

public class BusinessException extends Exception {

	private static final long serialVersionUID = 1L;
}
