/*
 * Checked exception type, created with or without a detail message string.
 */
package com.tortemex.exception;

/**
 * ifeng video 异常
 *
 */
public class IfengException extends Exception{

	public IfengException() {
		super();
	}

	public IfengException(String detailMessage) {
		super(detailMessage);
	}
}
