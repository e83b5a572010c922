/*
 * Compares and validates whole numbers passed as any object by parsing their text as an Integer;
 * an empty value ranks lowest, and the first argument is tested first.
 */
package com.valvalio.ecs.esf.service.eface.comparator;

import com.valvalio.ecs.esf.base.lang.TypeUtils;
import com.valvalio.ecs.esf.service.eface.base.AbstractValueComparator;

/**
 * 整数大小比较器，如果为空则默认为最小
 */
public class IntegerComparator extends AbstractValueComparator {

	@Override
	public int compareTo(Object obj1, Object obj2) {
		if("".equals(obj1)){
			return -1;
		}
		
		if("".equals(obj2)){
			return 1;
		}
		// Text such as "1.5" makes valueOf throw NumberFormatException.
		return Integer.valueOf("" + obj1).compareTo(Integer.valueOf("" + obj2));
	}

	@Override
	public boolean check(Object obj) {
		if("".equals(obj)){
			return true;
		}
		return TypeUtils.isInteger("" + obj);
	}

}
