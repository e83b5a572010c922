/*
 * Validates a value for a Tag and Direction; returning void, it reports problems only through
 * exceptions or side effects.
 */
package com.ralsarex.ess.eface.base;

import com.ralsarex.ess.eface.tag.Tag;

import java.util.Map;

/**
 * 数据校验器
 *
 */
public interface IValueValidator {
	public void validate(Map context, Object value, Tag tag, Direction direction);
}
