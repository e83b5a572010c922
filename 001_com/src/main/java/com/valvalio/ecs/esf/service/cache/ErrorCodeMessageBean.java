/*
 * Serializable holder pairing one error code with its message, filled through setters and read
 * through getters; neither field is checked, so either may be null.
 */
package com.valvalio.ecs.esf.service.cache;

import java.io.Serializable;

/** 错误消息映射的一行：错误编码及其错误消息 */
public class ErrorCodeMessageBean implements Serializable {

	private static final long serialVersionUID = 4095263718146529301L;

	/** 错误编码 */
	private String errorCode;

	/** 错误消息 */
	private String errorMessage;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
