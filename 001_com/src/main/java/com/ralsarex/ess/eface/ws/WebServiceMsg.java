/*
 * Holds a message as a String; setMessage turns any value, including null, into text through
 * string concatenation.
 */
package com.ralsarex.ess.eface.ws;

import com.ralsarex.ess.eface.base.IEfaceMessage;

public class WebServiceMsg implements IEfaceMessage {
	private String msg;

	public Object getMessage() {
		return msg;
	}

	public void setMessage(Object msg) {
		this.msg = msg + "";
	}

	public String toString() {
		return msg;
	}

}
