/*
 * One gallery picture: its image address and a description, both read-only.
 */
package com.welravio.app.shitai.bean.summary;

public class GalleryItems {

	private String imageUrl;
	private String description;

	public String getImageUrl() {
		return imageUrl;
	}

	public String getDescription() {
		return description;
	}
}
