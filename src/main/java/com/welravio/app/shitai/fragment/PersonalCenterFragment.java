/*
 * Personal profile page built on the post-list fragment. A header inflated in reloadListHeadView
 * shows the person's avatar, name, follow and fan counts, signature and credit above that person's
 * posts. Loading starts in onStart only when the user is logged in and nothing has been requested
 * yet. dealGetAllData tags each post with the profile user, lets the parent fill the list, then
 * updatePersonView fills the header. Follow and signature-save clicks go through SendApi with the
 * shared progress dialog and update the header on success, and the profile owner can edit and tap
 * the avatar where other viewers cannot.
 */
package com.welravio.app.shitai.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.welravio.app.shitai.Constants;
import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.SlideContentActivity;
import com.welravio.app.shitai.activity.UserHomepageActivity;
import com.welravio.app.shitai.activity.WebViewActivity;
import com.welravio.app.shitai.adapter.MyListAdapter;
import com.welravio.app.shitai.api.SendApi;
import com.welravio.app.shitai.bean.ResultBean;
import com.welravio.app.shitai.bean.content.Content;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.bean.follow.User;
import com.welravio.app.shitai.bean.menu.MenuTargetView;
import com.welravio.app.shitai.bean.menu.Params;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.common.UiUtil;
import com.welravio.app.shitai.model.DataProviderContent;
import com.welravio.app.shitai.model.DataProviderPersonCenterContent;
import com.welravio.app.shitai.net.GetDataListener;
import com.welravio.app.shitai.net.GetDataResult;
import com.welravio.app.shitai.ui.ContentItem_news_1;
import com.welravio.app.shitai.utils.ToastUtil;
import com.welravio.app.shitai.widget.RoundNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterFragment extends PostListContentFragment implements
		View.OnClickListener {

	private View mHeadView;
	private RoundNetworkImageView mImageHead;
	private TextView mTvName;
	private TextView mBtAttent;
	private TextView mBtAttentions;
	private TextView mBtFans;
	private EditText mEditSignature;
	private TextView mBtSave;
	/**
	 * Counts are kept locally so a follow or unfollow result can change the fan number without
	 * reloading.
	 */
	private int mAttentionCount = 0;
	private int mFanCount = 0;
	private TextView mBtCredit;
	private String personId;
	/**
	 * Set only once a load is actually requested, so onStart does not fetch again each time the
	 * fragment restarts.
	 */
	private boolean loadFlag = false;

	protected Dialog mSendingDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Expects arguments set with INTENT_KEY_PERSON_ID; this id decides whose profile is loaded
		// and who is followed.
		personId = getArguments().getString("INTENT_KEY_PERSON_ID");
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!loadFlag) {
			getAllData(false);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (Constants.APP_TYPE == 1) {
			this.setListViewDividerHeight(0);
		}
		// Created here, before any button click, because the follow and save callbacks show and
		// dismiss it.
		mSendingDialog = UiUtil.getProgressDialog(getActivity());
		// The profile list loads once per attach instead of through pull-to-refresh.
		this.setPullToRefreshEnable(false);
	}

	@Override
	public View reloadListHeadView() {
		mHeadView = LayoutInflater.from(getActivity()).inflate(
				R.layout.personal_center_view, null);
		// Header views must be looked up here before updatePersonView, which writes to them after
		// each load.
		initHeadView(mHeadView);
		return mHeadView;
	}

	private void initHeadView(View v) {

		mImageHead = (RoundNetworkImageView) v
				.findViewById(R.id.personal_center_head);
		mImageHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the profile owner can tap the avatar; the homepage screen starts through
				// the activity with request code 4, so the activity receives the result.
				if (PreferenceUtil.getInstance(getActivity()).getString(
						"preference_user_id").equals(personId)) {
					getActivity().startActivityForResult(
							new Intent(getActivity(),
									UserHomepageActivity.class),
							4);
				}
			}
		});
		mTvName = (TextView) v.findViewById(R.id.personal_center_name);
		mBtAttent = (TextView) v.findViewById(R.id.personal_center_attent);
		mBtFans = (TextView) v.findViewById(R.id.personal_center_bt_fans);
		mBtAttentions = (TextView) v
				.findViewById(R.id.personal_center_bt_attentions);
		mBtSave = (TextView) v.findViewById(R.id.personal_center_bt_save);
		mBtCredit = (TextView) v.findViewById(R.id.personal_center_bt_credit);
		// Credit is hidden for app types 4 and 6, which matches updatePersonView skipping the
		// credit text for those types.
		if (Constants.APP_TYPE == 4 || Constants.APP_TYPE == 6) {
			mBtCredit.setVisibility(View.GONE);
		}
		mEditSignature = (EditText) v
				.findViewById(R.id.personal_center_signature_edit);
		mEditSignature.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Saves the signature when editing begins so onBackKeyDown can restore it.
				if (hasFocus) {
					mBtSave.setVisibility(View.VISIBLE);
					oldSignature = mEditSignature.getEditableText().toString();
				}
			}
		});
		mBtFans.setOnClickListener(this);
		mBtAttentions.setOnClickListener(this);
		mBtSave.setOnClickListener(this);
		mBtAttent.setOnClickListener(this);
		mBtCredit.setOnClickListener(this);
	}

	@Override
	public DataProviderContent getDataProvider() {
		return DataProviderPersonCenterContent.getInstance();
	}

	@Override
	public void getAllData(boolean deleteAll) {
		// Without params there is nothing to request; a logged-out user also gets no request and
		// loadFlag stays false, so the next onStart tries again.
		if (mParams == null) {
			return;
		}
		if (PreferenceUtil.getInstance(getActivity()).getBoolean(
				"preference_key_is_login")) {
			loadFlag = true;
			// Page 0 loads from the start, and deleteAll is passed straight to the data provider.
			getDataProvider().getContent(mQueue, getAllListener(), mParams,
					0, deleteAll, personId);
		}
	}

	@Override
	public void getMoreData() {
		// Stops overlapping load-more requests; the next page requested is mCurPage + 1.
		if (isGetingMoreFlag) {
			return;
		}
		isGetingMoreFlag = true;
		getDataProvider().getContent(mQueue, getMoreListener(), mParams,
				mCurPage + 1, false, personId);
	}

	@Override
	public void dealGetAllData(Content result) {
		if (result == null || result.getContent() == null) {
			return;
		}
		User bean = result.getContent().getUser();
		// Every post on this page belongs to the profile user, so each one gets that user and a
		// disabled head click before super.dealGetAllData renders the list.
		if (bean != null && result.getContent().getItems() != null) {
			for (ContentItem item : result.getContent().getItems()) {
				item.setUser(bean);
				item.setHeadClickEnable(false);
			}
		}
		super.dealGetAllData(result);
		setEnableGallery(true);
		updatePersonView(result);
		ContentItem[] items = result.getContent().getItems();
		// With no posts, the list gets a new adapter over an empty list, which replaces any rows
		// already shown.
		if (items == null || items.length <= 0) {
			setLoadingStatus(0);
			List<ContentItem> XMLItems = new ArrayList<ContentItem>();
			MyListAdapter mAdapter = new MyListAdapter(getActivity(),
					ContentItem_news_1.class, XMLItems);
			setListViewAdapter(mAdapter);
			updateDataChanged();
		}
	}

	private void updatePersonView(Content result) {
		User bean = result.getContent().getUser();
		if (bean == null) {
			return;
		}
		mTvName.setText(bean.getuName());
		ImageLoader imageLoader = ((MyApplication) (getActivity()
				.getApplicationContext())).getImageLoader();
		mImageHead.setDefaultImageResId(R.drawable.icon_personal_center);
		String url = bean.getuHead();
		// A missing or empty avatar URL is passed as an empty string.
		if (url != null && !url.equals("")) {
			mImageHead.setImageUrl(url, imageLoader);
		} else {
			mImageHead.setImageUrl("", imageLoader);
		}
		mAttentionCount = bean.getAttentionCount();
		mFanCount = bean.getFansCount();
		updateAttentsFansText();
		mEditSignature.setText(bean.getSignature());
		String id = PreferenceUtil.getInstance(getActivity()).getString(
				"preference_user_id");
		// On the owner's own profile the follow button is hidden and the signature stays editable.
		// For anyone else the follow text is set, which also stores the follow-state tag, and the
		// signature becomes read-only.
		if (!TextUtils.isEmpty(id) && id.equals(bean.getuid())) {
			mBtAttent.setVisibility(View.GONE);
		} else {
			setAttentBtText(bean.isAttention());
			mEditSignature.setEnabled(false);
			if (TextUtils.isEmpty(mEditSignature.getEditableText().toString())) {
				mEditSignature.setHint("该用户没有签名！");
			}
		}
		// Credit is shown and cached in preferences except for app types 4 and 6.
		if (Constants.APP_TYPE != 4 && Constants.APP_TYPE != 6) {
			mBtCredit.setText("积分 " + bean.getCredit());
			PreferenceUtil.getInstance(getActivity()).setInt(
					"preference_users_credit", bean.getCredit());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_center_attent:
			onAttentBtClicked();
			break;
		case R.id.personal_center_bt_attentions:
			toActivity("followlist", "关注");
			break;
		case R.id.personal_center_bt_fans:
			toActivity("fanslist", "粉丝");
			break;
		case R.id.personal_center_bt_save:
			onSaveBtClicked();
			break;
		case R.id.personal_center_bt_credit:
			WebViewActivity.gotoWebActivity(getActivity(), "");
			break;
		default:
			break;

		}

	}

	private void onAttentBtClicked() {
		// The tag holds the current follow state stored by setAttentBtText in updatePersonView; if
		// already following the request unfollows, otherwise it follows.
		final boolean isAtt = (Boolean) mBtAttent.getTag();
		String type = isAtt ? "unfollow"
				: "follow";
		String attUserId = PreferenceUtil.getInstance(getActivity()).getString(
				"preference_user_id");
		String beAttUserId = personId;
		SendApi.attentUser(mQueue, new GetDataListener<ResultBean>() {

					@Override
					public void onGetStarted() {
						mSendingDialog.show();
					}

					@Override
					public void onGetCompleted(GetDataResult res,
							ResultBean data) {
						mSendingDialog.dismiss();
						// On success the fan count changes by one and the button flips; for
						// example, 10 fans while not followed becomes 11 with the text 取消关注.
						if (res.isSuccess()) {
							if (!isAtt) {
								mFanCount++;
							} else {
								mFanCount--;
							}
							updateAttentsFansText();
							setAttentBtText(!isAtt);
						} else {
							ToastUtil.showToast(mActivity, R.string.net_error,
									R.drawable.ic_toast_sad);
						}
					}
				}, type, attUserId, beAttUserId);
	}

	private void setAttentBtText(boolean isAtt) {
		if (isAtt) {
			mBtAttent.setText("取消关注");
		} else {
			mBtAttent.setText("关注");
		}
		// The tag records the state so the next click knows which request to send.
		mBtAttent.setTag(isAtt);
	}

	private void onSaveBtClicked() {
		final String sign = mEditSignature.getEditableText().toString();
		String uid = PreferenceUtil.getInstance(getActivity()).getString(
				"preference_user_id");
		// An empty signature is refused with a toast, and no request is sent.
		if (TextUtils.isEmpty(sign)) {
			ToastUtil.showToast(mActivity, R.string.personal_input_sign,
					R.drawable.ic_toast_happy);
			return;
		}
		SendApi.sendSignature(mQueue, new GetDataListener<ResultBean>() {

					@Override
					public void onGetStarted() {
						mSendingDialog.show();
					}

					@Override
					public void onGetCompleted(GetDataResult res,
							ResultBean data) {
						mSendingDialog.dismiss();
						// After saving, editing ends: the save button hides, the keyboard closes,
						// and the new signature is cached in preferences.
						if (res.isSuccess()) {
							mEditSignature.clearFocus();
							mBtSave.setFocusable(true);
							mBtSave.setVisibility(View.GONE);
							UiUtil.hideSoftInput(mEditSignature);
							PreferenceUtil
									.getInstance(getActivity())
									.setString(
											"preference_users_signature",
											sign);
						} else {
							ToastUtil.showToast(mActivity, R.string.net_error,
									R.drawable.ic_toast_sad);
						}
					}

				}, uid, sign);
	}

	private void toActivity(String id, String title) {
		// Builds a native content target whose params id, followlist or fanslist, selects the user
		// list, and passes the person id so the list belongs to this profile.
		Params params = new Params();
		params.setId(id);
		params.setFlavor("userListContent");
		MenuTargetView menuTargetView = new MenuTargetView();
		menuTargetView.setType("native");
		menuTargetView.setTitle(title);
		menuTargetView.setFlavor("content");
		menuTargetView.setParams(params);
		Intent intent = new Intent(getActivity(), SlideContentActivity.class);
		intent.putExtra("INTENT_KEY_MENU_TARGETVIEW", menuTargetView);
		intent.putExtra("INTENT_KEY_MENU_ID", id);
		intent.putExtra("INTENT_KEY_PERSON_ID", personId);
		startActivityForResult(intent, 0);
	}

	private String oldSignature;

	@Override
	public boolean onBackKeyDown() {
		// Back while editing cancels the edit: the text returns to the value saved on focus, and
		// returning true consumes the key.
		if (mBtSave != null && mBtSave.getVisibility() == View.VISIBLE) {
			mBtSave.setVisibility(View.GONE);
			mEditSignature.clearFocus();
			mEditSignature.setText(oldSignature);
			oldSignature = "";
			return true;
		}
		return super.onBackKeyDown();
	}

	private void updateAttentsFansText() {
		int count = mAttentionCount;
		int fan = mFanCount;
		// Both labels are two characters long, so the colored span starts at index 2 in each; for
		// example, 关注12 colors characters 2 to 4, which is the count.
		int i = "关注".length();
		String text = "关注" + count;
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		style.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.color_theme)), i, text.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mBtAttentions.setText(style);

		text = "粉丝" + fan;
		style = new SpannableStringBuilder(text);
		style.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.color_theme)), i, text.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mBtFans.setText(style);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Releases the header views, the dialog and the cached strings when the fragment detaches.
		mHeadView = null;
		mImageHead = null;
		mEditSignature = null;
		mBtSave = null;
		mTvName = null;
		mBtAttent = null;
		mBtAttentions = null;
		mBtFans = null;
		mBtCredit = null;
		personId = null;
		mSendingDialog = null;
		oldSignature = null;
	}
}
