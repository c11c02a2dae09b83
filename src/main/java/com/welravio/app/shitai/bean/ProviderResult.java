/*
 * Builds the status envelope directly from the given status and message.
 */
package com.welravio.app.shitai.bean;

public class ProviderResult extends BaseBean {

	public ProviderResult(String status, String message) {
		this.status = status;
		this.message = message;
	}
}
