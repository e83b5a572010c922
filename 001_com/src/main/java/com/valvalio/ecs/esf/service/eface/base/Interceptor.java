/*
 * Receives the root, tag, direction and a RuntimeException and answers with a boolean; getTarget
 * reports the target, whose enum has only T_EXCEPTION.
 */
package com.valvalio.ecs.esf.service.eface.base;

import com.valvalio.ecs.esf.service.eface.tag.EfaceTag;

public interface Interceptor {

    boolean intercept(Object root, EfaceTag tag, Direction direction,
                      RuntimeException e);

    public enum Target {
        T_EXCEPTION // exception in other callback
    }

    Target getTarget();

}
