/*
 * Default TypeConverter whose allowBlank is false, so RangeParser skips blank tokens.
 */
package com.valvalio.ecs.esf.base.range;

public abstract class TypeConverterBase<TO extends Comparable<TO>> implements
		TypeConverter<TO> {
	public boolean allowBlank() {
		return false;
	}
}
