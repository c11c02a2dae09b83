package com.example.testpic;

import android.os.Bundle;
import android.view.View;

import com.welravio.app.shitai.api.ConfigManager;
import com.welravio.app.shitai.api.FeedApi;
import com.welravio.app.shitai.bean.publish.PublishResult;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.request.API;
import com.welravio.app.shitai.request.OkHttpManager;

/**
 * Paike post (type 3): a video with an optional text and no category to choose.
 */
public class PublishPaikeActivity extends PublishedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The publisher builds its category list from INTENT_KEY_PARAM; a paike post has none.
		if (getIntent().getStringArrayExtra("INTENT_KEY_PARAM") == null) {
			getIntent().putExtra("INTENT_KEY_PARAM", new String[0]);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		super.initView();
		mRbtCategory.setVisibility(View.GONE);
	}

	/** A paike post is sent as mode addpaiker (FeedApi.getAddPaikeJsonValue), with its video's name. */
	@Override
	public void doPost(String categoryId, String mMemberId, String mContent, String[] images, String[] videos, String type) {
		OkHttpManager.getInstance().postAsynWithHeader(ConfigManager.instance().getUrlById("feed.pre.api.url"),
				API.getPostParam("json", FeedApi.getAddPaikeJsonValue(mMemberId, mContent, images, videos[0], type)),
				API.getPostParam("Authorization", PreferenceUtil.getInstance(this).getString("preference_users_token")),
				getPostListener(), PublishResult.class);
	}
}
