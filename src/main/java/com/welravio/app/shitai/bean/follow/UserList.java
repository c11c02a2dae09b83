/*
 * Same paged shape as Follow, but for people: currentPage and totalPage read 0 when absent, and
 * content.items is an array of User.
 */
package com.welravio.app.shitai.bean.follow;

import com.welravio.app.shitai.bean.BaseBean;

public class UserList extends BaseBean {

	private ContentData content;
	private int currentPage;
	private int totalPage;

	public ContentData getContent() {
		return content;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public static class ContentData {

		private User[] items;

		public User[] getItems() {
			return items;
		}
	}
}
