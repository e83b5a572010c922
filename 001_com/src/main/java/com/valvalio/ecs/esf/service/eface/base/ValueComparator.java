/*
 * Contract for checking single values, checking start/end pairs and ordering two values;
 * COMPARATORS is a shared table of implementations looked up by index.
 */
package com.valvalio.ecs.esf.service.eface.base;

import com.valvalio.ecs.esf.service.eface.comparator.DecimalComparator;
import com.valvalio.ecs.esf.service.eface.comparator.IntegerComparator;
import com.valvalio.ecs.esf.service.eface.comparator.LongComparator;
import com.valvalio.ecs.esf.service.eface.comparator.StringComparator;

public interface ValueComparator {
    /**
     * Index 0 holds null, so looking up 0 yields no comparator; indexes 2 and 4 each hold their
     * own StringComparator instance.
     */
    ValueComparator[] COMPARATORS = {
            null,
            new IntegerComparator(),
            new StringComparator(),
            new DecimalComparator(),
            new StringComparator(),
            new LongComparator()
    };

    boolean check(Object value);

    boolean check(Object start, Object end);

    int compareTo(Object start, Object end);
}
