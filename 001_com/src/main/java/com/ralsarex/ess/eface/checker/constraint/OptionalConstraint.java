/*
 * Enforces an at-most-one rule, so only a List with two or more elements throws a TagException.
 */
package com.ralsarex.ess.eface.checker.constraint;

import com.ralsarex.ess.eface.base.Direction;
import com.ralsarex.ess.eface.tag.TagException;

import java.util.List;

public class OptionalConstraint extends RepeatedConstraint {
	@Override
	public void check(Object currValue, Direction dir) {
		int num = 0;
		if(currValue != null) {
			// A non-List value leaves num at 0 and always passes.
			if(currValue instanceof List) {
				num = ((List)currValue).size();
			}
		}
		
		if(num > 1) {
			throw new TagException(dir + "报文节点" + tag.getTagName() +"最多有一个，实际节点数量" + num + "个");
		}
	}
}
