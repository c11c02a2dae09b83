/*
 * One filter: a key, a title and its FilterValue choices. It is Serializable so it can be
 * serialized inside CategoryTargetView.
 */
package com.welravio.app.shitai.bean.category;

import java.io.Serializable;

public class FilterItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private String title;
	private FilterValue[] values;

	public String getKey() {
		return key;
	}

	public String getTitle() {
		return title;
	}

	public FilterValue[] getValues() {
		return values;
	}
}
