package com.welravio.app.shitai.bean;

/**
 * Status envelope every backend answer carries: status ("success" or "failure") and a message.
 */
public class BaseBean {

	protected String status;
	protected String message;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
