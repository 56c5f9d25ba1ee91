/*
 * Carries one parsed server reply: a success flag, an error code and message for failures, and two
 * payload slots filled while parsing.
 */
package com.sm.net;

/**
 * 服务器返回信息
 * 
 * jsonObject holds the raw "result" value; result holds what the parser made of it.
 **/
public class SVRInformation {
	/**
	 * Stays false until setSuccess is called, so a reply that is never marked successful counts as
	 * failed.
	 */
	private boolean success;
	private String errorCode;
	private String errorMessage;
	private Object jsonObject;
	/**
	 * Stays null on a failed reply, as ApiClientTest checks for a wrong login.
	 */
	private Object result;

	public SVRInformation() {
		super();
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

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

	public Object getJsonObject() {
		return jsonObject;
	}

	public void setJsonObject(Object jsonObject) {
		this.jsonObject = jsonObject;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}
}
