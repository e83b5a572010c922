/*
 * Check step returning a value for the context, input value and direction.
 */
package com.ralsarex.ess.eface.base;

import java.util.Map;

/**
 * 标签切点接口
 *
 */
public interface ITagChecker
{
	public Object check(Map context, Object value, Direction direction);
}
