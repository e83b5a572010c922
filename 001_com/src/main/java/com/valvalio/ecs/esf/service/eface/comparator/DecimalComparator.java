/*
 * Compares and validates decimals passed as any object by parsing their text as a Double; the
 * empty string ranks lowest and passes the check.
 */
package com.valvalio.ecs.esf.service.eface.comparator;

import com.valvalio.ecs.esf.service.eface.base.AbstractValueComparator;

/**
 * 小数大小比较器，如果为空则默认为最小
 */
public class DecimalComparator extends AbstractValueComparator {

	@Override
	public int compareTo(Object obj1, Object obj2) {
		if("".equals(obj1)){
			return -1;
		}
		
		if("".equals(obj2)){
			return 1;
		}
		// So "10" and 2.5 compare as 10.0 > 2.5.
		return Double.valueOf("" + obj1).compareTo(Double.valueOf("" + obj2));
	}

	@Override
	public boolean check(Object obj) {
		if("".equals(obj)){
			return true;
		}
		try{
			Double.valueOf("" + obj);
			return true;
		}catch(NumberFormatException ne){
			return false;
		}
	}

}
