/*
 * A titled group of MenuItem entries; the array is null when absent.
 */
package com.welravio.app.shitai.bean.menu;

public class MenuCategoryItem {

	private String title;
	private MenuItem[] menuItems;

	public String getTitle() {
		return title;
	}

	public MenuItem[] getMenuItems() {
		return menuItems;
	}
}
