/*
 * Checks the length of leaf values from a length attribute of the form Vx (maximum) or Fx (fixed),
 * using a BaseLengthChecker chosen when the property is set.
 */
package com.valvalio.ecs.esf.service.eface.checker;

import com.valvalio.ecs.esf.service.eface.base.Direction;
import com.valvalio.ecs.esf.service.eface.base.EfaceException;
import com.valvalio.ecs.esf.service.eface.checker.length.BaseLengthChecker;
import com.valvalio.ecs.esf.service.eface.checker.length.FixedLengthChecker;
import com.valvalio.ecs.esf.service.eface.checker.length.MaxLengthChecker;

public class LengthChecker extends CheckerDecorator {
    private BaseLengthChecker lengthChecker;

    @Override
    public void setTagProperty(String propertyValue) {
        super.setTagProperty(propertyValue);
        if (propertyValue.startsWith("V") || propertyValue.startsWith("v")) {
            lengthChecker = new MaxLengthChecker();
            // The tag is copied into the length checker now, so it must be attached before
            // setTagProperty. The whole text, including its prefix, goes to setLength.
            lengthChecker.setTag(super.getTag());
            lengthChecker.setLength(propertyValue);
        } else if (propertyValue.startsWith("F") || propertyValue.startsWith("f")) {
            lengthChecker = new FixedLengthChecker();
            lengthChecker.setTag(super.getTag());
            lengthChecker.setLength(propertyValue);
        } else {
            throw new EfaceException(super.getTagName() + "的节点属性length取值不是Vx或者Fx形式");
        }
    }

    @Override
    public Object check(Object root, Object currValue, Direction dir) {
        currValue = super.check(root, currValue, dir);
        if (super.getTag().isLeaf()) {
            // The length checker may return a different value, which then replaces the current
            // one.
            currValue = lengthChecker.check(currValue);
        }

        return currValue;
    }
}
