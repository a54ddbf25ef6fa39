/*
 * Checked exception with no fields or constructors of its own.
 */
package iuap.uitemplate.base.ex;

public class BusinessException extends Exception {

	private static final long serialVersionUID = 1L;
}
