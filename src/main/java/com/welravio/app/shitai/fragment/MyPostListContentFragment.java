/*
 * Lists the content the current user has submitted. Loading mirrors the favourites list: both
 * loaders read the user id from preferences and call mAPI.getMyContent, page 0 for a reload and
 * mCurPage + 1 for more. Results are passed to the inherited dealGetAllData and dealGetMoreData,
 * and failures set loading status 3 or errorFlag. A tap routes the item by its target type to a
 * detail screen through an Intent carrying the id and menu id.
 */
package com.welravio.app.shitai.fragment;

import android.content.Intent;

import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.SummaryCommodityActivity;
import com.welravio.app.shitai.activity.diagram.SummaryImageActivity;
import com.welravio.app.shitai.activity.video.VodSingleSummaryActivity;
import com.welravio.app.shitai.activity.login.LoginActivity;
import com.welravio.app.shitai.activity.news.SummaryNewsActivity1;
import com.welravio.app.shitai.bean.ProviderResult;
import com.welravio.app.shitai.bean.content.Content;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.bean.content.ContentTargetView;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.model.DataProviderContent;
import com.welravio.app.shitai.model.DataProviderMyContent;
import com.welravio.app.shitai.request.GetJsonListener;
import com.welravio.app.shitai.utils.ToastUtil;

/**
 * @ClassName:MyPostListContentFragment
 * @Description:我的投稿
 */
public class MyPostListContentFragment extends PostListContentFragment {

	@Override
	public DataProviderContent getDataProvider() {
		// Uses the same shared DataProviderMyContent instance as the favourites list.
		return DataProviderMyContent.getInstance();
	}

	@Override
	public void getAllData(boolean fromPull) {
		// Without params there is no list id or menu id to send, so the load is skipped.
		if (mParams == null) {
			return;
		}

		errorFlag = false;

		// The user id is read on every load, so the request always uses the currently stored id.
		String userId = PreferenceUtil.getInstance(MyApplication.getInstance()).getString("preference_user_id");

		mAPI.getMyContent(mParams.getId(), userId, mParams.getMenuId(), 0, new GetJsonListener<Content>() {

			@Override
			public void onStart() {
				// Status 1 is set only when the list is empty, leaving existing rows visible
				// during a refresh.
				if (mListItems == null || mListItems.size() == 0) {
					setLoadingStatus(1);
				}
			}

			@Override
			public void onSuccess(Content response) {
				// A late response after the view is destroyed is dropped before any UI call.
				if (isViewDestroyed()) {
					return;
				}
				dataLoadingOver();

				// A non-null response without "success" sets status 3 and shows no toast.
				if (response != null && "success".equals(response.getStatus())) {
					setLoadingStatus(0);
					dealGetAllData(response);
				} else {
					setLoadingStatus(3);
				}
			}

			@Override
			public void onFailed(ProviderResult result) {
				if (isViewDestroyed()) {
					return;
				}
				setLoadingStatus(3);
				ToastUtil.showToast(getActivity(), result.getMessage(), R.drawable.ic_toast_sad);
				// Only this exact token-expired message sends the user to the login screen.
				if ("Token已过期，请重新登录！".equals(result.getMessage())) {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			}
		});

	}

	@Override
	public void getMoreData() {

		String userId = PreferenceUtil.getInstance(MyApplication.getInstance()).getString("preference_user_id");

		// The flag allows only one next-page request at a time; later calls return until it is
		// cleared.
		if (!isGetingMoreFlag) {
			isGetingMoreFlag = true;
			// For example, when mCurPage is 0 this asks for page 1.
			mAPI.getMyContent(mParams.getId(), userId, mParams.getMenuId(), mCurPage + 1, new GetJsonListener<Content>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(Content response) {
					if (isViewDestroyed()) {
						return;
					}
					isGetingMoreFlag = false;
					if (response != null && "success".equals(response.getStatus())) {
						errorFlag = false;
						dealGetMoreData(response);
					} else {
						// Marks the page load as failed and redraws the list with the current
						// items.
						errorFlag = true;
						ToastUtil.showToast(mActivity, R.string.net_error, R.drawable.ic_toast_sad);
						updateDataChanged();
					}
				}

				@Override
				public void onFailed(ProviderResult result) {
					// Flags are reset before the destroyed check, so a later load can still start.
					isGetingMoreFlag = false;
					errorFlag = true;
					if (isViewDestroyed()) {
						return;
					}
					ToastUtil.showToast(mActivity, R.string.net_error, R.drawable.ic_toast_sad);
					updateDataChanged();
				}
			});
		}

	}

	@Override
	protected void toSummaryActivity(ContentItem data) {
		Intent intent = new Intent();
		ContentTargetView target = data.getTargetView();
		String summaryId = target.getId();
		String layoutType = target.getType();

		// An item without a type opens nothing.
		if (layoutType == null) {
			return;
		}
		Class<?> activity;
		// Types compare case-insensitively; "player" opens the video detail screen and unknown
		// types open nothing.
		if (layoutType.equalsIgnoreCase("news")) {
			// 新闻、聚焦详情页
			activity = SummaryNewsActivity1.class;

		} else if (layoutType.equalsIgnoreCase("photo")) {
			// 图说详情页
			activity = SummaryImageActivity.class;
		} else if (layoutType.equalsIgnoreCase("player")) {
			// 视频详情页
			activity = VodSingleSummaryActivity.class;

		} else if (layoutType.equalsIgnoreCase("commodity")) {
			// 商品详情
			activity = SummaryCommodityActivity.class;

		} else {
			// DO NOTING
			return;
		}
		if (activity == null) {
			return;
		}
		// The summary id is sent under both id keys; no page or title extras are added here.
		intent.putExtra("INTENT_KEY_PARAM", summaryId);
		intent.putExtra("intent_key_param_id", summaryId);
		intent.putExtra("INTENT_KEY_MENU_ID", target.getMenuId());
		intent.setClass(getActivity(), activity);
		getActivity().startActivity(intent);
	}
}
