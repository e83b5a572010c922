/*
 * Accepts a start/end pair only when both values pass the single-value check and start compares at
 * most equal to end; two empty strings fail.
 */
package com.valvalio.ecs.esf.service.eface.base;

public abstract class AbstractValueComparator implements ValueComparator {
    @Override
    public boolean check(Object start, Object end) {
        if ("".equals(start) && "".equals(end)){
            return false;
        }
        return check(start) && check(end) && (compareTo(start, end) <= 0);
    }
}
