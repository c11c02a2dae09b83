/*
 * Serves the stored user's own Content pages through the base provider's cache, with a body made
 * of the item id, the user id, the menu id and the page.
 */
package com.welravio.app.shitai.model;

import android.content.Context;

import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.api.FeedApi;
import com.welravio.app.shitai.bean.category.CategoryTargetView;
import com.welravio.app.shitai.bean.content.Content;
import com.welravio.app.shitai.common.PreferenceUtil;

public class DataProviderMyContent extends DataProviderContent {


	protected DataProviderMyContent(Class<Content> c) {
		super(c);
	}

	private static DataProviderMyContent instance;

	public static DataProviderMyContent getInstance() {
		if (instance == null) {
			instance = new DataProviderMyContent(Content.class);
		}
		return instance;
	}

	@Override
	protected String getJsonValue(CategoryTargetView item, int page,
								  String... params) {

		Context context = MyApplication.getInstance();

		// The user id is read from preferences under preference_user_id on each request, yet pages
		// already cached for the item are still served after it changes, because the cache keys on
		// item and params only.
		String userId = PreferenceUtil.getInstance(context).getString(
				"preference_user_id");
		String menuId = item.getMenuId();
		String cid = item.getId();
		String jsonValue = FeedApi.getMyContentJsonValue(cid, userId,
				menuId, page);
		return jsonValue;
	}


}
