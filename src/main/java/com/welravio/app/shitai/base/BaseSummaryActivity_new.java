/*
 * Base screen for one summary page. onCreate reads the summary and menu ids from the launching
 * intent, restores the current user's stored like flag, builds a Volley queue, lets the subclass
 * inflate its body through addContentView, and then fetches the summary. showSummary fills in the
 * title, the hot follow list, the follow count and the more-comments link from the result. The
 * bottom bar can send a like, open the comment dialog or share. Liking, commenting and deleting a
 * follow each post a JSON request through Provider on the shared queue, and the list and count are
 * updated from the returned Summary. Completion callbacks in getSummary, sendFavorite and
 * sendDeleteFollow return early once the activity is destroyed, because onDestroy nulls the views
 * and stops the queue.
 */
package com.welravio.app.shitai.base;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.shitai.Constants;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.SummaryFollowActivity;
import com.welravio.app.shitai.activity.login.LoginActivity;
import com.welravio.app.shitai.adapter.MyListAdapter;
import com.welravio.app.shitai.api.ConfigManager;
import com.welravio.app.shitai.api.FeedApi;
import com.welravio.app.shitai.api.Provider;
import com.welravio.app.shitai.bean.ProviderResult;
import com.welravio.app.shitai.bean.content.ContentTargetView;
import com.welravio.app.shitai.bean.follow.FollowItem;
import com.welravio.app.shitai.bean.follow.User;
import com.welravio.app.shitai.bean.summary.Summary;
import com.welravio.app.shitai.common.MyLog;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.common.ShareCommon;
import com.welravio.app.shitai.common.UiUtil;
import com.welravio.app.shitai.model.DataProviderListener;
import com.welravio.app.shitai.model.DataProviderSummary;
import com.welravio.app.shitai.net.GetDataResult;
import com.welravio.app.shitai.ui.FollowItemView2;
import com.welravio.app.shitai.utils.ToastUtil;
import com.welravio.app.shitai.widget.LoadingView;
import com.welravio.app.shitai.widget.MyFixedListView;
import com.welravio.app.shitai.widget.dialog.CommentDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseSummaryActivity_new extends BaseConfigActivity implements View.OnClickListener {

    /**
     * Only sendFavorite and sendComment read this field, and it is never assigned in this class.
     * When it is null, both fall back to summaryId.
     */
    protected String mItemId;// 召集令 item ID, used instead of summaryId when APP_TYPE is 3

    /**
     * Progress dialog from UiUtil. It is shown when a send request starts and dismissed when the
     * request completes.
     */
    protected Dialog mSendingDialog;

    /**
     * Read from the INTENT_KEY_PARAM extra. It is also part of the per-user like preference key
     * and is forwarded to SummaryFollowActivity.
     */
    protected String summaryId;

    /**
     * Read from INTENT_KEY_MENU_ID. The values recruit, secondhand and activity hide the like
     * button in showSummary.
     */
    protected String mMenuId;

    /**
     * Built lazily on the first comment tap and reused after that.
     */
    private CommentDialog mCommentDialog;

    private ScrollView mScrollView;

    private ViewGroup mContentView;

    protected LoadingView mLoadingView;

    private ActionBar mActionBar;

    /**
     * Every request on this screen uses this queue. onDestroy cancels all pending requests and
     * stops it.
     */
    protected RequestQueue mQueue;

    /**
     * Bottom send bar, toggled by setSendViewEnable.
     */
    private LinearLayout mEditLayout;

    /**
     * Loaded from preferences in onCreate. It changes only after the server confirms a like
     * request.
     */
    private boolean mLikeStatus = false;

    private static final int MENU_ACTION_FOLLOW_ID = 1;

    private LinearLayout mLikeButton, mCommentButton, mShareButton;

    /**
     * Backing list of the hot follow adapter. It stays null until initHotFollowData first runs,
     * and sendComment uses that to decide between building the list and prepending to it.
     */
    private List<FollowItem> mHotFollowListItems;

    private MyFixedListView mHotFollowListView;

    private LinearLayout mHotFollowLayout;

    private MyListAdapter<FollowItem> mHotFollowAdapter;

    private TextView mMoreCommentTv;

    /**
     * Last summary received. onShareClicked does nothing while it is null.
     */
    private Summary mSummary;

    private String mTitle;

    /**
     * Set first thing in onDestroy. Callbacks check it instead of isDestroyed on SDK versions
     * below 19.
     */
    protected boolean mIsDestroy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.summary_base_new_activity);
        summaryId = getIntent().getStringExtra("INTENT_KEY_PARAM");
        mMenuId = getIntent().getStringExtra("INTENT_KEY_MENU_ID");

        // Stores a true flag keyed by the bare summary id.
        PreferenceUtil.getInstance(this).setBoolean(summaryId, true);
        String userId = PreferenceUtil.getInstance(this).getString("preference_user_id");
        // The like key is the user id, the summary id and _like joined together. For example, user
        // u7 and summary 42 give u742_like. sendFavorite writes the same key.
        mLikeStatus = PreferenceUtil.getInstance(this).getBoolean(userId + summaryId + "_like", false);
        // The queue must exist before getSummary, which passes it to the data provider.
        mQueue = Volley.newRequestQueue(this);
        // initView must run before getSummary so the loading view and buttons exist when the
        // callbacks arrive.
        initView();
        getSummary();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Looks up the shared widgets and routes the three bottom buttons and the more-comments link
     * to this activity's onClick. It then asks the subclass to inflate its body into the content
     * container.
     */
    private void initView() {

        mScrollView = (ScrollView)findViewById(R.id.id_summary_scrollView);
        mLoadingView = (LoadingView)findViewById(R.id.id_summary_loading_view);
        // Raised above the content so the loading status covers it.
        mLoadingView.bringToFront();
        mSendingDialog = UiUtil.getProgressDialog(this);
        mContentView = (ViewGroup)findViewById(R.id.id_summary_content_view);
        mHotFollowListView = (MyFixedListView)findViewById(R.id.id_summary_hotfollow_listview);
        mHotFollowLayout = (LinearLayout)findViewById(R.id.id_summary_hotfollow_layout);
        mMoreCommentTv = (TextView)findViewById(R.id.id_summary_more_comment_tv);
        mMoreCommentTv.setOnClickListener(this);

        mCommentButton = (LinearLayout)findViewById(R.id.summary_send_commend);
        mLikeButton = (LinearLayout)findViewById(R.id.summary_send_favorite);
        mShareButton = (LinearLayout)findViewById(R.id.summary_send_share);
        mCommentButton.setOnClickListener(this);
        mLikeButton.setOnClickListener(this);
        mShareButton.setOnClickListener(this);

        mEditLayout = (LinearLayout)findViewById(R.id.id_summary_send_follow_include);

        addContentView(LayoutInflater.from(this), mContentView);
    }

    /**
     * Toggles the send bar and, if it exists, the right-side follow label together.
     */
    public void setSendViewEnable(boolean state) {
        if (state) {
            mEditLayout.setVisibility(View.VISIBLE);
            if (mTvRightFollow != null) {
                mTvRightFollow.setVisibility(View.VISIBLE);
            }
        } else {
            mEditLayout.setVisibility(View.GONE);
            if (mTvRightFollow != null) {
                mTvRightFollow.setVisibility(View.GONE);
            }
        }
    }

    public void setHotFollowViewEnable(boolean state) {
        if (state) {
            mHotFollowLayout.setVisibility(View.VISIBLE);
        } else {
            mHotFollowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * showSummary can hide the button again afterwards, whatever was set here.
     */
    public void setLikeEnable(boolean state) {
        if (state) {
            mLikeButton.setVisibility(View.VISIBLE);
        } else {
            mLikeButton.setVisibility(View.GONE);
        }
    }

    public void scrollDown() {
        mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    /**
     * Subclasses inflate their summary body into containerView here. It is called once from
     * initView, before any data arrives, and this class ignores the returned view.
     */
    public abstract View addContentView(LayoutInflater layoutInflater, ViewGroup containerView);

    /**
     * Requests the summary with handle flag 1 through DataProviderSummary on the activity queue.
     * The loading view shows status 1 while loading and status 3 on failure, and a successful
     * result goes to showSummary.
     */
    protected void getSummary() {

        ContentTargetView view = new ContentTargetView();
        view.setId(summaryId);
        view.setMenuId(mMenuId);
        view.setHandleFlag("1");
        DataProviderSummary.getInstance().getSummary(mQueue, new DataProviderListener<Summary>() {

            @Override
            public void onGetStarted() {
                mLoadingView.setStatus(1);
            }

            @Override
            public void onGetCompleted(GetDataResult result, Summary summary) {
                // Drops the result if the activity is gone, using isDestroyed on SDK 19 and above
                // and the mIsDestroy flag below that.
                if (Build.VERSION.SDK_INT >= 19) {
                    if (isDestroyed()) {
                        return;
                    }
                } else if (mIsDestroy) {
                    return;
                }
                if (result.isSuccess()) {
                    showSummary(summary);
                } else {
                    mLoadingView.setStatus(3);
                }
            }
        }, view);
    }

    /**
     * Caches the summary and adapts the page to it. The like button is hidden for the recruit,
     * secondhand and activity menus, and also for content whose type is activity, compared
     * ignoring case.
     */
    public void showSummary(Summary result) {
        mSummary = result;
        if (mMenuId.equals("recruit") || mMenuId.equals("secondhand") || mMenuId.equals("activity")) {
            mLikeButton.setVisibility(View.GONE);
        }
        if (mSummary.getContent() != null && mSummary.getContent().getType() != null) {
            if (mSummary.getContent().getType().equalsIgnoreCase("activity")) {
                mLikeButton.setVisibility(View.GONE);
            }
        }

        // A stored like shows as selected only while preferences record a login.
        if (mLikeStatus) {
            if (PreferenceUtil.getInstance(this).getBoolean("preference_key_is_login")) {
                mLikeButton.setSelected(true);
            }
        }
        Summary.ContentData contentData = result.getContent();
        // Without content data, the title, list and count stay as they were.
        if (contentData == null) {
            return;
        }
        mTitle = contentData.getTitle();

        // The hot list is built only if there is at least one hot follow. Otherwise the section
        // keeps its layout visibility.
        if (contentData.getHotFollows() != null && contentData.getHotFollows().length > 0) {
            initHotFollowData(contentData.getHotFollows());
        }
        if (mTvRightFollow != null) {
            mTvRightFollow.setText(contentData.getFollowCount() + " 跟贴");
            mTvRightFollow.setVisibility(View.VISIBLE);
        }

        // Matches the five-item cap that sendComment keeps on the list. A count of 5 empties the
        // more link and makes it unclickable, while 6 leaves it as it is.
        if (contentData.getFollowCount() <= 5) {
            mMoreCommentTv.setClickable(false);
            mMoreCommentTv.setText("");
        }
    }

    /**
     * Shows the hot follow section and binds a new ArrayList copy of the array to a
     * FollowItemView2 adapter. The copy is needed because later code adds, removes and clears
     * items, and the fixed-size list from Arrays.asList rejects add and remove.
     */
    private void initHotFollowData(FollowItem[] follows) {
        mHotFollowLayout.setVisibility(View.VISIBLE);
        mHotFollowListItems = new ArrayList<FollowItem>();
        mHotFollowListItems.addAll(Arrays.asList(follows));
        mHotFollowAdapter = new MyListAdapter<FollowItem>(this, FollowItemView2.class, mHotFollowListItems);
        mHotFollowListView.setAdapter(mHotFollowAdapter);
        // A long press on the current user's own follow opens the delete confirmation. If there is
        // no stored user id, or the item has no user, the press is not consumed.
        mHotFollowListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                String userId = PreferenceUtil.getInstance(BaseSummaryActivity_new.this).getString(
                        "preference_user_id");
                if (TextUtils.isEmpty(userId)) {
                    return false;
                }
                User user = mHotFollowListItems.get(position).getUser();
                if (user == null) {
                    return false;
                }
                String followUserId = user.getuid();
                // only the author of a follow may delete it
                if (!TextUtils.isEmpty(followUserId) && followUserId.equals(userId)) {
                    deleteFollow(position);
                }
                // The press is consumed even when the follow belongs to someone else, so no other
                // handler reacts to it.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The superclass handler runs first for every click.
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.summary_send_favorite:
                // Taps are ignored once the item is liked, so a like is never withdrawn from here
                // and sendFavorite always receives true.
                if (mLikeStatus) {
                    return;
                } else {
                    sendFavorite(!mLikeStatus);
                }
                break;
            case R.id.summary_send_commend:
                showCommentDialog();
                break;
            case R.id.summary_send_share:
                onShareClicked();
                break;
            case R.id.id_summary_more_comment_tv:
                toFollowActivity();
                break;
            // The right-side follow label and the more link both open the full follow list.
            case R.id.tv_custom_actionbar_right_follow:
                toFollowActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when preferences record a login. Otherwise it starts LoginActivity for a result
     * with request code 2 and returns false, so the caller abandons its action.
     */
    protected boolean checkIsLogin() {
        if (!PreferenceUtil.getInstance(this).getBoolean("preference_key_is_login")) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 2);
            return false;
        } else {
            return true;
        }
    }

    private void showCommentDialog() {

        if (!checkIsLogin()) {
            return;
        }
        // The dialog and its send listener are created once and reused on later taps.
        if (mCommentDialog == null) {
            mCommentDialog = new CommentDialog(this);
            mCommentDialog.setOnSendClickListener(new CommentDialog.OnSendClickListener() {
                @Override
                public void onSendClick(String text) {
                    sendComment(text);
                }
            });
        }
        mCommentDialog.show();
    }

    public void onShareClicked() {
        // Sharing needs both the summary and its content.
        if (mSummary == null || mSummary.getContent() == null) {
            return;
        }
        // The image is the first content image if there is one, otherwise the thumbnail if it is
        // non-empty, otherwise null.
        String imageUrl = null;
        String[] images = mSummary.getContent().getImageUrls();
        if (images != null && images.length > 0) {
            imageUrl = images[0];
        } else if (mSummary.getContent().getThumbUrl() != null && mSummary.getContent().getThumbUrl().length() > 0) {
            imageUrl = mSummary.getContent().getThumbUrl();
        }
        MyLog.d("mTiltle:" + mTitle + ",mMenuId:" + mMenuId + ",summaryId:" + summaryId + ",imageUrl:" + imageUrl
                + ",content:" + mSummary.getContent().getDescription());
        ShareCommon.getInstance().showShare(this, mTitle, mMenuId, summaryId, imageUrl,
                mSummary.getContent().getDescription(), "-", "-", "-");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Calls statusChange2Pause on the share helper each time the activity stops.
        ShareCommon.getInstance().statusChange2Pause();
    }
    
    /**
     * Opens SummaryFollowActivity with the same two extras this activity was started with.
     */
    private void toFollowActivity() {
        Intent intent = new Intent(this, SummaryFollowActivity.class);
        intent.putExtra("INTENT_KEY_PARAM", summaryId);
        intent.putExtra("INTENT_KEY_MENU_ID", mMenuId);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The flag is set first. The queue is then cancelled and stopped, and the view and data
        // references are dropped. Late callbacks rely on the flag or on isDestroyed to avoid these
        // nulled fields.
        mIsDestroy = true;
        super.onDestroy();
        mScrollView = null;
        mActionBar = null;
        mQueue.cancelAll();
        mQueue.stop();
        mQueue = null;
        mLoadingView = null;
        summaryId = null;
        mMenuId = null;
        mSummary = null;
        mHotFollowListItems = null;
        mHotFollowAdapter = null;
        mHotFollowListView = null;
        mHotFollowLayout = null;
        mMoreCommentTv = null;
        mLikeButton = null;
        mCommentButton = null;
        mShareButton = null;
        mSendingDialog = null;
    }

    // send data
    private void sendFavorite(final boolean flags) {

        // Requires a login. The request targets the feed.pre.api.url endpoint and uses mItemId as
        // the target when APP_TYPE is 3 and it is set, otherwise summaryId.
        if (!checkIsLogin()) {
            return;
        }

        final String userId = PreferenceUtil.getInstance(this).getString("preference_user_id");
        String requestUrl = ConfigManager.instance().getUrlById("feed.pre.api.url");
        String requestJson = "";
        if (Constants.APP_TYPE == 3 && mItemId!=null) {
        	requestJson = FeedApi.getSendFavoriteJsonValue(mMenuId, mItemId, userId, flags);
        }
        else {
        	requestJson = FeedApi.getSendFavoriteJsonValue(mMenuId, summaryId, userId, flags);
        }
         
        // Provider reports the start, the network completion and the parsed data through separate
        // callbacks. The dialog closes in onGetCompleted, and the like state changes only in
        // onDataChanged.
        Provider<Summary> provider = new Provider<Summary>();
        provider.setOnProvderListener(new ProviderListener<Summary>() {

            @Override
            public void onGetStarted() {
                mSendingDialog.show();
            }

            @Override
            public void onGetCompleted(ProviderResult result) {
                if (isActivityDestroyed()) {
                    return;
                }
                mSendingDialog.dismiss();
                // Only a failure status shows the check-network toast here. Rejections carried in
                // the parsed reply are reported from onDataChanged with the server's message.
                if (result.getStatus().equals("failure")) {
                    ToastUtil.showToast(BaseSummaryActivity_new.this, R.string.operater_error_check_net, R.drawable.ic_toast_sad);
                }
            }

            @Override
            public void onDataChanged(Summary result) {
                if (Build.VERSION.SDK_INT >= 19) {
                    if (isDestroyed()) {
                        return;
                    }
                } else if (mIsDestroy) {
                    return;
                }
                if (result == null) {
                    return;
                }
                // On success, the button, the field and the stored flag all follow flags. The
                // stored key always uses summaryId, even when the request targeted mItemId.
                if ("success".equals(result.getStatus())) {
                    if (flags) {
                        mLikeButton.setSelected(true);
                        mLikeStatus = true;
                        PreferenceUtil.getInstance(BaseSummaryActivity_new.this).setBoolean(
                                userId + summaryId + "_like", true);
                        ToastUtil.showToast(BaseSummaryActivity_new.this, R.string.favorite_tip, R.drawable.ic_toast_happy);
                    } else {
                        mLikeButton.setSelected(flags);
                        mLikeStatus = false;
                        PreferenceUtil.getInstance(BaseSummaryActivity_new.this).setBoolean(
                                userId + summaryId + "_like", false);
                    }
                } else {
                    ToastUtil.showToast(BaseSummaryActivity_new.this, result.getMessage(), R.drawable.ic_toast_sad);
                }
            }
        });
        provider.get(mQueue, requestUrl, requestJson, Summary.class);

    }

    /**
     * Empty text only shows a toast and sends nothing. The target id is chosen the same way as in
     * sendFavorite, and the reply's first hot follow is treated as the new comment.
     */
    private void sendComment(String text) {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(this);

        if (TextUtils.isEmpty(text)) {
            ToastUtil.showToast(this, R.string.comment_content_is_null, R.drawable.ic_toast_happy);
            return;
        }
        String userId = preferenceUtil.getString("preference_user_id");
        String requestUrl = ConfigManager.instance().getUrlById("feed.pre.api.url");
        String requestJson = "";
        if (Constants.APP_TYPE == 3 && mItemId!=null) {
        	 requestJson = FeedApi.getSendFollowJsonValue(mMenuId, mItemId, userId, text, null);
        }
        else {
        	 requestJson = FeedApi.getSendFollowJsonValue(mMenuId, summaryId, userId, text, null);
        }

        Provider<Summary> provider = new Provider<Summary>();
        provider.setOnProvderListener(new ProviderListener<Summary>() {

            @Override
            public void onGetStarted() {
                mSendingDialog.show();

            }

            @Override
            public void onGetCompleted(ProviderResult result) {
                mSendingDialog.dismiss();
                if (result.getStatus().equals("failure")) {
                    ToastUtil.showToast(BaseSummaryActivity_new.this, R.string.operater_error_check_net, R.drawable.ic_toast_sad);
                }
            }

            @Override
            public void onDataChanged(Summary result) {
                String followCount;
                if (result.getContent() == null) {
                    return;
                }
                followCount = result.getContent().getFollowCount() + " 跟贴";
                // If no hot list exists yet, the reply's hot follows are used to build it.
                if (mHotFollowListItems == null) {
                    initHotFollowData(result.getContent().getHotFollows());
                } else {
                    // Prepends the new comment. With five shown, adding one makes six, so the last
                    // item is removed and the more link becomes clickable again.
                    mHotFollowListItems.add(0, result.getContent().getHotFollows()[0]);
                    mHotFollowAdapter.notifyDataSetChanged();
                    int size = mHotFollowListItems.size();
                    if (size > 5) {
                        mHotFollowListItems.remove(size - 1);
                        mMoreCommentTv.setClickable(true);
                        mMoreCommentTv.setText("更多评论  >>");
                    }
                }
                // Posted to the main loop so the scroll runs after this callback returns, which
                // gives the list a chance to lay out the new row first.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });

                // The follow count label changes only when the status is success.
                if ("success".equals(result.getStatus())) {
                    ToastUtil.showToast(BaseSummaryActivity_new.this, R.string.comment_success_with_tip,
                            R.drawable.ic_toast_happy);
                    if (mTvRightFollow != null) {
                        mTvRightFollow.setText(followCount);
                    }
                } else {
                    ToastUtil.showToast(BaseSummaryActivity_new.this, result.getMessage(), R.drawable.ic_toast_sad);
                }

            }
        });
        provider.get(mQueue, requestUrl, requestJson, Summary.class);
        // Hides the keyboard right after the request is queued, without waiting for the reply.
        UiUtil.hideSoftInput(this);
    }

    /**
     * Asks for confirmation in a notice dialog. Only the positive button sends the delete, and the
     * cancel listener does nothing.
     */
    private void deleteFollow(int position) {
        UiUtil.getDialog(this, R.string.notice, R.string.notice_config_delete,
                sendDeleteOnClickListener(position), cancelDeleteOnClickListener()).show();
    }

    private DialogInterface.OnClickListener sendDeleteOnClickListener(final int pos) {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendDeleteFollow(pos);
            }
        };
        return onClickListener;
    }

    private DialogInterface.OnClickListener cancelDeleteOnClickListener() {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };
        return onClickListener;
    }

    /**
     * On success, replaces the whole hot list with the hot follows the server returns and
     * refreshes the count label. An empty result hides the section, and a count of five or fewer
     * disables the more link.
     */
    private void sendDeleteFollow(int position) {
        Provider<Summary> provider = new Provider<Summary>();
        provider.setOnProvderListener(new ProviderListener<Summary>() {

            @Override
            public void onGetStarted() {
                mSendingDialog.show();

            }

            @Override
            public void onGetCompleted(ProviderResult result) {
                if (Build.VERSION.SDK_INT >= 19) {
                    if (isDestroyed()) {
                        return;
                    }
                } else if (mIsDestroy) {
                    return;
                }
                mSendingDialog.dismiss();
            }

            @Override
            public void onDataChanged(Summary result) {
                if (Build.VERSION.SDK_INT >= 19) {
                    if (isDestroyed()) {
                        return;
                    }
                } else if (mIsDestroy) {
                    return;
                }
                if (result.getStatus().equals("success")) {
                    ToastUtil.showToast(BaseSummaryActivity_new.this, R.string.delete_success, R.drawable.ic_toast_happy);
                    if (mTvRightFollow != null) {
                        mTvRightFollow.setText(result.getContent().getFollowCount() + " 跟贴");
                    }
                    mHotFollowListItems.clear();
                    mHotFollowListItems.addAll(Arrays.asList(result.getContent().getHotFollows()));
                    mHotFollowAdapter.notifyDataSetChanged();
                    if (mHotFollowListItems.size() == 0) {
                        mHotFollowLayout.setVisibility(View.GONE);
                    }
                    if (result.getContent().getFollowCount() <= 5) {
                        mMoreCommentTv.setClickable(false);
                        mMoreCommentTv.setText("");
                    }
                } else {
                    ToastUtil.showToast(BaseSummaryActivity_new.this, R.string.delete_faliure, R.drawable.ic_toast_sad);
                }
            }

        });
        String requestUrl = ConfigManager.instance().getUrlById("feed.pre.api.url");
        // The follow id is read from the list when the request is built, at confirmation time, so
        // the position must still point to the same item.
        String requestJson = FeedApi.getdeleteFollowJsonValue(mMenuId, mHotFollowListItems.get(position).getId(), summaryId,
                null);
        provider.get(mQueue, requestUrl, requestJson, Summary.class);
    }

}
