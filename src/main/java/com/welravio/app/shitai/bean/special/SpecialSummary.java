/*
 * Special topic answer under BaseBean: content holds a title, a top image address and a list of
 * Tags sections, each with its own items. tags is declared as ArrayList, so the getter returns
 * that concrete list, or null when absent.
 */
package com.welravio.app.shitai.bean.special;

import com.welravio.app.shitai.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class SpecialSummary extends BaseBean {

	private ContentData content;

	public ContentData getContent() {
		return content;
	}

	public static class ContentData {

		private String title;
		private String topBigUrl;
		private ArrayList<Tags> tags;

		public String getTitle() {
			return title;
		}

		public String getTopBigUrl() {
			return topBigUrl;
		}

		public ArrayList<Tags> getTags() {
			return tags;
		}
	}
}
