/*
 * Entry contract for running a biz call through EjbAccessUtils; the input map must carry the full
 * target method name under the "_BizServiceTarget" key.
 */
package com.ralsarex.base.ejb;

import com.ralsarex.ess.base.context.EjfContext;

import java.util.Map;

/**
 * @see EjbAccessUtils
 * 
 */
public interface IEjbAccessAgent {
	public static final String BizServiceTarget = "_BizServiceTarget";
	public static final String ejfContext = "ejfContext";

	// ---------------------
	
	public Map processBiz(EjfContext ejfContext, Map in) throws Exception;
}

// EOF
