package com.welravio.app.shitai.activity.diagram;

/** A video file on the device. */
public class Video {

	private String path;
	private String name;
	private long duration;

	public Video(String path, String name, long duration) {
		this.path = path;
		this.name = name;
		this.duration = duration;
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return name;
	}

	/** Length in milliseconds. */
	public long getDuration() {
		return duration;
	}
}
