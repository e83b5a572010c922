/*
 * Orders and validates values as decimal numbers, parsing their string form with Double.valueOf.
 * Empty strings are treated as valid and smaller than any number.
 */
package com.ralsarex.ess.eface.comparator;

import com.ralsarex.ess.eface.base.IValueComparator;

public class DecimalComparator implements IValueComparator {
	
	@Override
	public int compareTo(Object first, Object second) {
		// Two empty strings are equal, and an empty string sorts before any number.
		if("".equals(first) && "".equals(second)) return 0;
		
		if("".equals(first)) return -1;
		if("".equals(second)) return 1;
		
		
		// A non-numeric value throws NumberFormatException here, so check should pass first.
		Double f = Double.valueOf(""+first);
		Double s = Double.valueOf(""+second);
		
		return f.compareTo(s);
	}
	
	@Override
	public boolean check(Object value) {
		if("".equals(value)) return true;
		
		try {
			Double.valueOf(""+value);
			return true;
		}catch(NumberFormatException ex) {
			return false;
		}
	}

}
