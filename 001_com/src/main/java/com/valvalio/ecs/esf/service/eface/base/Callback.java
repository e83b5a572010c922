package com.valvalio.ecs.esf.service.eface.base;

import com.valvalio.ecs.esf.service.eface.tag.EfaceTag;

/**
 * Called with the bean, its root, the tag and the direction of transfer.
 */
public interface Callback {
    void call(Object bean, Object root, Object extraCast, EfaceTag tag,
              Direction direction);
}
