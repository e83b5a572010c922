/*
 * Rejects values longer than length bytes in GBK, after the base class has truncated truncated
 * tags, so only non-truncated tags can fail here.
 */
package com.ralsarex.ess.eface.checker.length;

import com.valvalio.ecs.esf.base.exception.EsfException;
import com.ralsarex.ess.eface.tag.TagException;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class MaxLengthChecker extends BaseLengthChecker {
	
	@SuppressWarnings("rawtypes")
	@Override
	public Object check(Object obj) {
		obj = super.check(obj);
		if(obj instanceof List) {
			for(Object o : ((List)obj)) {
				checkMaxlength(o);
			}
		}else {
			checkMaxlength(obj);
		}
		return obj;
	}
	
	/**
	 * 判断字节的值是否满足最大字节长度
	 * @param obj 字段值
	 */
	private void checkMaxlength(Object obj) {
		try {
			// Null values and null list elements always pass.
			if(obj == null) return;
			// Measured in GBK, e.g. with length 3 the string "ab" (2 bytes) passes and two Chinese
			// characters (4 bytes) fail.
			if((""+obj).getBytes("GBK").length > length) {
				throw new TagException(tag.getTagName() + "的值"+ obj +"超过最大字节长度" + length);
			}
		} catch (UnsupportedEncodingException e) {
			throw new EsfException(e);
		}
	}
}
