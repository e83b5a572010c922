/*
 * Runs the inner chain, then rejects a non-null leaf value whose string form TypeUtils.isInteger
 * refuses. Null and non-leaf values pass unchanged.
 */
package com.valvalio.ecs.esf.service.eface.checker;

import com.valvalio.ecs.esf.base.lang.TypeUtils;
import com.valvalio.ecs.esf.service.eface.base.Direction;
import com.valvalio.ecs.esf.service.eface.base.EfaceException;

public class IntegerChecker extends CheckerDecorator {
    @Override
    public Object check(Object root, Object currValue, Direction dir) {
        currValue = super.check(root, currValue, dir);
        if (super.getTag().isLeaf() && currValue != null) {
            if (!TypeUtils.isInteger("" + currValue)) {
                throw new EfaceException(dir + "报文节点[" + getTagName() + "]取[" + currValue + "]类型不是Integer");
            }
        }

        return currValue;
    }
}
