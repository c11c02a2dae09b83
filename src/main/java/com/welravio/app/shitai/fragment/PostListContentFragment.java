/*
 * Shows a list of posts and handles the per-post actions that the list adapter reports through the
 * OnPostActionListener callbacks: delete, report, like, share, reply and more. Each network action
 * shows the shared progress dialog when it starts. When the reply arrives it returns early if the
 * view is gone, then updates the ContentItem at the given list index and refreshes the list
 * through updateDataChanged(). While the fragment is started, a self-rescheduling task also calls
 * updateDataChanged() every second. onReplayClicked stores the reply target (post id, user, item
 * and follow indexes), and the reply-sending and follow delete/copy paths read that stored state
 * later, so they depend on it having run first.
 */
package com.welravio.app.shitai.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.shitai.Constants;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.CommentActivity;
import com.welravio.app.shitai.activity.SummaryFollowActivity;
import com.welravio.app.shitai.activity.login.LoginActivity;
import com.welravio.app.shitai.adapter.MyListAdapter;
import com.welravio.app.shitai.adapter.MyPostListAdapter;
import com.welravio.app.shitai.api.SendApi;
import com.welravio.app.shitai.bean.BaseBean;
import com.welravio.app.shitai.bean.DownLoadItem;
import com.welravio.app.shitai.bean.ProviderResult;
import com.welravio.app.shitai.bean.category.CategoryTargetView;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.bean.follow.User;
import com.welravio.app.shitai.bean.summary.Summary;
import com.welravio.app.shitai.common.MomentsDownloadManager;
import com.welravio.app.shitai.common.MyLog;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.common.ShareCommon;
import com.welravio.app.shitai.common.UiUtil;
import com.welravio.app.shitai.interfaces.OnPostActionListener;
import com.welravio.app.shitai.net.GetDataListener;
import com.welravio.app.shitai.net.GetDataResult;
import com.welravio.app.shitai.request.GetJsonListener;
import com.welravio.app.shitai.ui.ContentItemPostView;
import com.welravio.app.shitai.ui.ContentItemPostView2;
import com.welravio.app.shitai.ui.ContentItemText;
import com.welravio.app.shitai.utils.BuryUtils;
import com.welravio.app.shitai.utils.ToastUtil;
import com.welravio.app.shitai.utils.UIUtils;
import com.welravio.app.shitai.widget.dialog.CommentDialog;
import com.welravio.app.shitai.widget.dialog.CustomCommonDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class PostListContentFragment extends ListContentFragment implements OnPostActionListener
{
	/**
	 * Found in the layout, and used here as the view whose postDelayed drives the periodic refresh
	 * in updateView().
	 */
	private ImageView mSendBt;
	/**
	 * Progress dialog shown during every request. It is nulled in onDestroyView and onDetach,
	 * which is why the failure callbacks check it for null.
	 */
	private Dialog mSendingDialog;
	/**
	 * Rebuilt by createReasonDialog on each report click, so its item listener captures that
	 * post's id and title.
	 */
	private CustomCommonDialog mReasonSelectDialog;
	/**
	 * Volley queue created in onCreate and used by SendApi.deletePostFollow; onDetach cancels,
	 * stops and nulls it.
	 */
	protected RequestQueue mQueue;

	/**
	 * Reply target set by onReplayClicked; onSendReplayClicked and dealAlertSelected read these
	 * values later.
	 */
	private String replayId;
	private User replayToUser;
	private boolean replayFlag;
	private int replayIndex;
	private int replayFollowIndex;
	private AlertDialog mAlertDialog;
	/**
	 * Index 0 deletes the selected follow and index 1 copies its text, matching the cases in
	 * dealAlertSelected.
	 */
	private String[] mAlertContents = { "删除", "复制" };
	/**
	 * True between onStart and onStop; the refresh task in updateView reposts itself only while it
	 * is true.
	 */
	private boolean updateFlag = false;
	private CommentDialog mCommentDialog;
	/**
	 * Title from the last onReplayClicked, passed on to SummaryFollowActivity by onMoreClicked.
	 */
	private String mTitle;
	/**
	 * Page and tab labels read from the fragment arguments in onCreateView, then passed to
	 * sharing, analytics and CommentActivity.
	 */
	private String mBasePage;
	private String mPageTitle;
	private String mTabTitle;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mQueue = Volley.newRequestQueue(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.content_fragment_postlist, null);
		// getArguments() must be set before the view is created, because a missing bundle throws
		// here.
		mBasePage = getArguments().getString("page");
		mPageTitle = getArguments().getString("pagetTitle");
		mTabTitle = getArguments().getString("tabTitle");
		mSendBt = (ImageView)view.findViewById(R.id.content_fragment_post_replay_bt);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The options dialog is built once per view, and the index of the chosen item goes to
		// dealAlertSelected.
		builder.setItems(mAlertContents, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dealAlertSelected(which);
			}
		});

		mAlertDialog = builder.create();
		mAlertDialog.setCanceledOnTouchOutside(true);
		mSendingDialog = UiUtil.getProgressDialog(getActivity());
		return view;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// The flag is raised before updateView() so that the first run of the task reposts itself.
		updateFlag = true;
		updateView();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		ShareCommon.getInstance().statusChange2Pause();
		// The pending task still runs once more, but it then sees false and stops reposting.
		updateFlag = false;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		mAlertDialog = null;
		mSendingDialog = null;
	}

	public void onDetach()
	{
		super.onDetach();
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		mAlertDialog = null;
		mAlertContents = null;
		mSendingDialog = null;
	}

	// 更新评论变化
	private void updateView()
	{
		// After onStart the first refresh runs at 1500 ms and later ones every 1000 ms (1.5 s, 2.5
		// s, 3.5 s, and so on) until updateFlag turns false.
		mSendBt.postDelayed(new Runnable()
		{
			public void run()
			{
				updateDataChanged();
				if (updateFlag)
				{
					mSendBt.postDelayed(this, 1000);
				}
			}
		}, 1500);

	}

	public boolean onBackKeyDown()
	{
		return false;
	}

	@Override
	public void initListViewData(ContentItem[] noticeTrend)
	{
		// The type of the first item picks the row view class for the whole list: "post" gives
		// ContentItemPostView and "post_2" gives ContentItemPostView2. An empty or other type
		// returns without setting an adapter, and a null or empty array sets loading status 2.
		if (noticeTrend != null && noticeTrend.length > 0)
		{
			String type = noticeTrend[0].getType();
			if (TextUtils.isEmpty(type))
			{
				return;
			}

			Class itemViewClass = null;
			if (type.equals("post")) {
				itemViewClass = ContentItemPostView.class;
			} else if (type.equals("post_2")) {
				itemViewClass = ContentItemPostView2.class;
			}

			if (itemViewClass == null)
			{
				return;
			}

			// The array is copied into a new list so later removals and updates work on a mutable
			// list.
			mListItems = new ArrayList<ContentItem>();
			mListItems.addAll(Arrays.asList(noticeTrend));
			setListViewAdapter(new MyPostListAdapter(getActivity(), itemViewClass, getListItems(), this));
		} else
		{
			setLoadingStatus(2);
		}
	}

	/**
	 * Requires a logged-in user, then asks for confirmation; only the positive button sends the
	 * delete, and the negative listener does nothing.
	 */
	public void onDeleteClicked(final String id, final int pos, final String title)
	{
		if (!UIUtils.checkIsLogin(getActivity()))
		{
			return;
		}
		UiUtil.getDialog(getActivity(), R.string.notice, R.string.notice_config_delete, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				sendDeletePost(id, pos, title);
			}
		}, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{

			}
		}).show();

	}

	private void sendDeletePost(final String id, final int index, final String title)
	{
		PreferenceUtil pref = PreferenceUtil.getInstance(getActivity());
		String userId = pref.getString("preference_user_id");
		mAPI.deleteExpose(mMenuId, id, userId, new GetJsonListener<BaseBean>()
		{

			@Override
			public void onStart()
			{
				mSendingDialog.show();
			}

			@Override
			public void onSuccess(BaseBean result)
			{
				// Returning early when the view is destroyed also keeps the dismiss below from
				// touching a dialog that onDestroyView has nulled.
				if (isViewDestroyed())
					return;
				if (result != null && result.getStatus().equals("success"))
				{
					ToastUtil.showToast(mActivity, R.string.delete_success, R.drawable.ic_toast_happy);
					BuryUtils.buryPoint(getActivity(), "报料", "报料", mTabTitle, "删除", title);
					// Removes the item at the index captured when the delete was clicked.
					dealDeletePost(index);
				} else if (result != null)
				{
					ToastUtil.showToast(getActivity(), result.getMessage(), R.drawable.ic_toast_sad);
					// When the message equals this fixed server text, the login screen is opened
					// after the toast.
					if ("Token\u5df2\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\uff01".equals(result.getMessage())) {
						startActivity(new Intent(getActivity(), LoginActivity.class));
					}
				}
				mSendingDialog.dismiss();
			}

			@Override
			public void onFailed(ProviderResult error)
			{
				if (mSendingDialog != null)
					mSendingDialog.dismiss();
				ToastUtil.showToast(getActivity(), R.string.operater_error_check_net, R.drawable.ic_toast_sad);
			}
		});

	}

	@Override
	public void onReportClick(final String id, final int index, final String title)
	{

		if (!UIUtils.checkIsLogin(getActivity()))
		{
			return;
		}
		// The dialog is rebuilt before each show so that the reason click reports this post.
		createReasonDialog(id, title);
		mReasonSelectDialog.show();
	}

	@Override
	public void onItem(String id, String title)
	{
		BuryUtils.buryPoint(getActivity(), "报料", "报料", mTabTitle, "点击", title);
	}

	private void createReasonDialog(final String id, final String title) {
		CustomCommonDialog.Builder builder = new CustomCommonDialog.Builder(getActivity());
		// This local list shadows the mListItems field, so the post list is not changed; it holds
		// only the report reasons.
		ArrayList mListItems = new ArrayList<>();
		mListItems.addAll(Arrays.asList(Constants.reportReason));
		MyListAdapter adapter = new MyListAdapter<>(getActivity(), ContentItemText.class, mListItems);
		builder.setTitle(R.string.pelease_select)
			.setAdapter(adapter)
			.setOnClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
					mReasonSelectDialog.dismiss();
					// Because the adapter was built from Constants.reportReason, position indexes
					// that same array.
					onReportReasonClick(id, position, title);
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
		mReasonSelectDialog = builder.create();
	}

	private void onReportReasonClick(String id, int index, final String title) {

		PreferenceUtil pref = PreferenceUtil.getInstance(getActivity());
		String userId = pref.getString("preference_user_id");
		// The reason sent is the text at the chosen index of Constants.reportReason.
		mAPI.report(mMenuId, id, userId, Constants.reportReason[index], new GetJsonListener<BaseBean>()
		{
			@Override
			public void onStart()
			{
				mSendingDialog.show();
			}

			@Override
			public void onSuccess(BaseBean result)
			{
				if (isViewDestroyed())
					return;
				mSendingDialog.dismiss();
				if (result != null && result.getStatus().equals("success"))
				{
					ToastUtil.showToast(mActivity, R.string.report_success, R.drawable.ic_toast_happy);
					BuryUtils.buryPoint(getActivity(), "报料", "报料", mTabTitle, "举报", title);
				} else if (result != null)
				{
					ToastUtil.showToast(getActivity(), result.getMessage(), R.drawable.ic_toast_sad);
				}
			}

			@Override
			public void onFailed(ProviderResult error)
			{
				if (mSendingDialog != null)
					mSendingDialog.dismiss();
				ToastUtil.showToast(getActivity(), R.string.operater_error_check_net, R.drawable.ic_toast_sad);
			}
		});
	}

	@Override
	public void onShareClicked(String id, int index)
	{
		// The cover is the first thumbnail URL, or null when the item has no thumbnails.
		ContentItem mContent = getListItems().get(index);
		String[] thumbUrls = mContent.getThumbUrls();
		String cover = null;
		if (thumbUrls != null && thumbUrls.length > 0)
		{
			cover = thumbUrls[0];
		}
		// An empty menu id is replaced in the field itself, so later like, delete and report calls
		// also use "expose".
		if(mMenuId == null || mMenuId.length() == 0) {
			mMenuId = "expose";
		}
		ShareCommon.getInstance().showShare(getActivity(), getActivity().getString(R.string.share_title), mMenuId, id, cover, null, mBasePage, mPageTitle, mTabTitle);
	}

	@Override
	public void onLikeClicked(final String id, final int index, final String title)
	{
		if (!UIUtils.checkIsLogin(getActivity()))
		{
			return;
		}
		PreferenceUtil pref = PreferenceUtil.getInstance(getActivity());
		String userId = pref.getString("preference_user_id");
		// The key combines user and post, for example user "42" and post "abc" give "42abc_like".
		// It is set only after a successful like, so a repeat tap shows a toast and sends no
		// request.
		String key = userId + id + "_like";
		boolean hasLiked = pref.getBoolean(key, false);

		if (hasLiked)
		{
			ToastUtil.showToast(mActivity, R.string.likeed, R.drawable.ic_toast_happy);
		} else
		{
			doLikePost(index, id, userId, title);
		}
	}

	/**
	 * On success it updates the item's like data, records an analytics point, then stores the
	 * per-user like flag that onLikeClicked checks.
	 */
	public void doLikePost(final int index, final String contentId, String userId, final String title)
	{
		mAPI.sendExposeLike(mMenuId, contentId, userId, new GetJsonListener<Summary>()
		{

			@Override
			public void onStart()
			{
				mSendingDialog.show();
			}

			@Override
			public void onSuccess(Summary result)
			{

				if (isViewDestroyed())
					return;
				if (result != null && result.getStatus().equals("success"))
				{
					dealLikeChanged(result, index);
					BuryUtils.buryPoint(getActivity(), "报料", "报料", mTabTitle, "点赞", title);
					PreferenceUtil pref = PreferenceUtil.getInstance(getActivity());
					String userId = pref.getString("preference_user_id");
					String key = userId + contentId + "_like";
					pref.setBoolean(key, true);
				} else if (result != null)
				{
					ToastUtil.showToast(getActivity(), result.getMessage(), R.drawable.ic_toast_sad);
					if ("Token\u5df2\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\uff01".equals(result.getMessage())) {
						startActivity(new Intent(getActivity(), LoginActivity.class));
					}
				}

				mSendingDialog.dismiss();
			}

			@Override
			public void onFailed(ProviderResult error)
			{
				if (mSendingDialog != null)
					mSendingDialog.dismiss();
				ToastUtil.showToast(getActivity(), R.string.operater_error_check_net, R.drawable.ic_toast_sad);
			}
		});
	}

	/**
	 * 对用户发表的回复框
	 * 
	 * @param content_id
	 *            报料的 id
	 */
	@Override
	public void onReplayClicked(String content_id, User user, boolean flag, int index, int followIndex , String mTitle)
	{
		if (!UIUtils.checkIsLogin(getActivity()))
		{
			return;
		}
		Log.d("flag--", "(PostListContentFragment.java:397)-->>" + "replayIndex="+replayIndex+" replayFlag="+replayFlag + "mTitle=" +this.mTitle);
		// Stored so that a later send, delete or copy targets this post and follow.
		replayId = content_id;
		replayToUser = user;
		replayFlag = flag;
		replayIndex = index;
		replayFollowIndex = followIndex;
		this.mTitle = mTitle;

		CategoryTargetView targetView = new CategoryTargetView();
		targetView.setId(content_id);
		targetView.setMenuId(mMenuId);

		// The menu id passed here comes from the clicked item's own target view, not from mMenuId.
		CommentActivity.open(getContext(), targetView,
				mListItems.get(index).getTargetView().getMenuId(), mBasePage,
				mPageTitle, mTabTitle, content_id, user, replayFlag, index, followIndex, mTitle);
	}

	/**
	 * Created once and reused; the send listener is attached only when the dialog is first built.
	 */
	private void showCommentDialog(String title) {
		if(mCommentDialog == null) {
			mCommentDialog = new CommentDialog(getActivity());
			mCommentDialog.setOnSendClickListener(new CommentDialog.OnSendClickListener() {
				@Override
				public void onSendClick(String content) {
					onSendReplayClicked(content, title);
				}
			});
		}
		mCommentDialog.show();
	}

	public void onSendReplayClicked(final String content, final String title)
	{
		// Without a selected post nothing is sent. The soft keyboard is hidden before the content
		// check, so an empty submit still closes it.
		if (TextUtils.isEmpty(replayId))
		{
			return;
		}
		UiUtil.hideSoftInput(getActivity());
		if (TextUtils.isEmpty(content))
		{
			return;
		}
		PreferenceUtil pref = PreferenceUtil.getInstance(getActivity());
		String userId = pref.getString("preference_user_id");

		String toUid = null;
		// When replayFlag is set the comment is addressed to replayToUser; otherwise toUid stays
		// null and the comment goes to the post.
		if (replayFlag)
		{
			toUid = replayToUser.getuid();
		}
		mAPI.sendExposeComment(mMenuId, replayId, userId, toUid, content, new GetJsonListener<Summary>()
		{

			@Override
			public void onStart()
			{
				mSendingDialog.show();
			}

			@Override
			public void onSuccess(Summary result)
			{
				if (isViewDestroyed())
					return;
				if (result != null && result.getStatus().equals("success"))
				{
					BuryUtils.buryPoint(getActivity(), "报料", "报料", mTabTitle, "写评论", title);
					// Updates the item at the stored replayIndex with the follow count and hot
					// follows from the server.
					dealFollowChanged(result, replayIndex);
				} else if (result != null)
				{
					ToastUtil.showToast(getActivity(), result.getMessage(), R.drawable.ic_toast_sad);
					if ("Token\u5df2\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\uff01".equals(result.getMessage())) {
						startActivity(new Intent(getActivity(), LoginActivity.class));
					}
				}
				mSendingDialog.dismiss();
			}

			@Override
			public void onFailed(ProviderResult error)
			{
				if (mSendingDialog != null)
					mSendingDialog.dismiss();
				ToastUtil.showToast(getActivity(), R.string.operater_error_check_net, R.drawable.ic_toast_sad);

			}
		});
	}

	@Override
	public void onMoreClicked(String id, int index, String fromFlag)
	{
		MyLog.d("onMoreClicked id=" + id + " mMenuId=" +mMenuId + " fromFlag=" + fromFlag);
		Intent intent = new Intent(getActivity(), SummaryFollowActivity.class);
		intent.putExtra("INTENT_KEY_PARAM", id);
		intent.putExtra("INTENT_KEY_TITLE", mTitle);
		intent.putExtra("INTENT_KEY_MENU_ID", mMenuId);
		intent.putExtra("INTENT_KEY_FROM_FLAG", fromFlag);
		startActivity(intent);
	}

	/**
	 * Does nothing when the response has no content; otherwise the numeric like count is stored as
	 * a string, for example 7 becomes "7".
	 */
	private void dealLikeChanged(Summary result, int index)
	{
		if (result.getContent() == null)
		{
			return;
		}
		ContentItem bean = getListItems().get(index);
		bean.setLikeCount(String.valueOf(result.getContent().getLikeCount()));
		bean.setLikeUser(result.getContent().getLikeUser());
		updateDataChanged();
	}

	private void dealFollowChanged(Summary result, int index)
	{
		if (result.getContent() == null)
		{
			return;
		}
		ContentItem bean = getListItems().get(index);
		bean.setFollowCount(result.getContent().getFollowCount());
		bean.setHotFollows(result.getContent().getHotFollows());
		updateDataChanged();
	}

	/**
	 * Removes the item first; for a video post it also drops the download record for its first
	 * video. It then deletes the downloaded file and its sidecar, for example "/d/v.mp4" and
	 * "/d/v.mp4.info".
	 */
	private void dealDeletePost(int index)
	{
		ContentItem mContentEntry = getListItems().remove(index);
		if (mContentEntry.getContentType().equalsIgnoreCase("video"))
		{
			MomentsDownloadManager manager = MomentsDownloadManager.instance(getActivity());
			DownLoadItem downLoadInfo = manager.getItem(mContentEntry.getVideos()[0].getVideoPlayUrl());
			if (downLoadInfo != null)
			{
				manager.deleteItem(downLoadInfo);
				File file = new File(downLoadInfo.getPath());
				if (file.exists())
				{
					file.delete();
				}
				file = new File(downLoadInfo.getPath() + ".info");
				if (file.exists())
				{
					file.delete();
				}
			}
		}
		updateDataChanged();
	}

	private void dealAlertSelected(int which)
	{
		switch (which)
		{
		case 0:
			// Targets the follow at replayFollowIndex among the hot follows of the item at
			// replayIndex, both set by onReplayClicked.
			final String followId = getListItems().get(replayIndex).getHotFollows()[replayFollowIndex].getId();
			final String contentId = getListItems().get(replayIndex).getId();
			SendApi.deletePostFollow(mQueue, new GetDataListener<Summary>()
			{
				@Override
				public void onGetStarted()
				{
					mSendingDialog.show();
				}

				@Override
				public void onGetCompleted(GetDataResult result, Summary onResult)
				{
					if (isViewDestroyed())
						return;
					mSendingDialog.dismiss();
					// isSuccess() reflects the request itself, while the status field reflects the
					// server's answer; either failing shows the delete-failure toast.
					if (result.isSuccess())
					{
						if (onResult.getStatus().equals("success"))
						{
							dealDeletePostFollow(onResult);
						} else
						{
							ToastUtil.showToast(mActivity, R.string.delete_faliure, R.drawable.ic_toast_sad);
						}
					} else
					{
						ToastUtil.showToast(mActivity, R.string.delete_faliure, R.drawable.ic_toast_sad);
					}
				}
			}, "moments", followId, contentId);
			break;
		case 1:
			ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the follow's text as plain text with no label.
			cmb.setPrimaryClip(ClipData.newPlainText(null, getListItems().get(replayIndex).getHotFollows()[replayFollowIndex].getContent()));
			break;
		}
	}

	/**
	 * Replaces the item's hot follows and follow count with the server's values after the delete.
	 */
	private void dealDeletePostFollow(Summary result)
	{
		ContentItem bean = getListItems().get(replayIndex);
		bean.setHotFollows(result.getContent().getHotFollows());
		bean.setFollowCount(result.getContent().getFollowCount());
		updateDataChanged();
	}
}
