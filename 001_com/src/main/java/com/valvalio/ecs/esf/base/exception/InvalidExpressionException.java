/*
 * EsfException subtype carrying only a message, thrown for an invalid expression.
 */
package com.valvalio.ecs.esf.base.exception;

/**
 * 表达式不合法时抛出
 */
public class InvalidExpressionException extends EsfException {
	private static final long serialVersionUID = -3209718394052736457L;

	public InvalidExpressionException(String message) {
		super(message);
	}
}
