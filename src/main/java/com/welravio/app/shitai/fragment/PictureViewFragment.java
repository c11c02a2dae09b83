/*
 * Shows one summary's pictures in a swipeable, zoomable gallery, with a caption, an "n/total"
 * counter and a bottom bar for comments, sharing and favorites. onAttach reads the menu id and
 * tracking fields from the arguments and creates a per-fragment Volley queue. onActivityCreated
 * then requests the summary through a Provider, and showSummary fills the title, comment count and
 * adapter URLs. Favorite and comment actions go through mAPI, show a shared progress dialog and
 * update local state on a "success" status. The fragment needs a SummaryImageActivity host and
 * arguments set before it is attached.
 */
package com.welravio.app.shitai.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.SummaryFollowActivity;
import com.welravio.app.shitai.activity.diagram.SummaryImageActivity;
import com.welravio.app.shitai.activity.login.LoginActivity;
import com.welravio.app.shitai.api.ConfigManager;
import com.welravio.app.shitai.api.FeedApi;
import com.welravio.app.shitai.api.Provider;
import com.welravio.app.shitai.base.BaseFragment;
import com.welravio.app.shitai.base.ProviderListener;
import com.welravio.app.shitai.bean.ProviderResult;
import com.welravio.app.shitai.bean.summary.GalleryItems;
import com.welravio.app.shitai.bean.summary.Summary;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.common.ShareCommon;
import com.welravio.app.shitai.common.UiUtil;
import com.welravio.app.shitai.request.GetJsonListener;
import com.welravio.app.shitai.ui.galleryview.GalleryAdapter;
import com.welravio.app.shitai.ui.galleryview.MyImageView;
import com.welravio.app.shitai.ui.galleryview.PicGallery;
import com.welravio.app.shitai.utils.BuryUtils;
import com.welravio.app.shitai.utils.ToastUtil;
import com.welravio.app.shitai.utils.UIUtils;
import com.welravio.app.shitai.widget.LoadingView;
import com.welravio.app.shitai.widget.dialog.CommentDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the gallery's item-click listener, which toggles the overlays, and its hierarchy
 * listener, which refreshes the caption and counter; it also handles every bottom-bar and
 * action-bar click.
 */
@SuppressLint("NewApi")
public class PictureViewFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, ViewGroup.OnHierarchyChangeListener, View.OnClickListener {
	private View mView;

	private GalleryAdapter mAdapter;

	private RequestQueue mQueue;

	/**
	 * Filled in gallery order from gItems, so adapter position i matches gItems[i]; cleared to
	 * null in onDetach.
	 */
	private List<String> mListUrl = new ArrayList<String>();

	private CommentDialog mCommentDialog;

	private Activity mActivity;

	private PicGallery gallery;

	private RelativeLayout mContentLayout;

	private RelativeLayout mActionBarLayout;

	private TextView mSummaryText;

	private TextView mTitleText;

	private SummaryImageActivity mainActivity;

	private TextView mCountText;

	/**
	 * Indexed by the gallery's selected position in onChildViewRemoved and onShareClicked, so it
	 * must line up with mListUrl.
	 */
	private GalleryItems gItems[] = null;

	private String summaryId;

	private String mMenuId;

	private LoadingView mLoadingView;

	private String mTitle;

	/**
	 * Only ever set to true by a successful favorite request, or restored from preferences; once
	 * true, the favorite button just shows a toast.
	 */
	private boolean mLikeStatus = false;

	private int mPosition;

	private int mImageCount;

	private Dialog mSendingDialog;

	/**
	 * Starts from the server's follow count and is then incremented locally after each successful
	 * comment.
	 */
	private int mFollowNum;

	private Summary mSummary;

	private ImageView mIvFavorite;

	private TextView mTvFollowNum;

	private ImageView mIvFollowButton;

	private ImageView mBackButton;

	private View mEditView;

