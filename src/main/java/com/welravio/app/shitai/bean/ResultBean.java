/*
 * Holds the current vote number and a rank, both kept as Strings rather than numbers.
 */
package com.welravio.app.shitai.bean;

public class ResultBean extends BaseBean {

	private ContentData content;

	public ContentData getContent() {
		return content;
	}

	public static class ContentData {

		private String curVoteNumber;
		private String rank;

		public String getCurVoteNumber() {
			return curVoteNumber;
		}

		public String getRank() {
			return rank;
		}
	}
}
