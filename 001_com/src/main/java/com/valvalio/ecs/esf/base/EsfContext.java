/*
 * Serializable platform call context; it declares no fields of its own.
 */
package com.valvalio.ecs.esf.base;

import java.io.Serializable;

/**
 * 平台调用上下文
 */
public class EsfContext implements Serializable {
	private static final long serialVersionUID = 5738019642331742810L;
}
