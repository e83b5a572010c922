/*
 * Requires each value to be exactly length bytes in GBK, after the base class has done any
 * truncation, and throws TagException otherwise.
 */
package com.ralsarex.ess.eface.checker.length;

import com.valvalio.ecs.esf.base.exception.EsfException;
import com.ralsarex.ess.eface.tag.TagException;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class FixedLengthChecker extends BaseLengthChecker {

 @Override
	@SuppressWarnings("rawtypes")
	public Object check(Object obj) {
		obj = super.check(obj);
		
		// Every element, including null, must have the exact length, so a null element throws.
		if(obj instanceof List) {
			for(Object o : ((List)obj)) {
				checkFixedLength(o);
			}
		}else {
			// An optional tag whose value is null or empty skips the check; list elements never do.
			if(!tag.isRequired()) {
				if(obj == null || StringUtils.isEmpty(""+obj)) return obj;
			}
			checkFixedLength(obj);
			
		}
		return obj;
	}
	
	/**
	 * 判断字段的值是否满足定长
	 * @param obj 字段值
	 */
	private void checkFixedLength(Object obj) {
		try {
			if(obj == null) {
				throw new TagException(tag.getTagName() + "的值"+ obj +"不具有固定字节长度"+ length);
			}
			// GBK stores a Chinese character in two bytes, so length 4 accepts two such characters
			// or four ASCII letters.
			if((""+obj).getBytes("GBK").length != length) {
				throw new TagException(tag.getTagName() + "的值"+ obj +"不具有固定字节长度"+ length);
			}
		} catch (UnsupportedEncodingException e) {
			// The checked encoding exception is rethrown unchecked as EsfException.
			throw new EsfException(e);
		}
		
	}
}
