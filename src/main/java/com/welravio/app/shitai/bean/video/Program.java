/*
 * One guide entry: name, start, ppt and play address as text, plus a read-only play flag that
 * defaults to false.
 */
package com.welravio.app.shitai.bean.video;

public class Program {

	private String name;
	private String start;
	private String ppt;
	private String videoPlayUrl;
	private boolean play;

	public String getName() {
		return name;
	}

	public String getStart() {
		return start;
	}

	public String getPpt() {
		return ppt;
	}

	public String getVideoPlayUrl() {
		return videoPlayUrl;
	}

	public boolean isPlay() {
		return play;
	}
}
