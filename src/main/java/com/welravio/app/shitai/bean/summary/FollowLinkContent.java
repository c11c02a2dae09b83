/*
 * Answer under BaseBean whose content holds an array of FollowLinkItem entries, each with one
 * followLink string.
 */
package com.welravio.app.shitai.bean.summary;

import com.welravio.app.shitai.bean.BaseBean;

public class FollowLinkContent extends BaseBean {

	private ContentData content;

	public ContentData getContent() {
		return content;
	}

	public static class ContentData {

		private FollowLinkItem[] items;

		public FollowLinkItem[] getItems() {
			return items;
		}
	}
}
