/*
 * Turns one name into another; UncapitalizeNameConverter lowers the first letter.
 */
package com.valvalio.ecs.esf.service.eface.base;

public interface NameConverter {
    String convert(String name);
}
