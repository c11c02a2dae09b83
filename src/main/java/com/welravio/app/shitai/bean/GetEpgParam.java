/*
 * Program guide query for one channel, day and title. The fields are assigned only in the
 * constructor and have no setters.
 */
package com.welravio.app.shitai.bean;

public class GetEpgParam {

	private String channel;
	private int day;
	private String title;

	public GetEpgParam(String channel, int day, String title) {
		this.channel = channel;
		this.day = day;
		this.title = title;
	}

	public String getChannel() {
		return channel;
	}

	public int getDay() {
		return day;
	}

	public String getTitle() {
		return title;
	}
}
