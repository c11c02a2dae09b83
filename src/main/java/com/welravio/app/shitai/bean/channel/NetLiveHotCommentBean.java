/*
 * One page of hot comments: content.items is a List of FollowItem, the type
 * NetLiveHotCommentRvAdapter binds.
 */
package com.welravio.app.shitai.bean.channel;

import com.welravio.app.shitai.bean.BaseBean;
import com.welravio.app.shitai.bean.follow.FollowItem;

import java.util.List;

public class NetLiveHotCommentBean extends BaseBean {

	private ContentData content;
	/**
	 * totalPage comes as a String, and authority reads false unless set.
	 */
	private String totalPage;
	private boolean authority;

	public ContentData getContent() {
		return content;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public boolean isAuthority() {
		return authority;
	}

	public static class ContentData {

		private List<FollowItem> items;

		public List<FollowItem> getItems() {
			return items;
		}
	}
}
