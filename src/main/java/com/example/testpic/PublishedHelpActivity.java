package com.example.testpic;

import com.welravio.app.shitai.api.ConfigManager;
import com.welravio.app.shitai.api.FeedApi;
import com.welravio.app.shitai.bean.publish.PublishResult;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.request.API;
import com.welravio.app.shitai.request.OkHttpManager;

/**
 * Help question (type 4): asked of the department picked from INTENT_KEY_PARAM, whose id
 * (INTENT_KEY_PARAM_2) goes with the question; pictures and video upload as for any post.
 */
public class PublishedHelpActivity extends PublishedActivity {

	@Override
	public void doPost(String categoryId, String memberId, String content,
					   String[] images, String[] videos, String type) {
		String url = ConfigManager.instance().getUrlById("feed.pre.api.url");
		String json = FeedApi.getAddHelpJsonValue(memberId, categoryId, content, images, videos[0], type);
		String token = PreferenceUtil.getInstance(this).getString("preference_users_token");
		OkHttpManager.getInstance().postAsynWithHeader(url, API.getPostParam("json", json),
				API.getPostParam("Authorization", token), getPostListener(), PublishResult.class);
	}
}
