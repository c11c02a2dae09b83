/*
 * Keeps a single process-wide instance, created when the class loads. Its content, titles and ids
 * have getters only and start null.
 */
package com.welravio.app.shitai.bean;

public class HfCategoryData {

	private Object content;
	private String[] titleData;
	private String[] ids;

	private static final HfCategoryData INSTANCE = new HfCategoryData();

	public static HfCategoryData getInstance() {
		return INSTANCE;
	}

	public Object getContent() {
		return content;
	}

	public String[] getTitleData() {
		return titleData;
	}

	public String[] getIds() {
		return ids;
	}
}
