package com.valvalio.ecs.esf.service.eface.base;

import com.valvalio.ecs.esf.service.eface.tag.EfaceTag;

/**
 * Called with the root, the bean, the value, the tag and the direction of transfer.
 */
public interface Callback {
    void call(Object root, Object bean, Object value, EfaceTag tag,
              Direction direction);
}
