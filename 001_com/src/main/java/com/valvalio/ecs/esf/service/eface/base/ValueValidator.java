/*
 * Checks a tag's value against the root in one direction; returns nothing.
 */
package com.valvalio.ecs.esf.service.eface.base;

import com.valvalio.ecs.esf.service.eface.tag.EfaceTag;

public interface ValueValidator {
    void validate(Object root, Object value, EfaceTag tag, Direction direction);
}
