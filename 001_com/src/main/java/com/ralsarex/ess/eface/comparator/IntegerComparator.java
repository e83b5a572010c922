/*
 * Orders and validates values as integers, parsing their string form with Integer.valueOf. Empty
 * strings count as valid and sort before any number.
 */
package com.ralsarex.ess.eface.comparator;

import com.ralsarex.ess.eface.base.IValueComparator;

public class IntegerComparator implements IValueComparator {
	
	@Override
	public int compareTo(Object first, Object second) {
		if("".equals(first) && "".equals(second)) return 0;
		
		if("".equals(first)) return -1;
		if("".equals(second)) return 1;
		
		
		// A decimal such as "1.5" or a value outside the int range throws NumberFormatException.
		Integer f = Integer.valueOf(""+first);
		Integer s = Integer.valueOf(""+second);
		
		return f.compareTo(s);
	}
	
	@Override
	public boolean check(Object value) {
		// An empty string is accepted, matching how compareTo handles it.
		if("".equals(value)) return true;
		
		try {
			Integer.valueOf(""+value);
			return true;
		}catch(NumberFormatException ex) {
			return false;
		}
	}

}
