/*
 * Orders and validates whole numbers as Long, so text such as "3000000000", beyond int range,
 * still parses; an empty value ranks lowest and passes the check.
 */
package com.valvalio.ecs.esf.service.eface.comparator;

import com.valvalio.ecs.esf.base.lang.TypeUtils;
import com.valvalio.ecs.esf.service.eface.base.AbstractValueComparator;

/**
 * 长整型大小比较器，如果为空则默认为最小
 */
public class LongComparator extends AbstractValueComparator {

	@Override
	public int compareTo(Object obj1, Object obj2) {
		if("".equals(obj1)){
			return -1;
		}
		
		if("".equals(obj2)){
			return 1;
		}
		return Long.valueOf("" + obj1).compareTo(Long.valueOf("" + obj2));
	}

	@Override
	public boolean check(Object obj) {
		if("".equals(obj)){
			return true;
		}
		return TypeUtils.isLong("" + obj);
	}

}
