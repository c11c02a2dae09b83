package com.example.testpic;

import android.os.Bundle;
import android.view.View;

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
}
