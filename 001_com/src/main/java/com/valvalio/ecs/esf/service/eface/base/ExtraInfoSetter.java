/*
 * Implemented by types that accept extra information as a string array.
 */
package com.valvalio.ecs.esf.service.eface.base;

public interface ExtraInfoSetter {
    void setExtraInfo(String[] extraInfo);
}
