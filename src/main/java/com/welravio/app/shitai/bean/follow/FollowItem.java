/*
 * One follow entry: text, date, original, a star count, a user, a toUser and a ContentTargetView
 * saying where it leads. Only star and user have setters, so those are the parts other code may
 * change after the entry is read; toUser and targetView may be null.
 */
package com.welravio.app.shitai.bean.follow;

import com.welravio.app.shitai.bean.content.ContentTargetView;

public class FollowItem {

	private String id;
	private String content;
	private String date;
	private String original;
	private int star;
	private User user;
	private User toUser;
	private ContentTargetView targetView;

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

	public String getOriginal() {
		return original;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public User getToUser() {
		return toUser;
	}

	public ContentTargetView getTargetView() {
		return targetView;
	}
}
