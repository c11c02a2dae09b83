/*
 * Category list response: content carries a type, a menu id and an array of CategoryItem. content
 * and items can be replaced through setters.
 */
package com.welravio.app.shitai.bean.category;

import com.welravio.app.shitai.bean.BaseBean;

public class Category extends BaseBean {

	private ContentData content;

	public ContentData getContent() {
		return content;
	}

	public void setContent(ContentData content) {
		this.content = content;
	}

	public static class ContentData {

		private String type;
		private String menuId;
		private CategoryItem[] items;

		public String getType() {
			return type;
		}

		public String getMenuId() {
			return menuId;
		}

		/**
		 * Returns the held array itself, so changes made through it change this object.
		 */
		public CategoryItem[] getItems() {
			return items;
		}

		public void setItems(CategoryItem[] items) {
			this.items = items;
		}
	}
}
