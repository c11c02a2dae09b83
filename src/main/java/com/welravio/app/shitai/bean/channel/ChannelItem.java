/*
 * One channel entry with ids, title, counts, date, type, status, thumbnails, an image URL and a
 * play URL. It is Serializable.
 */
package com.welravio.app.shitai.bean.channel;

import java.io.Serializable;
import java.util.List;

public class ChannelItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String channelId;
	/**
	 * clickCount and date are Strings, so sorting or arithmetic on them needs parsing first.
	 */
	private String clickCount;
	private String date;
	private String contentType;
	private String status;
	/**
	 * thumbUrls is a List here, while ContentItem's getThumbUrls returns an array.
	 */
	private List<String> thumbUrls;
	private String imageUrl;
	private String videoPlayUrl;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getClickCount() {
		return clickCount;
	}

	public String getDate() {
		return date;
	}

	public String getContentType() {
		return contentType;
	}

	public String getStatus() {
		return status;
	}

	public List<String> getThumbUrls() {
		return thumbUrls;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getVideoPlayUrl() {
		return videoPlayUrl;
	}
}
