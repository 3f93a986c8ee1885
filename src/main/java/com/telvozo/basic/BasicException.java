/*
 * Checked exception that carries a lower-level cause, as DataLogicSales does when it wraps an
 * SQLException.
 */
package com.telvozo.basic;

public class BasicException extends Exception {

	public BasicException(Throwable cause) {
		super(cause);
	}
}
