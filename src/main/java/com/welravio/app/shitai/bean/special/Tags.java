/*
 * One section of a special topic: title, tag number and tag total as text, and a List of
 * ContentItem entries, null when absent.
 */
package com.welravio.app.shitai.bean.special;

import com.welravio.app.shitai.bean.content.ContentItem;

import java.util.List;

public class Tags {

	private String title;
	private String tagNumber;
	private String tagTotal;
	private List<ContentItem> items;

	public String getTitle() {
		return title;
	}

	public String getTagNumber() {
		return tagNumber;
	}

	public String getTagTotal() {
		return tagTotal;
	}

	public List<ContentItem> getItems() {
		return items;
	}
}
