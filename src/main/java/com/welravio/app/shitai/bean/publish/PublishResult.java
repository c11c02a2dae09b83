/*
 * Publish answer under BaseBean that adds one id field, null when absent.
 */
package com.welravio.app.shitai.bean.publish;

import com.welravio.app.shitai.bean.BaseBean;

public class PublishResult extends BaseBean {

	private String id;

	public String getId() {
		return id;
	}
}
