/*
 * Homepage answer under BaseBean: content.dataModel is an array of DataModelItems blocks, each
 * tagged by its own type string.
 */
package com.welravio.app.shitai.bean.homepage;

import com.welravio.app.shitai.bean.BaseBean;

public class HomePageData extends BaseBean {

	private ContentData content;

	public ContentData getContent() {
		return content;
	}

	public static class ContentData {

		private DataModelItems[] dataModel;

		public DataModelItems[] getDataModel() {
			return dataModel;
		}
	}
}
