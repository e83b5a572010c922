/*
 * Base class of the repetition constraints; setTag must run before check because subclasses read
 * tag, and this default check accepts everything.
 */
package com.ralsarex.ess.eface.checker.constraint;

import com.ralsarex.ess.eface.base.Direction;
import com.ralsarex.ess.eface.tag.Tag;

public class RepeatedConstraint {
	protected Tag tag;
	
	public void setTag(Tag tag) {
		this.tag = tag;
	}
	
	/**
	 * 标签约束检查(dir, currValue)
	 */
	public void check(Object currValue, Direction dir) {
	}
}
