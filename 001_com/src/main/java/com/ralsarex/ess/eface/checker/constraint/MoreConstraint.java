/*
 * Enforces an at-least-one rule on a tag's value. A null value or an empty List throws a
 * TagException naming the tag. Any other value passes.
 */
package com.ralsarex.ess.eface.checker.constraint;

import com.ralsarex.ess.eface.base.Direction;
import com.ralsarex.ess.eface.tag.TagException;

import java.util.List;

public class MoreConstraint extends RepeatedConstraint {

	@Override
	public void check(Object currValue, Direction dir) {
		boolean pass = true;
		if(currValue == null) { // a missing value passes only for a non-leaf, non-mapping-able tag being sent
			if(this.tag.isLeaf()) {
				pass = false;
			}else if (dir != Direction.Dir_Send) {
				pass = false;
			}else if (!tag.isNonMappingAble()) {
				pass = false;
			}
		}else if(currValue instanceof List) {
			List lst =(List)currValue;
			// A List with elements passes, and so does any non-null value that is not a List.
			if(lst.size() == 0) pass=false;
		}
		
		if(!pass) {
			throw new TagException(dir + "报文节点" + tag.getTagName() +"最少有一个，实际节点数量0个");
		}
	}

}
