/*
 * Lists the current user's favourited content and lets a long press remove one item. Both loading
 * methods read the user id from preferences and call mAPI.getMyContent: page 0 for a full reload,
 * or mCurPage + 1 for the next page. Successful responses go to the inherited dealGetAllData or
 * dealGetMoreData. A tap routes the item to a detail screen by its target type. A long press opens
 * a confirmation dialog; on confirm a delete request is sent, and on success the row is dropped,
 * its like flag is reset and the list is redrawn.
 */
package com.welravio.app.shitai.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.WebViewActivity;
import com.welravio.app.shitai.activity.diagram.SummaryImageActivity;
import com.welravio.app.shitai.activity.login.LoginActivity;
import com.welravio.app.shitai.activity.news.SummaryNewsActivity1;
import com.welravio.app.shitai.activity.polling.PollingSummaryActivity;
import com.welravio.app.shitai.activity.special.SpecialSummaryActivity;
import com.welravio.app.shitai.activity.video.VodMultiSummaryActivity;
import com.welravio.app.shitai.activity.video.VodSingleSummaryActivity;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.BaseBean;
import com.welravio.app.shitai.bean.ProviderResult;
import com.welravio.app.shitai.bean.content.Content;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.bean.content.ContentTargetView;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.common.UiUtil;
import com.welravio.app.shitai.model.DataProviderContent;
import com.welravio.app.shitai.model.DataProviderMyContent;
import com.welravio.app.shitai.request.GetJsonListener;
import com.welravio.app.shitai.ui.ContentItemFavorite;
import com.welravio.app.shitai.utils.BuryUtils;
import com.welravio.app.shitai.utils.ToastUtil;

/**
 * @ClassName: MyFavoritListContentFragment
 * @Description: 和列表的区别是多了一个删除操作
 */
@SuppressWarnings("rawtypes")
public class MyFavoritListContentFragment extends ListContentFragment {

	/**
	 * Every row uses the favourite item view whatever key is passed.
	 */
	@Override
	public Class<? extends BaseViewGroup<ContentItem>> getViewClass(String key) {
		return ContentItemFavorite.class;
	}

	@Override
	public DataProviderContent getDataProvider() {
		// Supplies the shared DataProviderMyContent instance, the same provider the posts fragment
		// returns.
		return DataProviderMyContent.getInstance();
	}

