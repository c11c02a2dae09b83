/*
 * Launcher answer under BaseBean whose content holds an array of LauncherItem entries, null when
 * not filled.
 */
package com.welravio.app.shitai.bean.launcher;

import com.welravio.app.shitai.bean.BaseBean;

public class Launcher extends BaseBean {

	private ContentData content;

	public ContentData getContent() {
		return content;
	}

	public static class ContentData {

		private LauncherItem[] items;

		public LauncherItem[] getItems() {
			return items;
		}
	}
}
