/*
 * Compares values by their string forms, so 10 sorts before 9 and null compares as "null"; check
 * accepts every value.
 */
package com.valvalio.ecs.esf.service.eface.comparator;

import com.valvalio.ecs.esf.service.eface.base.AbstractValueComparator;

/**
 * 字符串大小比较器，按字符串比较
 */
public class StringComparator extends AbstractValueComparator {

	@Override
	public int compareTo(Object obj1, Object obj2) {
		return ("" + obj1).compareTo("" + obj2);
	}

	@Override
	public boolean check(Object obj) {
		return true;
	}

}
