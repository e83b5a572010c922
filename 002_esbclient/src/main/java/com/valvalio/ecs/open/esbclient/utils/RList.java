/*
 * Null-safe check that a list holds at least one element.
 */
package com.valvalio.ecs.open.esbclient.utils;

import java.util.List;

public class RList {

    public static boolean isNotEmpty(List list) {
        return list != null && !list.isEmpty();
    }
}
