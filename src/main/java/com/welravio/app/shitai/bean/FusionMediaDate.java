package com.welravio.app.shitai.bean;

import com.welravio.app.shitai.bean.menu.MenuItem;

import java.util.List;

public class FusionMediaDate extends BaseBean {

	private ContentBean content;

	public ContentBean getContent() {
		return content;
	}

	public static class ContentBean {

		private List<MenuItemsBean> menuItems;

		public List<MenuItemsBean> getMenuItems() {
			return menuItems;
		}

		/** A fusion-media icon is a menu item (title, leftIcon, targetView.flavor/params). */
		public static class MenuItemsBean extends MenuItem {
		}
	}
}
