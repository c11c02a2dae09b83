/*
 * One homepage block: a type string plus an array of ContentItem and an array of MenuItem, either
 * of which stays null when absent.
 */
package com.welravio.app.shitai.bean.homepage;

import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.bean.menu.MenuItem;

public class DataModelItems {

	private String type;
	private ContentItem[] items;
	private MenuItem[] menuItems;

	public String getType() {
		return type;
	}

	public ContentItem[] getItems() {
		return items;
	}

	public MenuItem[] getMenuItems() {
		return menuItems;
	}
}
