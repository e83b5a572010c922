/*
 * Receives a tag name and a size to check; returns nothing.
 */
package com.valvalio.ecs.esf.service.eface.base;

public interface SizeChecker {
    void check(String tagName, int size);
}
