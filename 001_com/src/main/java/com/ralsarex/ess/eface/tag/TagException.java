/*
 * Unchecked exception carrying only a message, raised for an invalid template tag definition or
 * tag value.
 */
package com.ralsarex.ess.eface.tag;

import com.ralsarex.base.exception.BaseException;

/**
 * 模板标签定义或标签取值不合法时抛出
 */
public class TagException extends BaseException {

	private static final long serialVersionUID = 4127390577265409781L;

	public TagException(String message) {
		super(message);
	}
}
