/*
 * Menu category answer: content.menuCategory is an array of MenuCategoryItem groups, each with a
 * title and its own menu items.
 */
package com.welravio.app.shitai.bean.menu;

import com.welravio.app.shitai.bean.BaseBean;

public class MenuCategory extends BaseBean {

	private ContentData content;

	public ContentData getContent() {
		return content;
	}

	public static class ContentData {

		private MenuCategoryItem[] menuCategory;

		public MenuCategoryItem[] getMenuCategory() {
			return menuCategory;
		}
	}
}
