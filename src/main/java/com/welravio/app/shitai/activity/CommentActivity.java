/*
 * Shows the comments of one post and lets the signed-in user write a comment or a reply, report a
 * comment, or delete one of their own. onCreate reads the intent extras into fields, builds an
 * adapter over mListItems, then loads the list through DataProviderFollowContent on this
 * activity's Volley queue; each load replaces the list and sets a LoadingView status. Sending,
 * reporting and deleting go through mAPI, show mSendingDialog while running, and on success edit
 * mListItems in place before refreshing the adapter. mFlag and mUser carry the reply target from
 * the tap or button to the send callback, and onDestroy sets isViewDestroyed, which those
 * callbacks check.
 */
package com.welravio.app.shitai.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welravio.app.shitai.Constants;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.login.LoginActivity;
import com.welravio.app.shitai.adapter.MyFollowListAdapter;
import com.welravio.app.shitai.adapter.MyListAdapter;
import com.welravio.app.shitai.base.BaseConfigActivity;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.BaseBean;
import com.welravio.app.shitai.bean.ProviderResult;
import com.welravio.app.shitai.bean.category.CategoryTargetView;
import com.welravio.app.shitai.bean.follow.Follow;
import com.welravio.app.shitai.bean.follow.FollowItem;
import com.welravio.app.shitai.bean.follow.User;
import com.welravio.app.shitai.bean.summary.Summary;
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
import com.welravio.app.shitai.utils.BuryUtils;
import com.welravio.app.shitai.utils.ToastUtil;
import com.welravio.app.shitai.utils.UIUtils;
import com.welravio.app.shitai.widget.LoadingView;
import com.welravio.app.shitai.widget.dialog.CommentDialog;
import com.welravio.app.shitai.widget.dialog.CommentNewDialog;
import com.welravio.app.shitai.widget.dialog.CustomCommonDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 评论列表 activity
 *
 */

public class CommentActivity extends BaseConfigActivity implements OnFollowActionListener {

	/**
	 * The click handlers treat position 1 of this list as index 0 of mListItems, so every row
	 * position is shifted by one.
	 */
	@Bind(R.id.id_content_listview)
	PullToRefreshListView mPullListView;
	@Bind(R.id.id_content_loading_view)
	LoadingView mLoadingView;

	@Bind(R.id.tv_cotent)
	TextView mTvCotent;

	@Bind(R.id.lay_comment)
	FrameLayout mLayComment;
	@Bind(R.id.tv_publish)
	TextView mTvPublish;

	private Dialog mSendingDialog;
	private MyListAdapter<FollowItem> mListAdapter;
	/**
	 * Row view class that the adapter instantiates for each comment.
	 */
	protected Class<? extends BaseViewGroup<FollowItem>> mContentItemClass;
	protected ListView mActureListView;

	/**
	 * The adapter holds this same instance, so loads and edits change its contents and never
	 * replace it; it is set to null in onDestroy.
	 */
	protected List<FollowItem> mListItems;

	protected RequestQueue mQueue;
	protected CategoryTargetView mTargetView;

	/**
	 * Id of the target view, sent with each delete request.
	 */
	private String mSummaryId;
	private CustomCommonDialog mReasonSelectDialog;

	private String mMenuId;

	/**
	 * Must be non-empty, or onSendReplayClicked returns without sending or showing anything.
	 */
	private String mId; // 主贴id
	private String mBasePage;
	private String mPageTitle;
	private String mTitle;
	private String mTabTitle;
	private CommentNewDialog mCommentDialog;
	/**
	 * Reply target: first taken from the intent, then replaced by the author of whichever row is
	 * tapped.
	 */
	private User mUser;
	/**
	 * True when the next comment is a reply to mUser; written by onCommentReplay and read when the
	 * send request is built.
	 */
	private boolean mFlag;
	private int mIndex;

	private int mFollowIndex;// follow 的position

	private boolean isFirst = true;
	/**
	 * Set in onDestroy; the send, report and delete callbacks check it before touching the screen.
	 */
	private boolean isViewDestroyed = false;

