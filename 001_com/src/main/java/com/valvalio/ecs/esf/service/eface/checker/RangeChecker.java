/*
 * Checks that a value lies in one of the ranges parsed from the property, comparing through the
 * tag's type converter. Unlike the leaf-only checkers, it checks every value.
 */
package com.valvalio.ecs.esf.service.eface.checker;

import com.valvalio.ecs.esf.base.range.Range;
import com.valvalio.ecs.esf.base.range.RangeParser;
import com.valvalio.ecs.esf.service.eface.base.Direction;
import com.valvalio.ecs.esf.service.eface.base.EfaceException;
import com.valvalio.ecs.esf.service.eface.exception.EfaceInvalidExpressionException;

public class RangeChecker extends CheckerDecorator {
    private Range[] ranges;

    public void setRanges(String rangeString) {
        try {
            // Uses the tag's converter, so the tag must be attached before the property is set.
            ranges = RangeParser.parse(rangeString, super.getTag().getTypeConverter());
        } catch (EfaceException ex) {
            // An EfaceException passes through as is, while any other failure is wrapped together
            // with the expression text.
            throw ex;
        } catch (Exception ex) {
            throw new EfaceInvalidExpressionException(rangeString + "定义错误!", ex);
        }
    }

    @Override
    public void setTagProperty(String propertyValue) {
        super.setTagProperty(propertyValue);
        setRanges(propertyValue);
    }

    @Override
    public Object check(Object root, Object currValue, Direction dir) {
        currValue = super.check(root, currValue, dir);

        boolean inRange = Range.inRange(ranges, (Comparable) currValue, getTag().getTypeConverter());

        if (!inRange) {
            throw new EfaceException(getTagName() + "取值 [" + currValue + "]不在取值范围 [" + super.getTagProperty() + "]内");
        }

        return currValue;
    }
}
