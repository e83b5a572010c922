package com.valvalio.ecs.esf.service.eface.base;

import com.valvalio.ecs.esf.service.eface.engine.XmlBaseEngine;
import com.valvalio.ecs.esf.service.eface.tag.EfaceTag;

/**
 * Handles one tag against root, given the xml and the direction.
 */
public interface EfaceProcessor {
    void process(XmlBaseEngine engine, Object root, EfaceTag tag, String xml,
                 Direction direction);
}
