/*
 * Content search provider that differs from the shared fetch path only in its request body. The
 * body is built from the category's menu id, its own id, the page and the first extra value, so at
 * least one extra value is required.
 */
package com.welravio.app.shitai.model;

import com.welravio.app.shitai.api.FeedApi;
import com.welravio.app.shitai.bean.category.CategoryTargetView;
import com.welravio.app.shitai.bean.content.Content;

public class HfSearchDataProviderContent extends BaseDataProviderContent<Content>{

private static HfSearchDataProviderContent instance;
	
	public static HfSearchDataProviderContent getInstance() {
		if (instance == null) {
			instance = new HfSearchDataProviderContent(Content.class);
		}
		
		return instance;
	}
	
	protected HfSearchDataProviderContent(Class<Content> classz) {
		super(classz);
	}

	@Override
	protected String getJsonValue(CategoryTargetView item, int page,
			String... values) {
		return FeedApi.getHfSearchContentJsonValue(item.getMenuId(), item.getId(), page, values[0]);
	}

}
