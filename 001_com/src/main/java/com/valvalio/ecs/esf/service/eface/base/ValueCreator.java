/*
 * Produces a string value for a tag from the root object.
 */
package com.valvalio.ecs.esf.service.eface.base;

import com.valvalio.ecs.esf.service.eface.tag.EfaceTag;

public interface ValueCreator {
    String create(Object root, EfaceTag tag);
}
