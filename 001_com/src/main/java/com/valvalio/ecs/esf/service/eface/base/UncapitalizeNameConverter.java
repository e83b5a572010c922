/*
 * Lowers only the first character, so "OrderItem" becomes "orderItem"; null and empty names come
 * back unchanged.
 */
package com.valvalio.ecs.esf.service.eface.base;

import org.apache.commons.lang.StringUtils;

public class UncapitalizeNameConverter implements NameConverter {
    @Override
    public String convert(String name) {
        return StringUtils.uncapitalize(name);
    }
}