	/**
	 * These four values are passed unchanged to BuryUtils tracking events and to ShareCommon.
	 */
	private String mBasePage;
	private String mPageTitle;
	private String mTabTitle;
	private String mItemId;
	private View mViewBottomFollow;
	private View mViewComment;
	private View mViewShare;
	private String mFollowCountString;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		// The queue belongs to this fragment and is stopped and dropped in onDetach.
		mQueue = Volley.newRequestQueue(mActivity);
		// The host must be a SummaryImageActivity, otherwise this cast throws a
		// ClassCastException.
		mainActivity = (SummaryImageActivity) activity;
		// getArguments() must be non-null here; missing keys simply leave these fields null.
		mMenuId = getArguments().getString("INTENT_KEY_MENU_ID");
		mBasePage = getArguments().getString("page");
		mPageTitle = getArguments().getString("pagetTitle");
		mTabTitle = getArguments().getString("tabTitle");
		mSendingDialog = UiUtil.getProgressDialog(getActivity());
	}

	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
			Bundle savedstenceState) {
		mView = layoutInflater.inflate(R.layout.summary_image_view, null);
		initView(mView);
		return mView;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The summary id comes from the host activity, not from the fragment arguments.
		summaryId = mainActivity.getSummaryId();
		String userId = PreferenceUtil.getInstance(getActivity()).getString(
				"preference_user_id");
		// The like flag is stored per user and summary, e.g. user "u1" and summary "s9" give the
		// key "u1s9_like".
		mLikeStatus = PreferenceUtil.getInstance(getActivity()).getBoolean(
				userId + summaryId + "_like", false);
		getSummary(mView);
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		// Routes touch events to MySimpleGesture so that a double tap toggles zoom on the selected
		// picture.
		gallery.setDetector(new GestureDetector(getActivity(),
				new MySimpleGesture()));

		mAdapter = new GalleryAdapter(getActivity());
		gallery.setAdapter(mAdapter);
		gallery.setOnItemClickListener(this);
		gallery.setOnHierarchyChangeListener(this);
	}

	public void onDetach() {
		super.onDetach();
		gallery = null;
		mAdapter = null;
		mainActivity = null;
		mListUrl = null;
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
	}

	private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			View view = gallery.getSelectedView();
			if (view instanceof MyImageView) {
				MyImageView imageView = (MyImageView) view;
				if (imageView.getScale() > imageView.getMiniZoom()) {
					imageView.zoomTo(imageView.getMiniZoom());
				} else {
					imageView.zoomTo(imageView.getMaxZoom());
				}
			}
			// Returns true even when the selected view is not a MyImageView, so the double tap is
			// always consumed.
			return true;
		}
	}

	private void initView(View v) {
		gallery = (PicGallery) v.findViewById(R.id.pic_summary_gallery);
		// Uses the static screen size held by SummaryImageActivity, which must be set before this
		// view is created.
		gallery.setScreenWidthAndHeight(SummaryImageActivity.screenWidth,
				SummaryImageActivity.screenHeight);
		mContentLayout = (RelativeLayout) v
				.findViewById(R.id.pic_summary_image_content);
		mSummaryText = (TextView) v.findViewById(R.id.pic_summary_image_txt);
		mTitleText = (TextView) v.findViewById(R.id.pic_summary_image_title);
		mCountText = (TextView) v.findViewById(R.id.pic_summary_image_count);

		/* “写评论” */
		mViewComment = v.findViewById(R.id.tv_comment);
		mViewComment.setOnClickListener(this);
		/* “看评论” */
		mViewBottomFollow = v.findViewById(R.id.rl_bottom_follow);
		mViewBottomFollow.setOnClickListener(this);
		/* 分享 */
		mViewShare = v.findViewById(R.id.iv_share);
		mViewShare.setOnClickListener(this);
		/* 收藏 */
		mIvFavorite = (ImageView) v.findViewById(R.id.iv_favorite);
		mIvFavorite.setOnClickListener(this);
		/* 评论数 */
		mTvFollowNum = (TextView) v.findViewById(R.id.tv_follow_num);
		/* “看评论的按钮” */
		mIvFollowButton = (ImageView) v.findViewById(R.id.iv_actionbar_right);

		mActionBarLayout = (RelativeLayout) v
				.findViewById(R.id.pic_summary_image_actionbar);
		mBackButton = (ImageView) v.findViewById(R.id.pic_summary_image_back_txt);
		mEditView = v.findViewById(R.id.pic_summary_image_edittext);
		mBackButton.setOnClickListener(this);
		mIvFollowButton.setOnClickListener(this);
		// mView is already assigned by onCreateView, so it is the same view as v here.
		mLoadingView = (LoadingView) mView.findViewById(R.id.id_summary_loading_view);
		mLoadingView.setBackgroundColor(Color.BLACK);
		// Keeps the black loading overlay above the gallery until a status change hides it.
		mLoadingView.bringToFront();
	}

	public GalleryAdapter getAdapter() {
		return mAdapter;
	}

	private void getSummary(View view) {
		Provider<Summary> provider = new Provider<Summary>();
		// LoadingView status goes to 1 at the start, 0 when data arrives and 3 on "net_error". It
		// goes to 2 on "no_data" and, in showSummary, when the content or gallery items are
		// missing. Any other failure message leaves the status unchanged.
		provider.setOnProvderListener(new ProviderListener<Summary>() {

			@Override
			public void onGetStarted() {
				mLoadingView.setStatus(1);
			}

			@Override
			public void onGetCompleted(ProviderResult error) {
				if (error.getStatus().equals("failure")) {
					if (error.getMessage().equals("no_data")) {
						mLoadingView.setStatus(2);
					} else if (error.getMessage().equals("net_error")) {
						mLoadingView.setStatus(3);
					}
				}
			}

			@Override
			public void onDataChanged(Summary summary) {
				mLoadingView.setStatus(0);
				showSummary(summary);
			}
		});
		// The base URL is looked up by its config key; the extra JSON value carries the menu id
		// and summary id.
		String url = FeedApi.getSummaryUrl(ConfigManager
				.instance().getUrlById("feed.pre.api.url"), summaryId);
		String extra = FeedApi.getSummaryJsonValue(mMenuId, summaryId, null);
		
		provider.get(mQueue, url, extra, Summary.class);
	}

	private void getImageUrls(GalleryItems gitems[], List<String> list) {
		// Adds one URL per item in array order; it does not clear the list first.
		for (GalleryItems str : gitems) {
			list.add(str.getImageUrl());
		}
	}

	private void showSummary(Summary summary) {
		// The summary is stored before the detach check so that later click handlers can read it.
		mSummary = summary;
		if (isDetached()) {
			return;
		}
		Summary.ContentData content = summary.getContent();
		if (content == null) {
			mLoadingView.setStatus(2);
			return;
		}
		// The button is shown as selected only when the stored like flag and the login flag are
		// both true.
		if (mLikeStatus
				&& PreferenceUtil.getInstance(mainActivity).getBoolean(
						"preference_key_is_login")) {
			mIvFavorite.setSelected(true);
			mIvFavorite
					.setImageResource(R.drawable.summary_news_like_button_selector);
		}
		if (null == mTitleText) {
			return;
		}
		mTitle = content.getTitle();
		mTitleText.setText(mTitle);

		// Appending "" turns the int into a String; a bare int would make setText treat it as a
		// resource id.
		mTvFollowNum.setText(content.getFollowCount() + "");
		mFollowNum = content.getFollowCount();

		gItems = content.getGalleryItems();
		if (gItems != null) {
			// mImageCount is the denominator of the "n/total" counter.
			mImageCount = gItems.length;
			getImageUrls(gItems, mListUrl);
			mAdapter.setData(mListUrl);
		} else {
			mLoadingView.setStatus(2);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pic_summary_image_back_txt:
			mainActivity.finish();
			break;
		case R.id.tv_comment:
			showCommentDialog();
			break;
		case R.id.rl_bottom_follow:
		case R.id.iv_actionbar_right:
			// Logs the comment-list tracking event with the summary title before opening the
			// comment list; this reads mSummary's content.
			BuryUtils.buryPoint(getActivity(), mBasePage, mPageTitle, mTabTitle, "评论列表", mSummary.getContent().getTitle());
			toFollowActivity();
			break;
		case R.id.iv_favorite:
			// There is no unfavorite path: after a like, a tap only shows the "already collected"
			// toast, so sendFavorite receives true.
			if (mLikeStatus) {
				ToastUtil.showToast(mActivity, R.string.collect_already,
						R.drawable.ic_toast_happy);
				return;
			}
			sendFavorite(!mLikeStatus);
			break;
		case R.id.iv_share:
				onShareClicked();
				break;
		}
	}
	
	public void onShareClicked() {
		// The shared image is the selected picture's URL when the gallery position is within the
		// item array; otherwise it is null.
		GalleryItems[] galleryItems = mSummary.getContent()
				.getGalleryItems();
		String imageUrl = null;
		if (galleryItems != null && galleryItems.length > 0) {
			int currItem = gallery.getSelectedItemPosition();
			if (currItem >= 0 && currItem < galleryItems.length) {
				imageUrl = galleryItems[currItem].getImageUrl();
			}
		}
		ShareCommon
				.getInstance()
				.showShare(
						mainActivity,
						mTitle,
						mMenuId,
						summaryId,
						imageUrl,
						mSummary.getContent().getDescription(),
						mBasePage, mPageTitle,
						mTabTitle);
	}

	private void toFollowActivity() {
		// The comment list is opened with the summary id and menu id under the same keys the
		// fragment itself receives.
		Intent intent = new Intent(getActivity(), SummaryFollowActivity.class);
		intent.putExtra("INTENT_KEY_PARAM", summaryId);
		intent.putExtra("INTENT_KEY_MENU_ID", mMenuId);
		startActivity(intent);
	}

	private void showCommentDialog() {
		// UIUtils decides the login state; if it reports not logged in, no dialog is shown.
		if (!UIUtils.checkIsLogin(getActivity())) {
			return;
		}
		// The dialog is created once and reused, so its send listener is registered only once.
		if (null == mCommentDialog) {
			mCommentDialog = new CommentDialog(getActivity());
			mCommentDialog.setOnSendClickListener(new CommentDialog.OnSendClickListener() {
				@Override
				public void onSendClick(String msg) {
					sendComment(msg);
				}
			});
		}
		mCommentDialog.show();
	}

	private boolean checkIsLogin() {
		boolean loginStatus = PreferenceUtil.getInstance(mActivity)
				.getBoolean("preference_key_is_login");
		if (!loginStatus) {
			// Launches the login screen for a result with request code 2 and reports false.
			startActivityForResult(new Intent(mActivity, LoginActivity.class),
					2);
			return false;
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The content panel and the action bar toggle together; any state other than GONE counts
		// as visible, so INVISIBLE panels get hidden.
		if (mContentLayout.getVisibility() == View.GONE) {
			mContentLayout.setVisibility(View.VISIBLE);
			mActionBarLayout.setVisibility(View.VISIBLE);
		} else {
			mContentLayout.setVisibility(View.GONE);
			mActionBarLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onChildViewRemoved(View parent, View child) {
		// Runs each time the gallery removes a child view, reading the current selection. For
		// example, position 2 of 5 images shows "3/5", with the "3" in pink and "/5" in white.
		mPosition = gallery.getSelectedItemPosition();
		String desc = gItems[mPosition].getDescription();
		mSummaryText.setText(desc);
		String colorStr = "<font color='#f04c81'>" + (mPosition + 1)
				+ "</font><font color='#ffffff'>" + "/" + mImageCount
				+ "</font>";
		mCountText.setText(Html.fromHtml(colorStr));
	}

	@Override
	public void onChildViewAdded(View parent, View child) {

	}

	private void sendFavorite(final boolean isLike) {
		// The user id is read before the login check and sent with the request.
		final String userId = PreferenceUtil.getInstance(mainActivity)
				.getString("preference_user_id");
		if (!UIUtils.checkIsLogin(getActivity())) {
			return;
		}
		mAPI.sendFavorite(mMenuId, summaryId, userId, isLike,
				new GetJsonListener<Summary>() {

					@Override
					public void onStart() {
						mSendingDialog.show();
					}

					@Override
					public void onSuccess(Summary result) {
						mSendingDialog.dismiss();
						// On success, the like flag is saved under the same per-user key that
						// onActivityCreated reads, so the state survives reopening.
						if ("success".equals(result.getStatus())) {
							mLikeStatus = true;
							PreferenceUtil
									.getInstance(getActivity())
									.setBoolean(
											userId + summaryId
													+ "_like",
											true);
							mIvFavorite.setSelected(true);
							mIvFavorite
									.setImageResource(R.drawable.summary_news_like_button_selector);
							ToastUtil.showToast(mActivity,
									R.string.favorite_tip,
									R.drawable.ic_toast_happy);

							 BuryUtils.buryPoint(getActivity(), mBasePage, mPageTitle, mTabTitle, "收藏", ((Summary.ContentData) mSummary.getContent()).getTitle());
						} else {
							// On a non-success status, the server's message is shown and the
							// button is reset to the unselected image.
							mLikeStatus = false;
							mIvFavorite.setSelected(false);
							ToastUtil.showToast(getActivity(),
									result.getMessage(), R.drawable.ic_toast_sad);
							mIvFavorite
									.setImageResource(R.drawable.summary_news_like_button_unselector);
							// If the server message equals this fixed string, the login screen is
							// opened.
							if ("Token\u5df2\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\uff01".equals(result.getMessage())) {
								startActivity(new Intent(getActivity(), LoginActivity.class));
							}
						}
					}

					@Override
					public void onFailed(ProviderResult error) {
						mSendingDialog.dismiss();
						ToastUtil.showToast(getActivity(),
								R.string.operater_error_check_net,
								R.drawable.ic_toast_sad);
					}
				});
	}

	private void sendComment(String msg) {
		String userId = PreferenceUtil.getInstance(mainActivity).getString(
				"preference_user_id");
		// A null or empty message shows a toast and sends nothing.
		if (TextUtils.isEmpty(msg)) {
			ToastUtil.showToast(mActivity, R.string.comment_content_is_null,
					R.drawable.ic_toast_happy);
			return;
		}

		mAPI.sendCommend(mMenuId, summaryId, userId, msg,
				new GetJsonListener<Summary>() {

					@Override
					public void onStart() {
						mSendingDialog.show();
					}

					@Override
					public void onSuccess(Summary result) {
						mSendingDialog.dismiss();
						if ("success".equals(result.getStatus())) {
							// The count shown is updated locally without fetching the summary
							// again.
							mFollowNum++;
							mTvFollowNum.setText(mFollowNum + "");

							ToastUtil.showToast(getActivity(),
									R.string.comment_success_with_tip,
									R.drawable.ic_toast_happy);

						  	BuryUtils.buryPoint(getActivity(), mBasePage, mPageTitle, mTabTitle, "写评论", ((Summary.ContentData) mSummary.getContent()).getTitle());
						} else {
							ToastUtil.showToast(getActivity(),
									result.getMessage(), R.drawable.ic_toast_sad);
							// Uses the same fixed-message check as sendFavorite to send the user
							// to the login screen.
							if ("Token\u5df2\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\uff01".equals(result.getMessage())) {
								startActivity(new Intent(getActivity(), LoginActivity.class));
							}
						}

					}

					@Override
					public void onFailed(ProviderResult error) {
						mSendingDialog.dismiss();
						ToastUtil.showToast(getActivity(),
								R.string.operater_error_check_net,
								R.drawable.ic_toast_sad);

					}
				});
		// Hides the keyboard as soon as the request is issued, without waiting for the result.
		UiUtil.hideSoftInput(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		// Lets ShareCommon know the screen is stopping, so it can handle a pause during a share
		// flow.
		ShareCommon.getInstance().statusChange2Pause();
	}
}
