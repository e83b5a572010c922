/*
 * Checks whether a string parses as an int or a long, treating null and empty input as false.
 */
package com.valvalio.ecs.esf.base.lang;

import org.apache.commons.lang.StringUtils;

public abstract class TypeUtils {
	
	public static boolean isInteger(String in) {
		if(StringUtils.isEmpty(in))
			return false;
		
		try {
			Integer.valueOf(in);
		} catch (NumberFormatException nfe) {
			return false;
		}
		
		return true;
	}
	
	public static boolean isLong(String in) {
		if(StringUtils.isEmpty(in))
			return false;
		
		try {
			// "2147483648" fails isInteger but passes here, because it exceeds only the int range.
			Long.valueOf(in);
		} catch (NumberFormatException nfe) {
			return false;
		}
		
		return true;
	}
}
