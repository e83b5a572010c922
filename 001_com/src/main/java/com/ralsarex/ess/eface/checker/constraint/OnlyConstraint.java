/*
 * Enforces an exactly-one rule on a tag's value, and throws a TagException with the actual count
 * otherwise.
 */
package com.ralsarex.ess.eface.checker.constraint;

import com.ralsarex.ess.eface.base.Direction;
import com.ralsarex.ess.eface.tag.TagException;

import java.util.List;

public class OnlyConstraint extends RepeatedConstraint {

	@Override
	public void check(Object currValue, Direction dir) {
		// A non-List value counts as one. Null counts as zero, except for a non-leaf,
		// non-mapping-able tag being sent.
		int num = 1;
		if(currValue == null) {
			if(this.tag.isLeaf()) {
				num = 0;
			}else if (dir != Direction.Dir_Send) {
				num = 0;
			}else if (!tag.isNonMappingAble()) {
				num = 0;
			}
		}else if(currValue instanceof List) {
			// For example, a List of three elements gives num 3 and fails.
			num = ((List)currValue).size();
		}
		
		if(num != 1) {
			throw new TagException(dir + "报文节点" + tag.getTagName() +"只允许有一个，实际节点数量" + num + "个");
		}
	}

}
