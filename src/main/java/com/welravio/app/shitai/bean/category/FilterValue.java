/*
 * One filter choice that can nest: subKey and subValues hold a further level of FilterValue, so
 * the tree is as deep as the data.
 */
package com.welravio.app.shitai.bean.category;

import java.io.Serializable;

public class FilterValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String icon;
	private boolean isDefault;
	private String subKey;
	private FilterValue[] subValues;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	public boolean isDefault() {
		return isDefault;
	}

	/**
	 * isDefault is the only field with a setter; the rest are read-only here.
	 */
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public String getSubKey() {
		return subKey;
	}

	public FilterValue[] getSubValues() {
		return subValues;
	}
}
