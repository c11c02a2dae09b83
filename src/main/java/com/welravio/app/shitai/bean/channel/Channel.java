/*
 * Channel list response; getContent and getItems return the fields as held, which may be null.
 */
package com.welravio.app.shitai.bean.channel;

import com.welravio.app.shitai.bean.BaseBean;

public class Channel extends BaseBean {

	private ContentData content;

	public ContentData getContent() {
		return content;
	}

	public static class ContentData {

		private ChannelItem[] items;

		public ChannelItem[] getItems() {
			return items;
		}
	}
}
