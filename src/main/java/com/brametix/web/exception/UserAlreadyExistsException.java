/*
 * Unchecked exception carrying a message, so callers need not declare it.
 */
package com.brametix.web.exception;

public class UserAlreadyExistsException extends RuntimeException {

	public UserAlreadyExistsException(String message) {
		super(message);
	}

}
