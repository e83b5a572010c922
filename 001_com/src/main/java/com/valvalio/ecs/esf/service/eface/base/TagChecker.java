package com.valvalio.ecs.esf.service.eface.base;

/**
 * Returns an Object, not a boolean; implementations decide what it means.
 */
public interface TagChecker {
    /**
     * check the element's property
     *
     * @param direction send or recv
     */
    Object check(Object root, Object value, Direction direction);
}
