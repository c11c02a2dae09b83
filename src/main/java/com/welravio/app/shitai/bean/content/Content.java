/*
 * Paged content response: content holds items, gallery items and a user, and currentPage,
 * totalPage and nextPage describe the paging.
 */
package com.welravio.app.shitai.bean.content;

import com.welravio.app.shitai.bean.BaseBean;
import com.welravio.app.shitai.bean.follow.User;

public class Content extends BaseBean {

	private ContentData content;
	/**
	 * Paging here uses ints and a boolean, unlike the String totalPage of the live comment
	 * responses. An unset nextPage reads false.
	 */
	private int currentPage;
	private int totalPage;
	private boolean nextPage;

	public ContentData getContent() {
		return content;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public boolean isNextPage() {
		return nextPage;
	}

	public static class ContentData {

		private ContentItem[] items;
		private ContentItem[] galleryItems;
		private User user;

		public ContentItem[] getItems() {
			return items;
		}

		public ContentItem[] getGalleryItems() {
			return galleryItems;
		}

		public User getUser() {
			return user;
		}
	}
}
