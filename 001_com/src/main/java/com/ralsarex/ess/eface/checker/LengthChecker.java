/*
 * Checks the length of leaf values through a strategy picked from the first letter of the
 * property. The inner chain runs first, and the strategy's result becomes the returned value.
 */
package com.ralsarex.ess.eface.checker;

import com.ralsarex.ess.eface.base.Direction;
import com.ralsarex.ess.eface.checker.length.BaseLengthChecker;
import com.ralsarex.ess.eface.checker.length.FixedLengthChecker;
import com.ralsarex.ess.eface.checker.length.MaxLengthChecker;
import com.ralsarex.ess.eface.tag.TagException;

import java.util.Map;

/**
 * 主要用于检查属性值长度的合法性
 * 
 * 
 */
public class LengthChecker extends CheckerDecorator
{
	private BaseLengthChecker lengthChecker;

	public Object check(final Map root, Object currValue, final Direction dir)
	{
		currValue = super.check(root, currValue, dir);
		if (!super.getTag().isLeaf())
		{
			return currValue;
		}

		// setTagProperty must have run first, because lengthChecker is only set there.
		return lengthChecker.check(currValue);
	}

	public void setTagProperty(String propertyValue)
	{
		super.setTagProperty(propertyValue);
		// "V20" or "v20" selects a maximum-length check and "F8" a fixed-length one; setLength
		// receives the full string, prefix included.
		if (propertyValue.startsWith("V") || propertyValue.startsWith("v"))
		{
			lengthChecker = new MaxLengthChecker();
		}
		else if (propertyValue.startsWith("F") || propertyValue.startsWith("f"))
		{
			lengthChecker = new FixedLengthChecker();
		}
		else
		{
			throw new TagException(super.getTagName() + "的节点属性length取值不是Vx或者Fx形式");
		}
		// The tag is set before setLength, whose error path reads its name.
		lengthChecker.setTag(super.getTag());
		lengthChecker.setLength(propertyValue);
	}

}
