/*
 * Maps a tag's value given the engine, root, bean and transfer direction, returning the mapped
 * value.
 */
package com.valvalio.ecs.esf.service.eface.base;

import com.valvalio.ecs.esf.service.eface.engine.XmlBaseEngine;
import com.valvalio.ecs.esf.service.eface.tag.EfaceTag;

public interface ValueMapper {

    Object map(XmlBaseEngine xmlBaseEngine, Object root, Object bean, Object value, EfaceTag tag, Direction direction);
}
