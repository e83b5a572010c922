/*
 * Creates checker decorators by property name. A static map ties the names constraint, range,
 * length, regex and validator each to a checker class. createConstraintChecker instantiates the
 * class registered under the given name through ClazzUtils.
 */
package com.valvalio.ecs.esf.service.eface.tag;

import com.valvalio.ecs.esf.base.utils.ClazzUtils;
import com.valvalio.ecs.esf.service.eface.checker.CheckerDecorator;
import com.valvalio.ecs.esf.service.eface.checker.ConstraintChecker;
import com.valvalio.ecs.esf.service.eface.checker.LengthChecker;
import com.valvalio.ecs.esf.service.eface.checker.RangeChecker;
import com.valvalio.ecs.esf.service.eface.checker.RegexChecker;
import com.valvalio.ecs.esf.service.eface.checker.ValidatorChecker;
import com.valvalio.ecs.esf.base.utils.MapUtils;

import java.util.Map;

class CheckerCreator {
    @SuppressWarnings({ "rawtypes", "unchecked" })
	private static Map<String, Class<CheckerDecorator>> map = MapUtils.asMap(
            "constraint", ConstraintChecker.class, "range", RangeChecker.class,
            "length", LengthChecker.class, "regex", RegexChecker.class, "validator", ValidatorChecker.class);

    static CheckerDecorator createConstraintChecker(String property) {
        // Each call builds a fresh checker instance from the looked-up class rather than sharing
        // one.
        return ClazzUtils.newInstance(map.get(property));
    }
}
