/*
 * One category entry: a title, a default flag, target parameters, an icon URL and its programs as
 * a ContentItem array.
 */
package com.welravio.app.shitai.bean.category;

import com.welravio.app.shitai.bean.content.ContentItem;

public class CategoryItem {

	private String title;
	/**
	 * isDefault has a getter but no setter here, and it is false unless set.
	 */
	private boolean isDefault;
	private CategoryTargetView params;
	private String iconUrl;
	private ContentItem[] programs;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public CategoryTargetView getParams() {
		return params;
	}

	public void setParams(CategoryTargetView params) {
		this.params = params;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public ContentItem[] getPrograms() {
		return programs;
	}
}
