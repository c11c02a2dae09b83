/*
 * One episode of a series: id, subtitle, time, play and source video addresses, a name, a size as
 * a long and a play flag. Every field except videoName and videoSize has a setter, so other code
 * can fill or change an episode.
 */
package com.welravio.app.shitai.bean.summary;

public class EpisodeItem {

	private String id;
	private String subtitle;
	private String time;
	private String videoPlayUrl;
	private String videoUrl;
	private String videoName;
	private long videoSize;
	private boolean play;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getVideoPlayUrl() {
		return videoPlayUrl;
	}

	public void setVideoPlayUrl(String videoPlayUrl) {
		this.videoPlayUrl = videoPlayUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoName() {
		return videoName;
	}

	public long getVideoSize() {
		return videoSize;
	}

	public boolean isPlay() {
		return play;
	}

	/**
	 * play starts false; nothing here clears it on other episodes, so keeping a single playing
	 * entry is left to the caller.
	 */
	public void setPlay(boolean play) {
		this.play = play;
	}
}
