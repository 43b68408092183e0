/*
 * Signals bad parameters; catching IfengException also catches this subclass.
 */
package com.tortemex.exception;

/**
 * 参数错误
 *
 */
public class InvalidParamsException extends IfengException{

	public InvalidParamsException() {
		super();
	}

	public InvalidParamsException(String detailMessage) {
		super(detailMessage);
	}
}