	@Override
	public void getAllData(boolean fromPull) {
		// Without params there is no list id or menu id to request with, so nothing loads.
		if (mParams == null) {
			return;
		}

		// Clears any error left by an earlier next-page load before the full reload starts.
		errorFlag = false;

		String userId = PreferenceUtil.getInstance(MyApplication.getInstance()).getString("preference_user_id");

		// Page 0 asks for the first page; getMoreData later continues from mCurPage + 1.
		mAPI.getMyContent(mParams.getId(), userId, mParams.getMenuId(), 0, new GetJsonListener<Content>() {

			@Override
			public void onStart() {
				// Status 1 is set only while no rows are shown, so a pull-to-refresh on a filled
				// list keeps its rows visible.
				if (mListItems == null || mListItems.size() == 0) {
					setLoadingStatus(1);
				}
			}

			@Override
			public void onSuccess(Content response) {
				// The response can arrive after the view is gone; returning early keeps the
				// callback off destroyed views.
				if (isViewDestroyed()) {
					return;
				}
				dataLoadingOver();

				// A non-null response whose status is not "success" is treated like a failure:
				// status 3 is set, but no toast is shown.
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
				// Only the server's exact token-expired message opens the login screen; any other
				// failure message is only toasted.
				if ("Token已过期，请重新登录！".equals(result.getMessage())) {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			}
		});

	}

	@Override
	public void getMoreData() {

		String userId = PreferenceUtil.getInstance(MyApplication.getInstance()).getString("preference_user_id");

		// While one next-page request is pending, further calls do nothing; the flag is cleared
		// when its response is handled.
		if (!isGetingMoreFlag) {
			isGetingMoreFlag = true;
			// For example, with mCurPage at 2 this requests page 3.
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
						// Records the failed page load, then refreshes the list so it redraws with
						// errorFlag set.
						errorFlag = true;
						ToastUtil.showToast(mActivity, R.string.net_error, R.drawable.ic_toast_sad);
						updateDataChanged();
					}
				}

				@Override
				public void onFailed(ProviderResult result) {
					// Both flags are reset before the destroyed check, so a later load is not
					// blocked even if the view is gone.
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
		// Matching on the target type ignores case, so "News" and "news" both open the news detail
		// screen.
		ContentTargetView target = data.getTargetView();
		String summaryId = target.getId();
		String layoutType = target.getType();

		if (layoutType == null) {
			return;
		}
		if (layoutType.equalsIgnoreCase("news")) {
			// 新闻、聚焦详情页
			SummaryNewsActivity1.gotoSummaryNewsActivity(getActivity(), summaryId, mParams.getId(), mBasePage, mPageTitle,
					mTabTitle, false);
			return;

		} else if (layoutType.equalsIgnoreCase("photo")) {
			// 图说详情页
			SummaryImageActivity.gotoSummaryImageActivity(getActivity(), summaryId, mParams.getId(), mBasePage, mPageTitle,
					mTabTitle);
			return;
		} else if (layoutType.equalsIgnoreCase("player")) {
			// 视频详情页
			if ("video".equals(data.getContentType())) {
				VodSingleSummaryActivity.goToVodSingleActivity(getActivity(), mMenuId, summaryId, mBasePage, mPageTitle, "-");
				return;
			} else if ("multiVideo".equals(data.getContentType())) {
				VodMultiSummaryActivity.goToVodMultiActivity(getActivity(), mMenuId, summaryId, mBasePage, mPageTitle, "-");
				return;
			}

		} else if (layoutType.equalsIgnoreCase("spotlight")) {
			// 专题详情页
			SpecialSummaryActivity.gotoSpecialSummaryActivity(getActivity(), summaryId, mBasePage, mPageTitle);
			return;

		} else if (layoutType.equalsIgnoreCase("polling")) {
			// 投票详情
			PollingSummaryActivity.gotoPollingSummaryActivity(getActivity(), summaryId, mMenuId, mBasePage, mPageTitle, mTabTitle);
			return;
		} else if (layoutType.equalsIgnoreCase("web")) {
			// H5详情
			String[] thumbs = data.getThumbUrls();
			// Passes the first thumbnail URL, or null when the item has no thumbnails.
			WebViewActivity.gotoWebActivity(getActivity(), (thumbs != null && thumbs.length > 0) ? thumbs[0] : null, data.getTitle(), target.getLinkUrl(),
					target.getId(), true, mBasePage, mPageTitle, "-");
			return;
		} else {
			// DO NOTING
			return;
		}
	}

	/**
	 * 删除数据, 长按
	 */
	@Override
	public boolean dealOnListItemLongClick(int position) {
		// Returning true consumes the long press, so it is not also handled as a click.
		deleteItem(position);
		return true;
	}

	protected void deleteItem(final int pos) {
		// The second listener is empty, so that button just closes the dialog without sending a
		// request.
		UiUtil.getDialog(getActivity(), R.string.notice, R.string.notice_config_delete, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendDeleteItem(pos);
			}
		}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).show();
	}

	protected void sendDeleteItem(final int pos) {
		String mUserId = PreferenceUtil.getInstance(getActivity()).getString("preference_user_id");
		// The row is taken by position when the request is sent, and the same object is used when
		// the response comes back.
		final ContentItem target = getListItems().get(pos);
		mAPI.deleteFavorite(mParams.getId(), target.getId(), mUserId, new GetJsonListener<BaseBean>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(BaseBean response) {
				if (isViewDestroyed()) {
					return;
				}
				if (response != null && "success".equals(response.getStatus())) {
					// The title is read from the row captured when the request started, so later
					// list changes do not alter which row is logged.
					BuryUtils.buryPoint(getActivity(), mBasePage, mPageTitle, mTabTitle, "删除收藏",
							target.getTitle());
					ToastUtil.showToast(mActivity, R.string.delete_success, R.drawable.ic_toast_happy);
					ContentItem item = target;
					// Removing by object rather than by index still removes the right row if
					// positions shifted during the request.
					getListItems().remove(target);
					if (item != null) {
						PreferenceUtil mPreference = PreferenceUtil.getInstance(getActivity());
						// The key is the user id followed by the target id and "_like"; user "u1"
						// with target "42" gives "u142_like".
						String userId = mPreference.getString("preference_user_id");
						// clear the stored "liked" flag for this target
						mPreference.setBoolean(userId + item.getTargetView().getId() + "_like", false);
					}
					updateDataChanged();
				} else {
					// A null response shows nothing; only a non-success response with a message is
					// toasted.
					if (response != null) {
						ToastUtil.showToast(getActivity(), response.getMessage(), R.drawable.ic_toast_sad);
						if ("Token已过期，请重新登录！".equals(response.getMessage())) {
							startActivity(new Intent(getActivity(), LoginActivity.class));
						}
					}
				}
			}

			@Override
			public void onFailed(ProviderResult result) {
				// A network failure only shows a toast; the list is left unchanged.
				ToastUtil.showToast(getActivity(), R.string.operater_error_check_net, R.drawable.ic_toast_sad);
			}
		});

	}
}