	/**
	 * Each extra key here must match the key read back in initView, including "pagetTitle". user
	 * is cast to Serializable, so the cast throws unless User implements it.
	 */
	public static void open(Context context, CategoryTargetView targetView, String menuId, String page, String pageTitle,String tabTitle,String id,User user,
	                        boolean flag,int index,int followIndex,String title) {

		Intent intent = new Intent(context, CommentActivity.class);
		intent.putExtra("INTENT_KEY_PARAM", targetView);
		intent.putExtra("INTENT_KEY_MENU_ID", menuId);
		intent.putExtra("page", page);
		intent.putExtra("pagetTitle", pageTitle);
		intent.putExtra("tabTitle", tabTitle);
		intent.putExtra("id", id);
		intent.putExtra("user", (Serializable) user);
		intent.putExtra("flag", flag);
		intent.putExtra("index", index);
		intent.putExtra("followIndex", followIndex);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);

		// Views must be bound before initView, which sets the adapter on mPullListView; initView
		// must also run before the load, which needs mQueue, mTargetView and mListItems.
		ButterKnife.bind(this);
		initView();
		initRefreshListView();
		getAllData(false);
	}

	private void initView() {

		mTargetView = (CategoryTargetView) getIntent().getSerializableExtra("INTENT_KEY_PARAM");
		mMenuId = getIntent().getStringExtra("INTENT_KEY_MENU_ID");
		mBasePage = getIntent().getStringExtra("page");
		mPageTitle = getIntent().getStringExtra("pagetTitle");
		mTabTitle = getIntent().getStringExtra("tabTitle");
		mId = getIntent().getStringExtra("id");
		mUser = (User) getIntent().getSerializableExtra("user");
		mFlag = getIntent().getBooleanExtra("flag",false);
		mIndex = getIntent().getIntExtra("index",0);
		mFollowIndex = getIntent().getIntExtra("followIndex", 0);
		mTitle = getIntent().getStringExtra("title");
		// 分享 的id，删除评论时需要用这个
		mSummaryId = mTargetView.getId();
		// One request queue per activity, cancelled and stopped in onDestroy.
		mQueue = Volley.newRequestQueue(this);

		mListItems = new ArrayList<>();

		mContentItemClass = FollowItemView2.class;
		// Passing this as the follow-action listener lets report clicks inside a row reach
		// onReportClick.
		mListAdapter = new MyFollowListAdapter(this, mContentItemClass, mListItems, this);
		mPullListView.setAdapter(mListAdapter);

		mSendingDialog = UiUtil.getProgressDialog(this);

	}

	private void initRefreshListView() {

		// Only pulling from the top is enabled, so the list is refreshed but never paged further.
		mPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mActureListView = mPullListView.getRefreshableView();
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// A pull refresh passes true, which empties the provider's cache and asks the server
				// again. The first load in onCreate passes false and may be answered from the cache.
				getAllData(true);

			}
		});

		mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long i) {

				// Example: tapping the first comment gives position 1, which is index 0; its
				// author becomes the reply target before the dialog opens.
				mUser = mListItems.get(position - 1).getUser();
				onCommentReplay(true);
				BuryUtils.buryPoint(CommentActivity.this,mBasePage,mPageTitle+"_"+mTitle,mListItems.get(position - 1).getContent(),"点击",mListItems.get(position - 1).getContent());
			}
		});

		// 长按
		mPullListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returns false, leaving the press unconsumed, when nobody is signed in or the
				// comment has no author. Otherwise it consumes the press, and only offers deletion
				// when the author's uid equals the signed-in uid.
				String uid = PreferenceUtil.getInstance(CommentActivity.this).getString("preference_user_id");
				if (TextUtils.isEmpty(uid) || mListItems.get(position - 1).getUser() == null) {
					return false;
				}
				String authorUid = mListItems.get(position - 1).getUser().getuid();
				if (!TextUtils.isEmpty(authorUid) && authorUid.equals(uid)) {
					deleteFollow(position - 1);
				}

				return true;
			}
		});

		mPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows from the current list each time the activity returns to the foreground.
		mListAdapter.notifyDataSetChanged();

	}

	// 加载完成后操作
	public void dataLoadingOver() {

		// The field is null after ButterKnife.unbind in onDestroy, so the check keeps a late call
		// from failing.
		if (mPullListView != null) {
			mPullListView.onRefreshComplete();

		}
	}


	/**
	 * Status codes used in this class: 1 while loading an empty list, 0 after a successful load, 2
	 * when the result has no content, 3 when the load fails.
	 */
	public void setLoadingStatus(int loadingStatus) {
		mLoadingView.setStatus(loadingStatus);
	}


	private void getAllData(final boolean refresh) {
		getDataProvider().getContent(mQueue, new DataProviderListener<Follow>() {
			@Override
			public void onGetStarted() {
				// The loading state is shown only when nothing is on screen, so a pull refresh
				// keeps the current rows visible.
				if (mListItems == null || mListItems.size() == 0) {
					setLoadingStatus(1);
				}
			}

			@Override
			public void onGetCompleted(GetDataResult dataResult, Follow result) {

				// After destruction the result is dropped. Otherwise the pull header is stopped
				// first, whatever the outcome.
				if (isActivityDestroyed()) {
					return;
				}
				dataLoadingOver();
				if (dataResult.isSuccess()) {
					// Status 0 is set before the content is checked, so dealGetAllData may still
					// change it to 2.
					setLoadingStatus(0);
					dealGetAllData(result);
				} else {
					setLoadingStatus(3);
				}
			}

		}, mTargetView, 0, refresh);
	}

	public BaseDataProviderContent<Follow> getDataProvider() {
		return DataProviderFollowContent.getInstance();
	}

	private void dealGetAllData(Follow result) {

		// On a null result or empty content the current rows are left as they are and only the
		// status changes.
		if (result == null || result.getContent() == null) {
			setLoadingStatus(2);
			return;
		}

		FollowItem[] lists = result.getContent().getItems();
		// Clearing and then refilling makes a load replace the rows rather than append to them.
		mListItems.clear();
		mListItems.addAll(Arrays.asList(lists));
		mListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Views are unbound first and the flag set next; pending requests are then cancelled and
		// the queue stopped and dropped.
		ButterKnife.unbind(this);
		this.isViewDestroyed = true;
		// 清除Request队列
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		mListItems = null;
	}

	// ////////////////////////////////////////////回复
	@OnClick({R.id.lay_comment, R.id.tv_publish})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.lay_comment:
			case R.id.tv_publish:
				// Both the comment bar and the publish button start a top-level comment, with flag
				// false, rather than a reply.
				onCommentReplay(false);
				BuryUtils.buryPoint(CommentActivity.this,mBasePage,mPageTitle,mTitle,"点击",mTitle);
				break;
			default:
				break;
		}
	}

	/* 若是自己回复自己的话则不出现dialog */
	private void onCommentReplay(boolean flag) {

		// The flag is stored even when the method returns early, so the next send uses it.
		mFlag = flag;
		String uid = PreferenceUtil.getInstance(this).getString("preference_user_id");
		// A reply is not offered when there is no target user or the target is the signed-in user;
		// for example, tapping your own comment does nothing.
		if (flag && (mUser == null || uid.equals(mUser.getuid()))) {
			return;
		}
		showCommentDialog(mTitle);

		// A reply shows the target's name in the hint; a top-level comment shows the default
		// prompt.
		if (flag) {
			mCommentDialog.setEditHint("回复 " + mUser.getuName() + ":");
		} else {
			mCommentDialog.setEditHint("我来说两句");
		}
	}


	private void showCommentDialog(final String title) {

		// The dialog and its send listener are created once, so the title forwarded is the one
		// from the first call; every caller passes mTitle.
		if (mCommentDialog == null) {
			mCommentDialog = new CommentNewDialog(this);
			mCommentDialog.setOnSendClickListener(new CommentDialog.OnSendClickListener() {
				@Override
				public void onSendClick(final String content) {
					onSendReplayClicked(content, title);
				}
			});
		}
		mCommentDialog.show();
	}

	// 发送回复
	public void onSendReplayClicked(final String content, final String title) {

		if (TextUtils.isEmpty(mId)) {
			return;
		}
		String commentStr = content.trim();
		// Whitespace-only input is trimmed to empty and gets a toast instead of a request.
		if (TextUtils.isEmpty(commentStr)) {

			ToastUtil.showToast(this, R.string.comment_content_is_null, R.drawable.ic_toast_happy);
			return;
		}
		String uid = PreferenceUtil.getInstance(CommentActivity.this).getString("preference_user_id");
		// noUid stays null for a top-level comment. For a reply it is mUser's uid, chosen by the
		// mFlag value from the last onCommentReplay.
		String noUid = null;
		if (mFlag)
			noUid = mUser.getuid();
		mAPI.sendExposeComment(mMenuId, mId, uid, noUid, commentStr, new GetJsonListener<Summary>() {

			@Override
			public void onStart() {
				mSendingDialog.show();
			}

			@Override
			public void onSuccess(Summary result) {
				// After destruction this returns without dismissing the progress dialog.
				if (isViewDestroyed) {
					return;
				}
				// 发送成功
				if (result != null && result.getStatus().equals("success")) {
					BuryUtils.buryPoint(CommentActivity.this,"报料",mPageTitle,mTabTitle+"_"+mTitle,"写评论",content+"_"+title);
					dealFollowChanged(result, mIndex);
				} else if (result != null) {
					ToastUtil.showToast(CommentActivity.this, result.getMessage(), R.drawable.ic_toast_sad);
					// The token-expired message opens the login screen after the toast.
					if ("Token已过期，请重新登录！".equals(result.getMessage())) {
						startActivity(new Intent(CommentActivity.this, LoginActivity.class));
					}
				}
				// Reached on success, on an error status and on a null result alike.
				mSendingDialog.dismiss();
			}

			@Override
			public void onFailed(ProviderResult result) {
				mSendingDialog.dismiss();
				ToastUtil.showToast(CommentActivity.this, R.string.operater_error_check_net, R.drawable.ic_toast_sad);
			}

		});

	}


	/**
	 * The first hot follow in the response is taken as the new comment and inserted at the top,
	 * and its avatar is overwritten with the locally saved face URL. Example: hotFollows [A, B]
	 * inserts A at index 0 and ignores B; an empty array changes nothing.
	 */
	private void dealFollowChanged(Summary result, int index) {

		if (result == null || result.getContent() == null || result.getContent().getHotFollows().length <= 0) {
			return;
		}
			List<FollowItem> list = Arrays.asList(result.getContent().getHotFollows());
			mListItems.add(0, list.get(0));
			mListItems.get(0).getUser().setuHead(PreferenceUtil.getInstance(this).getString("preference_users_face_url"));
			mListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onReportClick(final String followId, final int followIindex) {
		// 未登录则不举报
		if (!UIUtils.checkIsLogin(this))
			return;
		// A new reason dialog is built on every report and replaces the previous one in
		// mReasonSelectDialog.
		createReasonDialog(followId);
		mReasonSelectDialog.show();
	}

	private void createReasonDialog(final String followId) {

		CustomCommonDialog.Builder builder = new CustomCommonDialog.Builder(this);

		ArrayList<String> list = new ArrayList<>();
		// The clicked position indexes Constants.reportReason again when the request is sent, so
		// this list must keep the array's order.
		list.addAll(Arrays.asList(Constants.reportReason));
		MyListAdapter<String> listAdapter = new MyListAdapter<String>(this, ContentItemText.class, list);
		builder.setTitle(R.string.pelease_select).setAdapter(listAdapter).setOnClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The chooser is closed before the request starts, and the request's progress
				// dialog takes over.
				mReasonSelectDialog.dismiss();
				onReportReasonClick(followId, position);
			}

		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		mReasonSelectDialog = builder.create();
	}

	private void onReportReasonClick(final String followId, int reason) {

		String uid = PreferenceUtil.getInstance(CommentActivity.this).getString("preference_user_id");

		// The reason's text is sent, not its position.
		mAPI.report(mMenuId, followId, uid, Constants.reportReason[reason], new GetJsonListener<BaseBean>() {

			@Override
			public void onStart() {
				mSendingDialog.show();
			}

			@Override
			public void onSuccess(BaseBean result) {

				// Unlike the send callback, this dismisses the dialog before the destroyed check.
				mSendingDialog.dismiss();
				if (isViewDestroyed) {
					return;
				}
				// 发送成功
				if (result != null && result.getStatus().equals("success")) {

					ToastUtil.showToast(CommentActivity.this, R.string.report_success, R.drawable.ic_toast_happy);
					// Reporting leaves the list unchanged; each item with the reported id is only
					// logged.
					for (int i = 0; i < mListItems.size(); i++) {
						if (followId.equals(mListItems.get(i).getId())) {
							BuryUtils.buryPoint(CommentActivity.this, mBasePage, mPageTitle + "_" + mTabTitle, mTitle, "举报", mListItems.get(i).getContent());
						}
					}
				} else if (result != null) {
					ToastUtil.showToast(CommentActivity.this, result.getMessage(), R.drawable.ic_toast_sad);
				}

			}

			@Override
			public void onFailed(ProviderResult result) {
				mSendingDialog.dismiss();
				ToastUtil.showToast(CommentActivity.this, R.string.operater_error_check_net, R.drawable.ic_toast_sad);

			}

		});
	}


	/** 删除评论 @param pos */
	protected void deleteFollow(final int pos) {

		// The confirm button sends the delete; the cancel listener does nothing more than the
		// dialog's own closing.
		Dialog dialog = UiUtil.getDialog(this, R.string.notice, R.string.notice_config_delete, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				sendDeleteFollow(pos);
			}
		}, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		dialog.show();
	}

	/** 删除评论 */
	private void sendDeleteFollow(final int pos) {

		String uid = PreferenceUtil.getInstance(CommentActivity.this).getString("preference_user_id");
		// The comment id is fixed when the request is sent, and the item with that id is removed on success.
		final String followId = mListItems.get(pos).getId();
		mAPI.deleteFollow(mMenuId, followId, mSummaryId, uid, new GetJsonListener<BaseBean>() {

			@Override
			public void onStart() {
				mSendingDialog.show();
			}

			@Override
			public void onSuccess(BaseBean result) {
				// Dismissed first, so the dialog closes even if the activity is already destroyed.
				mSendingDialog.dismiss();
				if (isViewDestroyed) {
					return;
				}
				// 发送成功
				if (result != null && result.getStatus().equals("success")) {

					ToastUtil.showToast(CommentActivity.this, R.string.delete_success, R.drawable.ic_toast_happy);
					// The list is searched by id rather than by pos because it may have changed
					// while the request ran. Example: deleting index 2 while a new comment is
					// inserted at index 0 still removes the right item, now at index 3.
					for (int i = 0; i < mListItems.size(); i++) {
						if (TextUtils.equals(followId, mListItems.get(i).getId())) {
							mListItems.remove(i);
							break;
						}
					}
					mListAdapter.notifyDataSetChanged();

				} else if (result != null) {
					ToastUtil.showToast(CommentActivity.this, result.getMessage(), R.drawable.ic_toast_sad);
					if ("Token已过期，请重新登录！".equals(result.getMessage())) {
						startActivity(new Intent(CommentActivity.this, LoginActivity.class));
					}
				}

			}

			@Override
			public void onFailed(ProviderResult result) {
				// On a network failure the item is kept and a delete-failure toast is shown.
				ToastUtil.showToast(CommentActivity.this, R.string.delete_faliure, R.drawable.ic_toast_sad);
				mSendingDialog.dismiss();
			}

		});
	}

}
