/*
 * Handler offered a RuntimeException for a Tag and Direction; its Target enum has only
 * T_EXCEPTION.
 */
package com.ralsarex.ess.eface.base;

import com.ralsarex.ess.eface.tag.Tag;

import java.util.Map;

/**
 * 异常拦截器
 *
 */
public interface Interceptor {
	public static enum Target {T_EXCEPTION}
	
	public Target getTarget();

	public boolean intercept(Map context, Tag tag, Direction direction,
			RuntimeException re);
}
