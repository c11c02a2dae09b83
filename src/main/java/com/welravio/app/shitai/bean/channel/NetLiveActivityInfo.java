/*
 * Live activity response: content holds a description text and a video play URL, both Strings with
 * getters only.
 */
package com.welravio.app.shitai.bean.channel;

import com.welravio.app.shitai.bean.BaseBean;

public class NetLiveActivityInfo extends BaseBean {

	private ContentData content;

	public ContentData getContent() {
		return content;
	}

	public static class ContentData {

		private String description;
		private String videoPlayUrl;

		public String getDescription() {
			return description;
		}

		public String getVideoPlayUrl() {
			return videoPlayUrl;
		}
	}
}
