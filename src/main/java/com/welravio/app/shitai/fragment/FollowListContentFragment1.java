/*
 * Loads the follow list by posting a JSON body, built from a follow id and mode in this fragment's
 * own arguments, to a configured feed URL instead of using the shared data provider. Responses go
 * through the inherited dealGetAllData and getMoreListener, so paging, list building and the
 * in-flight flag work as in the parent. setDataOver swaps the item view to FollowItemView4, and
 * taps on items do nothing.
 */
package com.welravio.app.shitai.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.api.ConfigManager;
import com.welravio.app.shitai.api.FeedApi;
import com.welravio.app.shitai.bean.follow.Follow;
import com.welravio.app.shitai.net.GetDataListener;
import com.welravio.app.shitai.net.GetDataResult;
import com.welravio.app.shitai.net.GetJsonData;
import com.welravio.app.shitai.ui.FollowItemView4;
import java.util.Map;

public class FollowListContentFragment1 extends FollowListContentFragment {

	private String mFollowId;
	private String mMode;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		Bundle bundle = getArguments();

		if (bundle != null) {
			// Read after the parent's onAttach, which still sets mParams; the requests here use
			// only these two values.
			mFollowId = bundle.getString("intent_key_param_id");
			mMode = bundle.getString("intent_key_param_mode");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActureListView.setDivider(getResources().getDrawable(R.color.white));
	}

	/**
	 * Ignores needRefresh and does not require mParams; it always posts for page 0.
	 */
	@Override
	public void getAllData(boolean needRefresh) {
		GetJsonData<Follow> getDapper = new GetJsonData<Follow>();
		getDapper.setOnGetDataListener(getDataListener());
		String requestUrl = ConfigManager.instance().getUrlById(
				"feed.pre.api.url");
		String json = FeedApi.getHfFollowContent(mFollowId, mMode, 0);
		Map<String, String> postParam = GetJsonData.getPostParam("json", json);
		getDapper.post(mQueue, requestUrl, postParam, Follow.class);
	}

	/**
	 * Same steps as the parent's first-page listener, typed for GetJsonData.
	 */
	private GetDataListener<Follow> getDataListener() {
		return new GetDataListener<Follow>() {
			@Override
			public void onGetStarted() {
				if (mListItems == null || mListItems.size() == 0) {
					setLoadingStatus(1);
				}
			}

			@Override
			public void onGetCompleted(GetDataResult result, Follow provider) {
				if (isViewDestroyed()) {
					return;
				}

				dataLoadingOver();

				if (result.isSuccess()) {
					setLoadingStatus(0);

					dealGetAllData(provider);
				} else {
					setLoadingStatus(3);
				}
			}
		};
	}

	@Override
	public void dealOnListItemClick(int position) {
	}

	@Override
	public void setDataOver() {
		// Replaces the item view class chosen in initListViewData just before the adapter is
		// built.
		mContentItemClass = FollowItemView4.class;
	}

	@Override
	public void getMoreData() {
		// Same guard and page arithmetic as the parent; after page 1, for example, it posts for
		// page 2.
		if (!isGetingMoreFlag) {
			isGetingMoreFlag = true;
			GetJsonData<Follow> getDapper = new GetJsonData<Follow>();
			getDapper.setOnGetDataListener(getMoreListener());
			String requestUrl = ConfigManager.instance().getUrlById(
					"feed.pre.api.url");
			String json = FeedApi.getHfFollowContent(mFollowId, mMode,
					mCurPage + 1);
			Map<String, String> postParam = GetJsonData.getPostParam("json", json);
			getDapper.post(mQueue, requestUrl, postParam, Follow.class);
		}
	}
}
