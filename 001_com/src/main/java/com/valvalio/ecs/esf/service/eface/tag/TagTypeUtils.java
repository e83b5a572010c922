/*
 * Converts a tag's declared type between the text used in templates, the EfaceTag.Type enum,
 * checker objects and Java values. getTypeChecker runs during parsing: it records the type and
 * date format on the tag and returns the matching checker. getTypedValue later relies on that
 * stored type and format to convert a raw string. getTagType maps template type words to Java
 * class simple names.
 */
package com.valvalio.ecs.esf.service.eface.tag;

import com.valvalio.ecs.esf.base.utils.CalendarUtils;
import com.valvalio.ecs.esf.service.eface.base.EfaceException;
import com.valvalio.ecs.esf.service.eface.checker.CheckerDecorator;
import com.valvalio.ecs.esf.service.eface.checker.DateChecker;
import com.valvalio.ecs.esf.service.eface.checker.DecimalChecker;
import com.valvalio.ecs.esf.service.eface.checker.IntegerChecker;
import com.valvalio.ecs.esf.service.eface.checker.LongChecker;

/**
 * 标签类型相关的工具方法。 
 *  
 */
public class TagTypeUtils {

	/**
	 * 根据标签中设定的类型返回该类型的值对象。
	 * 
	 * @param currTag
	 * @param value
	 */
	public static Object getTypedValue(EfaceTag currTag, String value) {
		Object ret = null;
		try {
			// Integer, Long, Decimal and Date values go through their parsers, e.g. "12" on an
			// INTEGER tag gives Integer 12 and "abc" throws NumberFormatException, which is
			// wrapped in EfaceException.
			switch (currTag.getType()) {
			case INTEGER:
				ret = Integer.valueOf(value);
				break;
			case LONG:
				ret = Long.valueOf(value);
				break;
			case STRING:
				ret = value;
				break;
			case DECIMAL:
				ret = Double.valueOf(value);
				break;
			case DATE: 
				// The format is the one getTypeChecker stored from a type such as "Date:yyyyMMdd".
				ret = CalendarUtils.parse(value, currTag.getDateFormat());
				break;
			}
			return ret;
		} catch (Exception ex) {
			throw new EfaceException(ex);
		}
	}

	/**
	 * 根据标签定义方式返回类型的Checker.
	 * <p>
	 * 
	 * @param thisTag
	 * @param type
	 * @return
	 */
	public static CheckerDecorator getTypeChecker(EfaceTag thisTag, String type) {
		CheckerDecorator checker = null;
		// Only the two listed spellings of each type are accepted; "INTEGER" or "Int" fall through
		// to the error branch.
		if ("Integer".equals(type) || "int".equals(type)) {
			checker = new IntegerChecker();
			thisTag.setType(EfaceTag.Type.INTEGER);
		} else if ("Long".equals(type) || "long".equals(type)) {
			checker = new LongChecker();
			thisTag.setType(EfaceTag.Type.LONG);
		} else if ("String".equals(type) || "string".equals(type)) {
			// Strings get no checker, so this method returns null and setChecker leaves the tag's
			// chain unchanged.
			thisTag.setType(EfaceTag.Type.STRING);
		} else if ("Decimal".equals(type) || "decimal".equals(type)) {
			checker = new DecimalChecker();
			thisTag.setType(EfaceTag.Type.DECIMAL);
		} else if (type.startsWith("Date:")) {
			// Everything after the five characters "Date:" is the format, e.g. "Date: yyyy-MM-dd "
			// gives "yyyy-MM-dd".
			String fmt = type.substring(5).trim();
			checker = new DateChecker(fmt);
			thisTag.setDateFormat(fmt);
			thisTag.setType(EfaceTag.Type.DATE);
		} else {
			throw new EfaceException(thisTag.getTagName() + "节点的type属性写法不正确" + type);
		}
		return checker;
	}
	

	/**
	 * String、int、decimal等规定类型描述串，补齐为Integer等具体类描述串。
	 * <p>
	 * 
	 * @param type 类型描述串
	 * @return 具体类类名
	 */
	public static String getTagType(String type) {
		String tagType;
		if ("Decimal".equals(type) || "decimal".equals(type)) {
			tagType = "Double";
		} else if ("Integer".equals(type) || "int".equals(type)) {
			tagType = "Integer";
		} else if ("Long".equals(type) || "long".equals(type)) {
			tagType = "Long";
		} else if ("Date".equals(type)) {
			tagType = "Date";
		} else { 
			tagType = "String";
		}
		return tagType;
	}
}
