/*
 * Unchecked exception, thrown with or without a message and not declared by callers.
 */
package com.brametix.web.exception;

public class ExternalAccessException extends RuntimeException {
	public ExternalAccessException(){}

	public ExternalAccessException(String msg){
        super(msg);
    }
}
