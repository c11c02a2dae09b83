/*
 * Person-centre content provider: it reuses the shared fetch path for user lists and only builds
 * the request body from the menu id, the stored user id, the first extra value and the page.
 */
package com.welravio.app.shitai.model;

import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.api.FeedApi;
import com.welravio.app.shitai.bean.category.CategoryTargetView;
import com.welravio.app.shitai.bean.follow.UserList;
import com.welravio.app.shitai.common.PreferenceUtil;

public class DataProviderUserContent extends BaseDataProviderContent<UserList>{

	private static DataProviderUserContent instance;
	
	public static DataProviderUserContent getInstance() {
		if (instance == null) {
			instance = new DataProviderUserContent(UserList.class);
		}
		
		return instance;
	}
	
	protected DataProviderUserContent(Class<UserList> classz) {
		super(classz);
	}

	@Override
	protected String getJsonValue(CategoryTargetView item, int page,
			String... values) {
		// The user id is read from preferences on every request, so a changed value applies to the
		// next page fetched.
		String userId = PreferenceUtil.getInstance(MyApplication.getInstance()).getString("preference_user_id");
		return FeedApi.getPersonCenterContentJsonValue(item.getMenuId(), userId, values[0], page);
	}

}
