/*
 * Describes one download: a key, a local path, a source URL, a status string, bytes done against
 * total bytes, and a thumbnail, title and type.
 */
package com.welravio.app.shitai.bean;

public class DownLoadItem {

	private String key;
	private String path;
	private String url;
	private String status;
	/**
	 * Both sizes are longs that start at 0. Until totalSize is set, a ratio such as downloadSize /
	 * totalSize has a zero divisor.
	 */
	private long downloadSize;
	private long totalSize;
	private String thumbnails;
	private String title;
	/**
	 * type has a setter but no getter, so nothing in this class reads it back.
	 */
	private String type;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public String getThumbnails() {
		return thumbnails;
	}

	public void setThumbnails(String thumbnails) {
		this.thumbnails = thumbnails;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}
}
