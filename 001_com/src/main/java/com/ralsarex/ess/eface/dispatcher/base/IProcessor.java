/*
 * Callback that receives message content; ConfigParser rejects processor classes that do not
 * implement it.
 */
package com.ralsarex.ess.eface.dispatcher.base;

public interface IProcessor {

	public void doProcess(String content);
	
	
}
