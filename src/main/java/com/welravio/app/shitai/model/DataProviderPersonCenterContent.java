/*
 * Serves Content pages for a target user's personal center, sending both the stored user id and
 * the target id along with the item's menu id and the page.
 */
package com.welravio.app.shitai.model;

import android.content.Context;
import android.text.TextUtils;

import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.api.FeedApi;
import com.welravio.app.shitai.bean.category.CategoryTargetView;
import com.welravio.app.shitai.bean.content.Content;
import com.welravio.app.shitai.common.PreferenceUtil;

public class DataProviderPersonCenterContent extends DataProviderContent {


	protected DataProviderPersonCenterContent(Class<Content> c) {
		super(c);
	}

	private static DataProviderPersonCenterContent instance;

	public static DataProviderPersonCenterContent getInstance() {
		if (instance == null) {
			instance = new DataProviderPersonCenterContent(Content.class);
		}
		return instance;
	}

	@Override
	protected String getJsonValue(CategoryTargetView item, int page,
								  String... params) {

		Context context = MyApplication.getInstance();

		String userId = PreferenceUtil.getInstance(context).getString(
				"preference_user_id");
		// params must hold at least one value; a null or empty first value falls back to the
		// stored user, so params {""} asks for the stored user's own page.
		String targetUserId = params[0];
		if (TextUtils.isEmpty(targetUserId)) {
			targetUserId = userId;
		}
		String menuId = item.getMenuId();
		String jsonValue = FeedApi.getPersonCenterContentJsonValue(menuId,
				userId, targetUserId, page);
		return jsonValue;
	}


}
