/*
 * Wraps an inner checker with a count rule chosen from the constraint property. The inner chain
 * runs first, then the chosen RepeatedConstraint checks its result. setTagProperty also sets the
 * tag's size checker, nullability and multiplicity, so the tag must be set before that call.
 */
package com.ralsarex.ess.eface.checker;

import com.ralsarex.ess.eface.base.Direction;
import com.ralsarex.ess.eface.checker.constraint.MoreConstraint;
import com.ralsarex.ess.eface.checker.constraint.OnlyConstraint;
import com.ralsarex.ess.eface.checker.constraint.OptionalConstraint;
import com.ralsarex.ess.eface.checker.constraint.RepeatedConstraint;
import com.ralsarex.ess.eface.checker.sizechecker.AtMostOneChecker;
import com.ralsarex.ess.eface.checker.sizechecker.AtleastOneChecker;
import com.ralsarex.ess.eface.checker.sizechecker.OnlyOneChecker;
import com.ralsarex.ess.eface.tag.TagException;

import java.util.Map;

/**
 * 主要用于检查标签出现次数的合法性
 * 
 * 
 */
public class ConstraintChecker extends CheckerDecorator
{
	private RepeatedConstraint required;

	public Object check(Map root, Object currValue, Direction dir)
	{
		// setTagProperty must have run first, because required is only assigned there. The inner
		// chain's value is checked and returned unchanged.
		currValue = super.check(root, currValue, dir);
		required.check(currValue, dir);
		return currValue;
	}

	public void setTagProperty(String propertyValue)
	{
		super.setTagProperty(propertyValue);
		if("+".equals(propertyValue))
		{
			required = new MoreConstraint();
			super.getTag().setSizeChecker( new AtleastOneChecker());
			super.getTag().setAllowMultiple(true);
		}
		else if ("?".equals(propertyValue))
		{
			super.getTag().setSizeChecker( new AtMostOneChecker());
			required = new OptionalConstraint();
			super.getTag().setNullable(true);
		}
		else if ("*".equals(propertyValue))
		{
			required = new RepeatedConstraint();
			super.getTag().setNullable(true);
			super.getTag().setAllowMultiple(true);
		}
		else if ("1".equals(propertyValue))
		{
			required = new OnlyConstraint();
			super.getTag().setSizeChecker( new OnlyOneChecker());
		}
		else
		{
			throw new TagException(super.getTag().getTagName() + "节点的constraint属性只能取值1、+、*或者?");
		}
		// This line is reached only for the four accepted symbols; any other value, including an
		// empty string, has already thrown.
		required.setTag(getTag());
	}

}
