/*
 * Serializable bean for one text message: the mobile number and the content, with a plain getter
 * and setter for each.
 */
package com.ralsarex.lcecs.sms;

import java.io.Serializable;

/**
 * 短信网关的短信对象：手机号码和短信内容
 */
public class MessageDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String content;

	private String mobile;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
