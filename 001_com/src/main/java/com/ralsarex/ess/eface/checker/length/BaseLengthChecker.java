/*
 * Holds the tag and byte-length limit shared by the fixed and maximum length checkers. Their check
 * calls this one first, so truncation of truncated tags happens before they validate.
 */
package com.ralsarex.ess.eface.checker.length;

import com.valvalio.ecs.esf.base.utils.StrUtils;
import com.ralsarex.ess.eface.tag.Tag;
import com.ralsarex.ess.eface.tag.TagException;

import java.util.ArrayList;
import java.util.List;

public class BaseLengthChecker {
	protected int length;
	protected Tag tag;
	
	public void setTag(Tag tag) {
		this.tag = tag;
	}
	
	/**
	 * Tag must already be set, since the error messages read it. The first character is skipped
	 * and the rest must be decimal digits, e.g. "x12" gives length 12, while a one-character value
	 * throws.
	 */
	public void setLength(String propertyValue) {
		if(propertyValue.length() <= 1) throw new TagException(tag.getTagName() + " length属性 " + propertyValue + "格式不正确");
		String lengthValue = propertyValue.substring(1);
		if(!lengthValue.matches("[0-9]+")) throw new TagException(tag.getTagName() + " length属性 " + propertyValue + "格式不正确");
		length = Integer.parseInt(lengthValue, 10);
	}
	
	/**
	 * 对标签的值是否超过最大字节长度,超过最大字节长度则截断
	 * @param obj tag的值
	 */
	public Object check(Object obj) {
		// Only truncated tags are cut, and a List is cut element by element.
		if(obj instanceof List && tag.isTruncated()) {
			// Returns a new list rather than changing the caller's, and null elements are kept as
			// they are.
			List<Object> lst = new ArrayList<Object>();
			for(Object o : (List)obj) lst.add(o != null && (""+o).getBytes().length > length ? StrUtils.substrb(""+o, length) : o);
			return lst;
		}
		// Non-List values arrive here; a truncated tag's List has already returned above.
		if(obj!=null && tag.isTruncated()) {
			//对标签值进行字节长度截断
			if((""+obj).getBytes().length > length) {
				return StrUtils.substrb(""+obj, length);
			}
		}
		return obj;
	}
}
