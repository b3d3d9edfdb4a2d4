/*
 * Checked exception that carries only a message, with a fixed serialVersionUID.
 */
package com.oracle.util;

public class InvalidBase64DataException extends Exception {
	private static final long serialVersionUID = -2123355398144411870L;

	public InvalidBase64DataException(String message) {
		super(message);
	}
}
