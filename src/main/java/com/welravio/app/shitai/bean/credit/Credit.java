/*
 * Credit answer under BaseBean whose content holds an array of CreditItem entries; content and
 * items are null when not filled.
 */
package com.welravio.app.shitai.bean.credit;

import com.welravio.app.shitai.bean.BaseBean;

public class Credit extends BaseBean {

	private ContentData content;

	public ContentData getContent() {
		return content;
	}

	public static class ContentData {

		private CreditItem[] items;

		public CreditItem[] getItems() {
			return items;
		}
	}
}
