/*
 * Shows the items the current user follows, loaded through the follow data provider. After data is
 * set, each row is stamped with the logged-in user's name and avatar. A tap opens a detail screen
 * chosen by target type, and a long press hands deletion to the inherited deleteFollow.
 */
package com.welravio.app.shitai.fragment;

import android.content.Intent;

import com.welravio.app.shitai.activity.SummaryCommodityActivity;
import com.welravio.app.shitai.activity.diagram.SummaryImageActivity;
import com.welravio.app.shitai.activity.video.VodSingleSummaryActivity;
import com.welravio.app.shitai.activity.news.SummaryNewsActivity1;
import com.welravio.app.shitai.bean.content.ContentTargetView;
import com.welravio.app.shitai.bean.follow.Follow;
import com.welravio.app.shitai.bean.follow.FollowItem;
import com.welravio.app.shitai.bean.follow.User;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.model.BaseDataProviderContent;
import com.welravio.app.shitai.model.DataProviderMyFollowContent;

public class MyFollowListContentFragment extends FollowListContentFragment {

	@Override
	public BaseDataProviderContent<Follow> getDataProvider() {
		return DataProviderMyFollowContent.getInstance();
	}

	@Override
	public void setDataOver() {

		// One User built from the stored avatar URL and name is shared by every row, so all items
		// show the same owner.
		PreferenceUtil mPreferences = PreferenceUtil.getInstance(getActivity());
		User user = new User();
		user.setuHead(mPreferences.getString("preference_users_face_url"));
		user.setuName(mPreferences.getString("preference_user_name"));
		for (FollowItem item : getListItems()) {
			item.setUser(user);

		}
	}

	@Override
	public void dealOnListItemClick(int position) {
		// Tap looks the item up by its list position.
		toSummaryActivity(getListItems().get(position));

	}

	@Override
	public boolean dealOnListItemLongClick(int position) {
		deleteFollow(position);
		return true;
	}

	private void toSummaryActivity(FollowItem data) {
		Intent intent = new Intent();
		ContentTargetView target = data.getTargetView();
		String summaryId = target.getId();
		String layoutType = target.getType();
		Class<?> activity;
		// Unknown or missing types open nothing; "player" goes to the video detail screen.
		if (layoutType == null) {
			return;
		}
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
		// The id goes under two keys, so screens reading either key receive it.
		intent.putExtra("INTENT_KEY_PARAM", summaryId);
		intent.putExtra("intent_key_param_id", summaryId);
		intent.putExtra("INTENT_KEY_MENU_ID", target.getMenuId());
		// Page, page title and tab title travel as extras alongside the id and menu id.
		intent.putExtra("page", mBasePage);
		intent.putExtra("pagetTitle", mPageTitle);
		intent.putExtra("tabTitle", mTabTitle);
		intent.setClass(getActivity(), activity);
		getActivity().startActivity(intent);
	}

	@Override
	public String getMenuId() {
		// The menu id reported here is the list's own param id, not mParams.getMenuId().
		return mParams.getId();
	}
}
