/*
 * Implemented by types that parse themselves from a dom4j Element.
 */
package com.valvalio.ecs.esf.service.eface.base;

import org.dom4j.Element;

public interface TagParsable {
    void parse(Element elemTag);
}
