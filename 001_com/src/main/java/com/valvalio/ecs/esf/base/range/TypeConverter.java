/*
 * Converts range tokens into Comparable bounds; allowBlank decides whether RangeParser converts
 * blank tokens.
 */
package com.valvalio.ecs.esf.base.range;

public interface TypeConverter<TO extends Comparable<TO>> {
	public TO convert(Object fromValue);

	public boolean allowBlank();
}
