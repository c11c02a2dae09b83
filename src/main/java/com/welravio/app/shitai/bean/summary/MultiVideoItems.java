/*
 * One video of a multi-video set: description, cover image address and video address, all
 * read-only text.
 */
package com.welravio.app.shitai.bean.summary;

public class MultiVideoItems {

	private String description;
	private String videoCoverImgUrl;
	private String videoUrl;

	public String getDescription() {
		return description;
	}

	public String getVideoCoverImgUrl() {
		return videoCoverImgUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}
}
