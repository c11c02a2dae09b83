/*
 * Shows a paged list of follow items for a category target passed in the fragment arguments, and
 * lets the signed-in user delete their own items and report any item. getAllData fetches the first
 * page through the shared follow data provider. dealGetAllData records the paging and
 * initListViewData builds the list and its adapter. getMoreData appends later pages through
 * getMoreListener and dealGetMoreData. A long press on an item owned by the stored user leads to
 * deleteFollow and then sendDeleteFollow, while onReportClick builds a reason dialog whose choice
 * onReportReasonClick sends.
 */
package com.welravio.app.shitai.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.shitai.Constants;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.login.LoginActivity;
import com.welravio.app.shitai.adapter.MyFollowListAdapter;
import com.welravio.app.shitai.adapter.MyListAdapter;
import com.welravio.app.shitai.base.BaseListContentFragment;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.BaseBean;
import com.welravio.app.shitai.bean.ProviderResult;
import com.welravio.app.shitai.bean.category.CategoryTargetView;
import com.welravio.app.shitai.bean.follow.Follow;
import com.welravio.app.shitai.bean.follow.FollowItem;
import com.welravio.app.shitai.bean.follow.User;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.common.UiUtil;
import com.welravio.app.shitai.interfaces.OnFollowActionListener;
import com.welravio.app.shitai.model.BaseDataProviderContent;
import com.welravio.app.shitai.model.DataProviderFollowContent;
import com.welravio.app.shitai.model.DataProviderListener;
import com.welravio.app.shitai.net.GetDataResult;
import com.welravio.app.shitai.request.GetJsonListener;
import com.welravio.app.shitai.ui.ContentItemText;
import com.welravio.app.shitai.ui.FollowItemView2;
import com.welravio.app.shitai.utils.ToastUtil;
import com.welravio.app.shitai.utils.UIUtils;
import com.welravio.app.shitai.widget.dialog.CustomCommonDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FollowListContentFragment extends BaseListContentFragment<FollowItem> implements
		OnFollowActionListener {

	protected MyListAdapter<FollowItem> mListAdapter;

	protected List<FollowItem> mListItems;

	protected Class<? extends BaseViewGroup<FollowItem>> mContentItemClass;

	protected RequestQueue mQueue;

	protected String mMenuId;

	/**
	 * Paging state from the last response; both start at -1, so hasMoreData is false until the
	 * first page arrives, because 0 < -1 fails.
	 */
	protected int mCurPage = -1;
	protected int mTotalPage = -1;
	protected CategoryTargetView mParams = null;

	/**
	 * Set while a next-page request is in flight, so repeated load-more triggers do not send
	 * duplicate requests; getMoreListener's callback clears it.
	 */
	protected boolean isGetingMoreFlag = false;

	/**
	 * Defaults used only when there are no arguments; present arguments overwrite them, with null
	 * for any absent key.
	 */
	protected String mBasePage = "-", mPageTitle = "-", mTabTitle = "-";

	private Dialog mSendingDialog;

	private CustomCommonDialog mReasonSelectDialog;

	/**
	 * Id of the category target, sent with delete requests; null when no target was passed.
	 */
	private String mSummaryId;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		Bundle bundle = getArguments();

		if (bundle != null) {
			mParams = (CategoryTargetView) bundle
					.getSerializable("INTENT_KEY_PARAM");
			mMenuId = bundle.getString("INTENT_KEY_MENU_ID");

			mBasePage = bundle.getString("page");
			mPageTitle = bundle.getString("pagetTitle");
			mTabTitle = bundle.getString("tabTitle");
			mSummaryId = mParams != null ? mParams.getId() : null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mQueue = Volley.newRequestQueue(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mSendingDialog = UiUtil.getProgressDialog(getActivity());
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Cancels pending requests and drops the queue, so the loading calls rely on the queue
		// created in onCreate and are valid only until here.
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		mListItems = null;
		mMenuId = null;
		mParams = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void getAllData(boolean needRefresh) {
		// Without a target from the arguments nothing is requested, and the loading status stays
		// as it was.
		if (mParams == null) {
			return;
		}

		// Always asks for page 0 for mParams; needRefresh is only passed on to the provider.
		getDataProvider().getContent(mQueue,
				new DataProviderListener<Follow>() {
					@Override
					public void onGetStarted() {
						// Loading status 1 is set only for an initial load; a refresh over
						// existing items keeps the list showing.
						if (mListItems == null || mListItems.size() == 0) {
							setLoadingStatus(1);
						}
					}

					@Override
					public void onGetCompleted(GetDataResult result,
							Follow provider) {
						// The response can arrive after the view is gone, so it is dropped before
						// any UI is touched.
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
				}, mParams, 0, needRefresh);
	}

	/**
	 * Returns the shared provider instance; override this to change where follow content comes
	 * from.
	 */
	public BaseDataProviderContent<Follow> getDataProvider() {
		return DataProviderFollowContent.getInstance();
	}

	/**
	 * Stores the paging from the response before building the list, so hasMoreData matches the
	 * loaded page; a null body or null content sets status 2 instead.
	 */
	public void dealGetAllData(Follow dapper) {
		if (dapper == null || dapper.getContent() == null) {
			setLoadingStatus(2);
		} else {
			mTotalPage = dapper.getTotalPage();
			mCurPage = dapper.getCurrentPage();
			setEnableGallery(false);
			initListViewData(dapper.getContent().getItems());
			updateDataChanged();
		}
	}

	/**
	 * Each call replaces the list with a fresh copy of the items and a new adapter, so a refresh
	 * discards appended pages. mContentItemClass is set before setDataOver, so a subclass can
	 * replace it through that hook before the adapter is built.
	 */
	protected void initListViewData(FollowItem[] items) {
		if (items == null || items.length == 0) {
			setLoadingStatus(2);
			return;
		}
		mContentItemClass = FollowItemView2.class;
		mListItems = new ArrayList<FollowItem>();
		mListItems.addAll(Arrays.asList(items));
		setDataOver();
		mListAdapter = new MyFollowListAdapter(getActivity(),
				mContentItemClass, mListItems, FollowListContentFragment.this);
		setListViewAdapter(mListAdapter);
	}

	@Override
	public void getMoreData() {
		// Requests the page after the current one; after page 0 of 3, for example, it asks for
		// page 1.
		if (!isGetingMoreFlag) {
			isGetingMoreFlag = true;
			getDataProvider().getContent(mQueue, getMoreListener(), mParams,
					mCurPage + 1);
		}

	}

	public DataProviderListener<Follow> getMoreListener() {
		return new DataProviderListener<Follow>() {
			@Override
			public void onGetStarted() {

			}

			@Override
			public void onGetCompleted(GetDataResult result, Follow provider) {
				// The flag is cleared before the destroyed check, so a response that arrives after
				// the view is gone never blocks a later request.
				isGetingMoreFlag = false;
				if (isViewDestroyed()) {
					return;
				}

				if (result.isSuccess()) {
					dealGetMoreData(provider);
				} else {
					ToastUtil.showToast(mActivity, R.string.net_error,
							R.drawable.ic_toast_sad);
				}
			}
		};
	}

	/**
	 * The page counters are updated even when the response has no items; new items are appended in
	 * response order and the adapter is refreshed.
	 */
	private void dealGetMoreData(Follow dapper) {

		mTotalPage = dapper.getTotalPage();
		mCurPage = dapper.getCurrentPage();
		if (dapper.getContent() == null || dapper.getContent().getItems() == null) {
			return;
		}
		mListItems.addAll(Arrays.asList(dapper.getContent().getItems()));
		updateDataChanged();
	}

	@Override
	public boolean hasMoreData() {
		// Pages count from zero. With current page 1 of 3 total, 2 < 3, so more pages exist; with
		// current page 2, 3 < 3 fails, so none are left.
		return mCurPage + 1 < mTotalPage;
	}

	@Override
	public boolean dealOnListItemLongClick(int position) {
		// 长按判断是否是用户自己的条目，如果是则删除
		String userId = PreferenceUtil.getInstance(getActivity()).getString(
				"preference_user_id");
		// No stored user id means nobody is signed in, so the long press is left unhandled.
		if (TextUtils.isEmpty(userId)) {
			return false;
		}

		User u = mListItems.get(position).getUser();
		if (u == null) {
			return false;
		}
		String uid = u.getuid();
		// Only the owner's items get the delete prompt, but true is still returned for other
		// users' items, so the press counts as handled.
		if (!TextUtils.isEmpty(uid) && uid.equals(userId)) {
			deleteFollow(position);
		}
		return true;
	}

	public List<FollowItem> getListItems() {
		return mListItems;
	}

	/**
	 * Shows a confirm dialog: the positive button sends the delete, and the negative button only
	 * closes the dialog.
	 */
	protected void deleteFollow(final int pos) {
		UiUtil.getDialog(getActivity(), R.string.notice,
				R.string.notice_config_delete,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendDeleteFollow(pos);
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	private void sendDeleteFollow(final int pos) {
		String userId = PreferenceUtil.getInstance(getActivity()).getString(
				"preference_user_id");
		// The comment id is fixed when the request is sent, and the item with that id is removed on
		// success.
		final String followId = getId(pos, mListItems);
		// The menu id here comes from mParams, while reports use mMenuId taken from the arguments.
		mAPI.deleteFollow(getMenuId(), followId, mSummaryId,
				userId, new GetJsonListener<BaseBean>() {

					@Override
					public void onStart() {
						mSendingDialog.show();
					}

					@Override
					public void onSuccess(BaseBean bean) {
						mSendingDialog.dismiss();

						if (isViewDestroyed()) {
							return;
						}

						// Success means the status text equals success; any other status shows the
						// server message instead.
						if (bean != null && bean.getStatus().equals("success")) {
							ToastUtil.showToast(mActivity,
									R.string.delete_success,
									R.drawable.ic_toast_happy);
							// Searches by id rather than reusing pos, because the list may have
							// changed while the request was pending; only the first match is
							// removed.
							for (int i = 0; i < mListItems.size(); i++) {
								if (TextUtils.equals(followId, mListItems.get(i).getId())) {
									mListItems.remove(i);
									break;
								}
							}
							mListAdapter.notifyDataSetChanged();
						} else if (bean != null) {
							ToastUtil.showToast(getActivity(),
									bean.getMessage(),
									R.drawable.ic_toast_sad);
							// A server message equal to this fixed text also opens the login
							// screen.
							if ("Token已过期，请重新登录！".equals(bean.getMessage())) {
								startActivity(new Intent(getActivity(),
										LoginActivity.class));
							}
						}
					}

					@Override
					public void onFailed(ProviderResult result) {
						ToastUtil.showToast(mActivity,
								R.string.delete_faliure, R.drawable.ic_toast_sad);
						mSendingDialog.dismiss();
					}
				});
	}

	/**
	 * Returns the id of the item at the given position; a position outside the list makes List.get
	 * throw.
	 */
	public String getId(int position, List<FollowItem> list) {
		return list.get(position).getId();
	}

	public String getMenuId() {
		return mParams.getMenuId();
	}

	/**
	 * Hook called after the default item view class is set and before the adapter is created; it
	 * does nothing here.
	 */
	public void setDataOver() {
	}

	@Override
	public void onReportClick(final String id, int position) {
		// Nothing happens unless UIUtils.checkIsLogin passes.
		if (!UIUtils.checkIsLogin(getActivity())) {
			return;
		}

		// 每次重新创建，保证举报的是当前条目
		createReasonDialog(id);

		mReasonSelectDialog.show();
	}

	/**
	 * Builds the reason list from Constants.reportReason, so a tapped position indexes that same
	 * array in onReportReasonClick. The dialog is dismissed before the report is sent.
	 */
	private void createReasonDialog(final String id) {
		CustomCommonDialog.Builder builder = new CustomCommonDialog.Builder(
				getActivity());
		List<String> list = new ArrayList<String>();
		list.addAll(Arrays.asList(Constants.reportReason));
		MyListAdapter<String> adapter = new MyListAdapter<String>(
				getActivity(), ContentItemText.class, list);
		builder.setTitle(R.string.pelease_select)
				.setAdapter(adapter)
				.setOnClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id2) {
						mReasonSelectDialog.dismiss();
						onReportReasonClick(id, position);
					}
				})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

		mReasonSelectDialog = builder.create();
	}

	private void onReportReasonClick(String id, int position) {
		String userId = PreferenceUtil.getInstance(getActivity()).getString(
				"preference_user_id");
		// Sends the reason text, not its index, together with the item id, the menu id from the
		// arguments and the stored user id.
		mAPI.report(mMenuId, id, userId, Constants.reportReason[position],
				new GetJsonListener<BaseBean>() {

					@Override
					public void onStart() {
						mSendingDialog.show();
					}

					@Override
					public void onSuccess(BaseBean bean) {
						mSendingDialog.dismiss();

						if (isViewDestroyed()) {
							return;
						}

						// Uses the same status check as deletes; a report leaves the list
						// unchanged.
						if (bean != null && bean.getStatus().equals("success")) {
							ToastUtil.showToast(mActivity,
									R.string.report_success,
									R.drawable.ic_toast_happy);
						} else if (bean != null) {
							ToastUtil.showToast(getActivity(),
									bean.getMessage(),
									R.drawable.ic_toast_sad);
						}
					}

					@Override
					public void onFailed(ProviderResult result) {
						mSendingDialog.dismiss();
						ToastUtil.showToast(getActivity(),
								R.string.operater_error_check_net,
								R.drawable.ic_toast_sad);
					}
				});
	}
}
