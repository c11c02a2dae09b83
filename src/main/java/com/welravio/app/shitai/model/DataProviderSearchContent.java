/*
 * Search variant of the content provider: it keeps the inherited fetch path and changes only the
 * request body, built from the category's menu id, the page and the first extra value.
 */
package com.welravio.app.shitai.model;

import com.welravio.app.shitai.api.FeedApi;
import com.welravio.app.shitai.bean.category.CategoryTargetView;
import com.welravio.app.shitai.bean.content.Content;

public class DataProviderSearchContent extends DataProviderContent {

	private static DataProviderSearchContent instance;
	
	public static DataProviderSearchContent getInstance() {
		if (instance == null) {
			instance = new DataProviderSearchContent(Content.class);
		}
		
		return instance;
	}
	
	protected DataProviderSearchContent(Class<Content> classz) {
		super(classz);
	}

	@Override
	protected String getJsonValue(CategoryTargetView item, int page,
			String... values) {
		// At least one extra value must be passed; with none, values[0] throws.
		return FeedApi.getSearchContentJsonValue(item.getMenuId(), page, values[0]);
	}
	
}
