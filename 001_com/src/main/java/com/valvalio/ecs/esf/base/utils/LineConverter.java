/*
 * Callback that receives an array of string values and returns nothing.
 */
package com.valvalio.ecs.esf.base.utils;

public interface LineConverter {
	void convert(String[] values);
}
