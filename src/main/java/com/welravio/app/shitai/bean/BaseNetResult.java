/*
 * Adds public setters for the inherited status and message, plus a problems text that has no
 * getter.
 */
package com.welravio.app.shitai.bean;

public class BaseNetResult extends BaseBean {

	private String problems;

	public void setStatus(String status) {
		this.status = status;
	}

	public void setMessgae(String message) {
		this.message = message;
	}

	public void setProblems(String problems) {
		this.problems = problems;
	}
}
