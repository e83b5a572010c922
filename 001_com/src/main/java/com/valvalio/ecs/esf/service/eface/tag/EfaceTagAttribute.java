/*
 * Checks each XML attribute of a template element against fixed whitelists. The lists are split
 * into string and boolean attributes, and each kind into names allowed anywhere, only on leaf
 * elements (no child elements) or only on non-leaf elements. checkAllowedAttributes tries the
 * string test first and then the boolean test, and throws EfaceException for an attribute that
 * neither accepts. Boolean attributes are also written onto the tag as properties; string
 * attributes are only checked here and stored by the caller.
 */
package com.valvalio.ecs.esf.service.eface.tag;

import com.valvalio.ecs.esf.base.utils.BeansUtils;
import com.valvalio.ecs.esf.service.eface.base.EfaceException;

import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * 标签属性。定义可以出现在模板中的属性。注意<b>标签属性和Java类属性在模板重是有区别的</b>，因为Java类属性一般是用父子标签表示的。
 */
class EfaceTagAttribute {
	private static String[] allowedStrAttrs = new String[] { "mappedName",
			"constraint", "validator", "callback", "exportName", "importName",
			"class", "remark" };

	private static String[] allowedStrLeafAttrs = new String[] {
			"defaultValue", "type", "range", "length", "regex", "creator",
			"contextMapping", "description", "valueMapping", "valueMapper",
			"emptyDefault" };

	/**
	 * Empty, so no string attribute is reserved for non-leaf elements and the non-leaf string
	 * branch never matches.
	 */
	private static String[] allowedStrNoneLeafAttrs = new String[] {};

	private static String[] allowedBoolAttrs = new String[] { "cdata",
			"ignoredMapping" };

	private static String[] allowedBoolLeafAttrs = new String[] { "required",
			"trim", "truncated" };

	private static String[] allowedBoolNoneLeafAttrs = new String[] { "mappedOut" };

	static void checkAllowedAttributes(Element elem, EfaceTag tag) {
		@SuppressWarnings("unchecked")
		List<Attribute> attributes = elem.attributes();
		for (Attribute attr : attributes) {
			// The string test runs first, so a name present in both a string list and a boolean
			// list would be accepted as a string and never stored as a boolean; the lists as
			// written share no names.
			if (!isStringAttribute(elem, tag, attr)
					&& !isBooleanAttribute(elem, tag, attr))
				throw new EfaceException(elem.getName() + "节点的属性"
						+ attr.getName() + "不支持");
		}
	}

	private static boolean isBooleanAttribute(Element elem, EfaceTag tag,
			Attribute attr) {
		// Leaf status is taken from the XML child count here, before TagParser sets the tag's own
		// leaf flag, so "required" on an element with children is rejected.
		boolean isLeaf = elem.elements().size() == 0;
		String attrName = attr.getName();

		boolean isAllowedAttr = ArrayUtils.contains(allowedBoolAttrs, attrName);
		isAllowedAttr |= isLeaf
				&& ArrayUtils.contains(allowedBoolLeafAttrs, attrName);
		isAllowedAttr |= !isLeaf
				&& ArrayUtils.contains(allowedBoolNoneLeafAttrs, attrName);

		if (isAllowedAttr) {
			String trim = attr.getValue().trim();
			// Only the exact lowercase words true or false pass after trimming, so values such as
			// " TRUE " or "1" throw.
			if (!"true".equals(trim) && !"false".equals(trim)) {
				throw new EfaceException(elem.getName() + "节点的属性" + attrName
						+ "必须取值为true或者false");
			}
			// The property name on the tag is the attribute name itself, e.g. cdata="true" sets
			// the tag's cdata property to true.
			BeansUtils.setPropertyQuietly(tag, attrName, "true".equals(trim));
			return true;
		}
		return false;
	}

	private static boolean isStringAttribute(Element elem, EfaceTag tag,
			Attribute attr) {
		boolean isLeaf = elem.elements().size() == 0;
		String attrName = attr.getName();

		boolean isAllowedAttr = ArrayUtils.contains(allowedStrAttrs, attrName);
		isAllowedAttr |= isLeaf
				&& ArrayUtils.contains(allowedStrLeafAttrs, attrName);
		isAllowedAttr |= !isLeaf
				&& ArrayUtils.contains(allowedStrNoneLeafAttrs, attrName);

		if (isAllowedAttr) {
			// defaultValue is the one whitelisted string attribute that may be blank, e.g.
			// defaultValue="" passes, while type=" " or any other blank value is rejected.
			if (!attrName.equals("defaultValue")
					&& (attr.getValue().trim().length() == 0)) {
				throw new EfaceException(elem.getName() + "节点的属性" + attrName
						+ "不能取值为空");
			}
			return true;
		}
		return false;
	}
}
