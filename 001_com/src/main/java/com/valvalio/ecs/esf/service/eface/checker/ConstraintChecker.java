/*
 * Enforces how often a tag may occur, based on its constraint attribute: 1, +, *, ? or a single
 * integer range. Setting the property picks a constraint object and writes the matching nullable,
 * allow-multiple and size-checker settings onto the tag. For this reason the tag must be attached
 * before setTagProperty is called. check runs the inner chain and then lets the chosen constraint
 * judge the value.
 */
package com.valvalio.ecs.esf.service.eface.checker;

import com.valvalio.ecs.esf.base.range.Range;
import com.valvalio.ecs.esf.base.range.RangeParser;
import com.valvalio.ecs.esf.service.eface.base.Direction;
import com.valvalio.ecs.esf.service.eface.checker.constraint.MoreConstraint;
import com.valvalio.ecs.esf.service.eface.checker.constraint.OnlyConstraint;
import com.valvalio.ecs.esf.service.eface.checker.constraint.OptionalConstraint;
import com.valvalio.ecs.esf.service.eface.checker.constraint.RangeContraint;
import com.valvalio.ecs.esf.service.eface.checker.constraint.RepeatedConstraint;
import com.valvalio.ecs.esf.service.eface.converter.IntegerConverter;

public class ConstraintChecker extends CheckerDecorator {
    /**
     * Every constraint kind is stored in this one field. check depends on it, so the property must
     * be set before any check.
     */
    private RepeatedConstraint required;

    @Override
    public void setTagProperty(String propertyValue) {
        super.setTagProperty(propertyValue);
        if ("+".equals(propertyValue)) {
            moreConstraint();
        } else if ("?".equals(propertyValue)) {
            optionalConstraint();
        } else if ("*".equals(propertyValue)) {
            repeatedContraint();
        } else if ("1".equals(propertyValue)) {
            onlyContraint();
        } else {
            maybeRangeContraint(propertyValue);
        }

        // The constraint receives the same tag the settings were written to.
        required.setTag(getTag());
    }

    private void maybeRangeContraint(String propertyValue) {
        Range range = null;
        // Parse failures are swallowed and end in the same error as a result with more than one
        // range.
        try {
            Range[] ranges = RangeParser.parse(propertyValue, IntegerConverter.getInstance());
            if (ranges.length == 1) {
                range = ranges[0];
            }
        } catch (RuntimeException ex) {
            // ignore
        }
        if (range != null) {
            rangeContraint(range);
        } else {
            super.throwEfaceException("节点的constraint属性只能取值1、+、*或者?，或者单一整数范围");
        }
    }

    private void rangeContraint(Range numberRange) {
        required = new RangeContraint(numberRange);
        super.getTag().setSizeChecker(required.getSizeChecker());
        // The tag is nullable when zero occurrences fall inside the range.
        super.getTag().setNullable(numberRange.inRange(new Integer(0)));
        super.getTag().setAllowMultiple(isAllowMultiple(numberRange));
    }

    private boolean isAllowMultiple(Range numberRange) {
        // A single value allows multiple elements when it is 2 or more (for example, 3). Any other
        // kind of range allows them when 2 lies inside it.
        return numberRange.getRangeType() == Range.RangeType.SINGLE_VALUE ? numberRange.getStart().compareTo(
                new Integer(2)) >= 0 : numberRange.inRange(new Integer(2));
    }

    /**
     * 只能有一个
     */
    private void onlyContraint() {
        required = new OnlyConstraint();
        super.getTag().setSizeChecker(required.getSizeChecker());
    }

    /**
     * 零个或多个
     */
    private void repeatedContraint() {
        // * sets no size checker and leaves the tag's current one. It only marks the tag as
        // nullable and repeatable.
        required = new RepeatedConstraint();
        super.getTag().setNullable(true);
        super.getTag().setAllowMultiple(true);
    }

    private void optionalConstraint() {
        required = new OptionalConstraint();
        super.getTag().setSizeChecker(required.getSizeChecker());
        super.getTag().setNullable(true);
    }

    private void moreConstraint() {
        required = new MoreConstraint();
        super.getTag().setSizeChecker(required.getSizeChecker());
        super.getTag().setAllowMultiple(true);
    }

    @Override
    public Object check(Object root, Object currValue, Direction dir) {
        currValue = super.check(root, currValue, dir);
        // The constraint only judges the value. The value returned is the one from the inner
        // chain.
        required.check(currValue, dir);

        return currValue;
    }
}
