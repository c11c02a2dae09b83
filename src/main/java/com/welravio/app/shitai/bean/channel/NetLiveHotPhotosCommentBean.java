/*
 * One page of picture-and-text live entries: content.items lists ContentItem, the type
 * NetLiveHotPhotosCommentRvAdapter binds, and totalPage is a String.
 */
package com.welravio.app.shitai.bean.channel;

import com.welravio.app.shitai.bean.BaseBean;
import com.welravio.app.shitai.bean.content.ContentItem;

import java.util.List;

public class NetLiveHotPhotosCommentBean extends BaseBean {

	private ContentData content;
	private String totalPage;

	public ContentData getContent() {
		return content;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public static class ContentData {

		private List<ContentItem> items;

		public List<ContentItem> getItems() {
			return items;
		}
	}
}
