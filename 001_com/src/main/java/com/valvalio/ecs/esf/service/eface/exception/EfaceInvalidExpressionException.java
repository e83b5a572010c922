/*
 * Defines an EfaceException subtype whose four constructors pass the message and cause straight to
 * the parent, so any handler catching EfaceException also catches it.
 */
package com.valvalio.ecs.esf.service.eface.exception;

import com.valvalio.ecs.esf.service.eface.base.EfaceException;

/**
 * 无效的表达式异常，比如!@&%等
 */
public class EfaceInvalidExpressionException extends EfaceException {

	private static final long serialVersionUID = -888517261566279976L;

	public EfaceInvalidExpressionException() {
		super();
	}

	public EfaceInvalidExpressionException(String message) {
		super(message);
	}

	public EfaceInvalidExpressionException(String message, Throwable cause) {
		super(message, cause);
	}

	public EfaceInvalidExpressionException(Throwable cause) {
		super(cause);
	}

}
