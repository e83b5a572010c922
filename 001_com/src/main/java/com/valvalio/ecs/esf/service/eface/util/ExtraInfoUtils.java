/*
 * Instantiates classes named in configuration text and passes any parenthesized parameters to
 * objects that implement ExtraInfoSetter.
 */
package com.valvalio.ecs.esf.service.eface.util;

import com.valvalio.ecs.esf.base.utils.ClazzUtils;
import com.valvalio.ecs.esf.base.utils.StrUtils;
import com.valvalio.ecs.esf.service.eface.base.ExtraInfoSetter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public abstract class ExtraInfoUtils {

	/**
	 * Matches a dotted class name, optionally followed by a parenthesized comma list of word
	 * arguments, such as "a.B(x, y)".
	 */
	private final static Pattern paramParams = 
			Pattern.compile("\\w+(\\.\\w+)*\\s*(\\(\\s*\\w+\\s*(,\\s*\\w+\\s*)*\\))?");

	public static Object createObject(String propertyValue) {
		String trimmedProperty = StringUtils.trim(propertyValue);
		int indexOf = StringUtils.indexOf(trimmedProperty, '(');
		String className = null;
		// A '(' counts only at index 2 or later with the text ending in ')'; otherwise the whole
		// trimmed text is the class name.
		boolean hasExtraInfo = indexOf > 1 && StrUtils.endsWith(trimmedProperty, ")");
		className = hasExtraInfo ? StringUtils.trim(trimmedProperty.substring(0, indexOf)) : trimmedProperty;
		
		Object object = ClazzUtils.newInstance(className);
		if (object instanceof ExtraInfoSetter) {
			ExtraInfoSetter extraInfoSetter = (ExtraInfoSetter)object;
			
			if (hasExtraInfo) {
				int end = trimmedProperty.length() - 1;
				// For "a.B(x, y)" this takes "x, y", the text between the parentheses.
				String extraInfo = StringUtils.substring(trimmedProperty, indexOf + 1, end);
				String[] split = StrUtils.split(extraInfo, ",", true);
				extraInfoSetter.setExtraInfo(split);
			} else {
				// Setters always get an array, which is empty when no parameters were given; other
				// objects are returned as created.
				extraInfoSetter.setExtraInfo(new String[0]);
			}
		}
		return object;
	}
	
	
	public static List<Object> createObjects(String propertyValue) {
		List<Object> lst = new ArrayList<Object>();
		Matcher matcher = paramParams.matcher(propertyValue);
		// Text between matches is skipped, so "a.V1, b.V2(3, x)" yields two objects.
		while (matcher.find()) {
			String group = matcher.group();
			int posBrace = group.indexOf('(');
			String validatorName = StringUtils.trim(posBrace < 0 ? group : group.substring(0, posBrace));
			Object object = ClazzUtils.newInstance(validatorName);
			lst.add(object);
			
			if (object instanceof ExtraInfoSetter) {
				ExtraInfoSetter extraInfoSetter = (ExtraInfoSetter)object;
				if (posBrace > 0) {
					String extraInfo = group.substring(posBrace + 1, group.length() - 1);
					// Splits on any comma or space character and drops empty pieces, so "3, x"
					// gives ["3", "x"].
					String[]extraInfos = StringUtils.split(extraInfo, ", ");
					extraInfoSetter.setExtraInfo(extraInfos);
				} else {
					extraInfoSetter.setExtraInfo(new String[0]);
				}
			}
		}
		return lst;
	}
}
