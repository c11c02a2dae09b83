/*
 * Shows the detail screen for one news item. The launching intent carries the item id and menu id,
 * which are sent through DataProviderSummary, and the returned Summary fills the title, date,
 * author, HTML body, optional video, image gallery, advertisement and related-recommendation list.
 * The loaded Summary is kept in mSummary and is read later by both share paths. The comment,
 * praise and favorite requests update mFollowNum, mPraiseCount and mLikeStatus after a successful
 * reply. Every tappable view reports to onClick. The result callbacks check whether the activity
 * is destroyed before touching views, and onDestroy sets mIsDestroy before it stops the Volley
 * queue and clears the loading view and progress dialog.
 */
package com.welravio.app.shitai.activity.news;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.garlavo.media.control.impl.CommonVideoController;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.UIModule.NewsDiagram;
import com.welravio.app.shitai.UIModule.NewsVideo;
import com.welravio.app.shitai.activity.SummaryFollowActivity;
import com.welravio.app.shitai.activity.WebViewActivity;
import com.welravio.app.shitai.activity.diagram.SummaryImageActivity;
import com.welravio.app.shitai.activity.login.LoginActivity;
import com.welravio.app.shitai.activity.polling.PollingSummaryActivity;
import com.welravio.app.shitai.activity.special.SpecialSummaryActivity;
import com.welravio.app.shitai.activity.video.VodMultiSummaryActivity;
import com.welravio.app.shitai.activity.video.VodSingleSummaryActivity;
import com.welravio.app.shitai.adapter.MyListAdapter;
import com.welravio.app.shitai.base.BaseActivity;
import com.welravio.app.shitai.bean.BaseBean;
import com.welravio.app.shitai.bean.ProviderResult;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.bean.content.ContentTargetView;
import com.welravio.app.shitai.bean.summary.Summary;
import com.welravio.app.shitai.common.MyLog;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.common.ShareCommon;
import com.welravio.app.shitai.common.UiUtil;
import com.welravio.app.shitai.common.Util;
import com.welravio.app.shitai.model.DataProviderListener;
import com.welravio.app.shitai.model.DataProviderSummary;
import com.welravio.app.shitai.net.GetDataResult;
import com.welravio.app.shitai.request.GetJsonListener;
import com.welravio.app.shitai.ui.ContentItemNewRecommend;
import com.welravio.app.shitai.utils.BuryUtils;
import com.welravio.app.shitai.utils.ToastUtil;
import com.welravio.app.shitai.utils.UIUtils;
import com.welravio.app.shitai.widget.LoadingView;
import com.welravio.app.shitai.widget.MyFixedListView;
import com.welravio.app.shitai.widget.RoundNetworkImageView;
import com.welravio.app.shitai.widget.dialog.CommentDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * This class declares no interfaces, so setOnClickListener(this) compiles only because a supertype
 * implements View.OnClickListener. mTvTitle, mAPI and isActivityDestroyed are used here without
 * being declared in this class.
 */
public class SummaryNewsActivity1 extends BaseActivity {

    // data
    protected String mMenuId;
    /**
     * Created in onCreate before the summary request is made. onDestroy cancels, stops and nulls
     * it, so nothing may use it after destroy.
     */
    protected RequestQueue mQueue;
    /**
     * Comes from the intent. Combined with the user id, it also builds the preference key that
     * stores the favorite flag.
     */
    protected String mSummaryId;
    /**
     * Set only when showSummary receives non-null content. Until then both share handlers return
     * without doing anything.
     */
    private Summary mSummary;

    /**
     * Local copy of the comment count. It is incremented after each successful comment, so the
     * counter changes without reloading the item.
     */
    private int mFollowNum;
    /**
     * Set at the very start of onDestroy. Network replies can arrive after the screen is gone, so
     * the callbacks test it before touching views.
     */
    protected boolean mIsDestroy = false;

    /**
     * onDestroy sets this to null, which is why the delayed runnable in loadWebView checks it
     * before setting the status.
     */
    private LoadingView mLoadingView;

    // 标题
    private TextView mTvNewsTitle;
    private TextView mTvDate;
    private TextView mTvOrigin;

    // 内容
    private WebView mWebView;


    // 视频
    private NewsVideo mNewsVideo;
    /**
     * Assigned only when the item has a video play URL. onBackPressed uses it to leave full screen
     * instead of closing the screen.
     */
    private CommonVideoController mPlayingVideoController;

    // 图集
    private NewsDiagram mNewsDiagram;

    // 相关推荐
    private View recommendView;
    private MyFixedListView lvRecommend;

    // 广告
    private RoundNetworkImageView ivAdvertisement;
    /**
     * Holds the advertisement only if it has thumbnail URLs. While it is null, tapping the ad
     * image does nothing.
     */
    private ContentItem mAdContent;

    // 评论与点赞
    private View mViewComment;

    // 底部跟帖
    private View mViewBottomFollow;

    // 分享与收藏
    private View mViewShare;
    /**
     * Its selected state and image reflect mLikeStatus. They are switched in showSummary and after
     * a successful favorite request.
     */
    private ImageView mIvFavorite;
    /**
     * Shows mFollowNum. It is set from the server count and then bumped by one after each
     * successful comment.
     */
    private TextView mTvFollowNum;

    /**
     * showSummary writes the bare praise count here. After a successful praise, the count is
     * written with a text suffix.
     */
    private TextView tvPraise;

    /**
     * Shown in onStart of each comment, favorite and praise request and dismissed when the reply
     * arrives. onDestroy sets it to null.
     */
    protected Dialog mSendingDialog;

    /**
     * Created lazily on the first comment tap and reused after that, so its send listener is
     * attached only once.
     */
    private CommentDialog mCommentDialog;
    /**
     * Read in onCreate from the preference key made of user id, summary id and "_like". For
     * example, user "u1" and summary "42" give the key "u142_like".
     */
    private boolean mLikeStatus = false;

    /**
     * The "-" defaults are replaced in onCreate by intent extras, which are null when an extra is
     * absent. These three values form the analytics path and are passed on to the screens opened
     * from here.
     */
    private String mBasePage = "-";
    private String mPageTitle = "-";
    private String mTabTitle = "-";
    /**
     * Starts at the server like count. Each successful praise increments it before display.
     */
    private int mPraiseCount;
    /**
     * Used as the event name in analytics calls and as the title passed to sharing.
     */
    private String mTitle;
    /**
     * Read from the intent and set to true when a recommended item is tapped. showSummary gets the
     * value as a parameter through getSummary.
     */
    private boolean isRecommend = false;

    /**
     * Builds the intent whose extras onCreate reads back. It does not set INTENT_KEY_TITLE, so the
     * title view keeps whatever the base activity shows. The advertisement click builds its own
     * intent that does add a title.
     */
    public static void gotoSummaryNewsActivity(Context context, String summaryId,
                                               String menuId, String basePage, String pagetTitle, String tabTitle, boolean isRecommend) {
        Intent intent = new Intent(context, SummaryNewsActivity1.class);
        intent.putExtra("intent_key_param_id", summaryId);
        intent.putExtra("INTENT_KEY_MENU_ID", menuId);
        intent.putExtra("page", basePage);
        intent.putExtra("pagetTitle", pagetTitle);
        intent.putExtra("tabTitle", tabTitle);
        intent.putExtra("isRecommend", isRecommend);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.summary_news_activity_1);

        // All extras are read before initView and getSummary run, because both the request and the
        // later click handlers depend on the id, menu id and page fields.
        mSummaryId = getIntent().getStringExtra("intent_key_param_id");
        mMenuId = getIntent().getStringExtra("INTENT_KEY_MENU_ID");
        mBasePage = getIntent().getStringExtra("page");
        mPageTitle = getIntent().getStringExtra("pagetTitle");
        mTabTitle = getIntent().getStringExtra("tabTitle");
        //标识是否是相关推荐进入
        isRecommend = getIntent().getBooleanExtra("isRecommend", false);
        // The queue must exist before getSummary, which hands it to the data provider.
        mQueue = Volley.newRequestQueue(this);
        String title = getIntent().getStringExtra("INTENT_KEY_TITLE");
        // Only the advertisement path supplies this extra. When it is empty, the title view is
        // left unchanged.
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
            mTvTitle.setVisibility(View.VISIBLE);
        }

        // The favorite flag is looked up per user and per item, so after a login as a different
        // user the icon state comes from a different key.
        String user_id = PreferenceUtil.getInstance(this).getString(
                "preference_user_id");
        mLikeStatus = PreferenceUtil.getInstance(this).getBoolean(
                user_id + mSummaryId + "_like", false);
        // Views are bound before the request starts, because onGetStarted uses mLoadingView right
        // away.
        initView();

        getSummary(isRecommend);
    }


    @Override
    public void initCustomActionBarView() {
        super.initCustomActionBarView();
    }

    /**
     * Binds the views. Each tappable view registers this activity as its listener, so taps reach
     * onClick and are told apart by view id.
     */
    private void initView() {
        mSendingDialog = UiUtil.getProgressDialog(this);
        mLoadingView = (LoadingView) findViewById(R.id.loading_view);
        mTvNewsTitle = (TextView) findViewById(R.id.tv_news_title);
        mTvDate = (TextView) findViewById(R.id.tv_news_date);
        mTvOrigin = (TextView) findViewById(R.id.tv_news_origin);
        mWebView = (WebView) findViewById(R.id.webview_news_content);
        // Colour 0 is fully transparent ARGB, so the layout behind the WebView shows through it.
        mWebView.setBackgroundColor(0);
        mWebView.setClickable(false);
        mWebView.setDrawingCacheBackgroundColor(0);
        mWebView.setDrawingCacheEnabled(false);
        mNewsVideo = (NewsVideo) findViewById(R.id.news_video);
        mNewsDiagram = (NewsDiagram) findViewById(R.id.news_diagram);
        recommendView = findViewById(R.id.ll_relevant_recommend);
        lvRecommend = (MyFixedListView) findViewById(R.id.lv_relevant_recommend);
        ivAdvertisement = (RoundNetworkImageView) findViewById(R.id.iv_advertisement);
        ivAdvertisement.setDefaultImageResId(R.drawable.content_image_test);
        ivAdvertisement.setErrorImageResId(R.drawable.content_image_test);
        ivAdvertisement.setOnClickListener(this);
        mViewComment = findViewById(R.id.tv_comment);
        mViewComment.setOnClickListener(this);
        mViewBottomFollow = findViewById(R.id.rl_bottom_follow);
        mViewBottomFollow.setOnClickListener(this);
        mViewShare = findViewById(R.id.iv_share);
        mViewShare.setOnClickListener(this);
        mIvFavorite = (ImageView) findViewById(R.id.iv_favorite);
        mIvFavorite.setOnClickListener(this);
        mTvFollowNum = (TextView) findViewById(R.id.tv_follow_num);
        findViewById(R.id.ll_praise).setOnClickListener(this);
        tvPraise = (TextView) findViewById(R.id.tv_praise);
        findViewById(R.id.iv_wechat).setOnClickListener(this);
        findViewById(R.id.iv_wechatmoments).setOnClickListener(this);
        findViewById(R.id.iv_qzone).setOnClickListener(this);
        findViewById(R.id.iv_qq).setOnClickListener(this);
    }


    /**
     * Requests the summary for mSummaryId. The loading view is set to status 1 when the request
     * starts and to status 3 on failure. Success hands the data and the recommend flag to
     * showSummary.
     */
    protected void getSummary(boolean isRecommend) {
        final ContentTargetView target = new ContentTargetView();
        target.setId(mSummaryId);
        // Rewrites the field itself, not just the request. Later comment, favorite, follow and
        // share calls therefore also send "news" for items opened under "government".
        if ("government".equals(mMenuId)) {
            mMenuId = "news";
        }
        target.setMenuId(mMenuId);
        target.setHandleFlag("1");
        DataProviderSummary.getInstance().getSummary(mQueue, new DataProviderListener<Summary>() {

            @Override
            public void onGetStarted() {
                mLoadingView.setStatus(1);
            }

            @Override
            public void onGetCompleted(GetDataResult result, Summary data) {
                // Activity.isDestroyed is called only on KitKat and newer. Older versions rely on
                // mIsDestroy, which onDestroy sets.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (isDestroyed()) {
                        return;
                    }
                } else {
                    if (mIsDestroy) {
                        return;
                    }
                }
                // Only a successful result reaches showSummary. A failure leaves mSummary null, so
                // sharing stays inactive.
                if (result.isSuccess()) {
                    showSummary(data, isRecommend);
                } else {
                    mLoadingView.setStatus(3);
                }
            }
        }, target);
    }

    /**
     * 加载数据
     *
     * @param isRecommend
     */
    public void showSummary(Summary data, boolean isRecommend) {
        // Content that is null is treated like a failed load: status 3 is shown and mSummary is
        // not stored.
        Summary.ContentData contentData = data.getContent();
        if (contentData == null) {
            mLoadingView.setStatus(3);
            return;
        }
        this.mSummary = data;
        mTitle = contentData.getTitle();

        //标题
        if (contentData.getTitle() != null) {
            mTvNewsTitle.setText(contentData.getTitle());
        }
        //日期
        if (contentData.getDate() != null) {
            mTvDate.setText(contentData.getDate());
        }
        //作者
        if (!TextUtils.isEmpty(contentData.getAuthor())) {
            mTvOrigin.setText(contentData.getAuthor());
            mTvOrigin.setVisibility(View.VISIBLE);
        }
        //点赞数
        mPraiseCount = contentData.getLikeCount();
        // Concatenating with "" turns the int into text. Passing the bare int to setText would
        // instead be taken as a string resource id.
        tvPraise.setText(mPraiseCount + "");
        //加载webview
        loadWebView(contentData.getSummary());
        //视频
        if (!TextUtils.isEmpty(contentData.getVideoPlayUrl())) {
            // The last argument is the analytics path. With page "home", column "news", tab "top"
            // and title "T", a recommended item gives "home/news/top_相关推荐/T" and any other item
            // gives "home/news/top/T".
            mNewsVideo.setVisibility(View.VISIBLE);
            Log.d("flag--", "(SummaryNewsActivity1.java:258)-->>是相关推荐吗？" + isRecommend);
            if (isRecommend) {//相关推荐
                mNewsVideo.loadVideo(contentData.getVideoCoverImgUrl(), contentData.getVideoPlayUrl(), contentData.getId(), contentData.getTitle(), SummaryNewsActivity1.this, mBasePage + "/" + mPageTitle + "/" + mTabTitle + "_相关推荐/" + contentData.getTitle());
            } else {//非相关推荐
                mNewsVideo.loadVideo(contentData.getVideoCoverImgUrl(), contentData.getVideoPlayUrl(), contentData.getId(), contentData.getTitle(), SummaryNewsActivity1.this, mBasePage + "/" + mPageTitle + "/" + mTabTitle + "/" + contentData.getTitle());
            }
            if (mNewsVideo != null) {
                // Keeps the video controller so the back key can first leave full-screen playback.
                mPlayingVideoController = mNewsVideo.getVideoController();
            }
        }
        //图集
        if (contentData.getImageUrls() != null && contentData.getImageUrls().length > 0) {
            mNewsDiagram.setVisibility(View.VISIBLE);
            mNewsDiagram.loadDiagram(contentData.getImageUrls());
        }
        //广告位
        if (contentData.getAdSpace() != null) {
            addAdvertisement(contentData.getAdSpace());
        }
        //相关推荐
        if (contentData.getRecommendItems() != null && contentData.getRecommendItems().length > 0) {
            loadRecommendItems(contentData.getRecommendItems());

        }
        //评论人数
        mTvFollowNum.setText(contentData.getFollowCount() + "");
        mFollowNum = contentData.getFollowCount();
        // The favorite icon is marked only when the stored like flag is true and the login
        // preference is also true. Otherwise the layout's default image stays.
        if (mLikeStatus
                && PreferenceUtil.getInstance(this).getBoolean(
                "preference_key_is_login")) {
            mIvFavorite.setSelected(true);
            mIvFavorite
                    .setImageResource(R.drawable.summary_news_like_button_selector);
        }


    }


    /**
     * 加载摘要的广告项。
     */
    private void addAdvertisement(ContentItem data) {
        // An ad without thumbnail URLs is ignored completely. Its view stays hidden and mAdContent
        // keeps any earlier value.
        if (data.getThumbUrls() != null) {
            mAdContent = data;
            ivAdvertisement.setVisibility(View.VISIBLE);
            UIUtils.loadImage(ivAdvertisement, data.getThumbUrls(), 0);
        }
    }


    /**
     * 加载推荐新闻
     */
    private void loadRecommendItems(ContentItem[] items) {
        // The items are copied into a list so that the click listener can look up the tapped row
        // by its position.
        recommendView.setVisibility(View.VISIBLE);
        final ArrayList<ContentItem> list = new ArrayList<>();
        list.addAll(Arrays.asList(items));
        MyListAdapter adapter = new MyListAdapter(this, ContentItemNewRecommend.class, list);
        lvRecommend.setAdapter(adapter);
        lvRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Opening the item sets the field to true. For news targets, toSummaryActivity
                // also passes true to the next screen explicitly.
                isRecommend = true;
                toSummaryActivity(list.get(position));
            }
        });
    }


    /**
     * Loads the body HTML into the WebView. The loading-view update is scheduled even when summary
     * is null.
     */
    private void loadWebView(String summary) {
        if (summary != null) {
            // Text that does not start with "<p" is first passed through Util.getHtmlContent
            // before loading.
            if (!summary.startsWith("<p"))
                summary = Util.getHtmlContent(summary);
            int length = summary.length();
            WebSettings settings = mWebView.getSettings();
            ViewGroup.LayoutParams params = mWebView.getLayoutParams();
            // Below API 19, the WebView height is set in pixels from the text length. For example,
            // 120 characters falls in the under-200 branch and gives 400. A length of 500 or more
            // uses WRAP_CONTENT.
            if (Build.VERSION.SDK_INT < 19) {
                int fontSize = settings.getDefaultFontSize();
                if (length < 50) {
                    params.height = 100;
                } else if (length < 100) {
                    params.height = 150;
                } else if (length < 200) {
                    params.height = 400;
                } else if (length < 300) {
                    params.height = 600;
                } else if (length < 400) {
                    params.height = 700;
                } else if (length < 500) {
                    params.height = 1000;
                } else {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                mWebView.setLayoutParams(params);
            }
            // From API 21, mixed content is allowed so that resources referenced in the body can
            // load whatever their scheme.
            if (Build.VERSION.SDK_INT >= 21) {//兼容5.0
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            // Returning true for ACTION_MOVE consumes drag events, so the WebView does not scroll
            // itself. Taps and other actions still reach it.
            mWebView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return event.getAction() == MotionEvent.ACTION_MOVE;
                }
            });

            // The summary is loaded as plain HTML with a UTF-8 encoding, so it is not read as a URL.
            mWebView.loadDataWithBaseURL(null, summary, "text/html", "UTF-8", null);
        }

        // Status 0 is set 900 ms after loading starts, not when rendering finishes. The null check
        // covers onDestroy, which clears mLoadingView.
        mWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Status 0 is set even when the body was null, so the loading view is always
                // cleared.
                if (mLoadingView != null) {
                    mLoadingView.setStatus(0);
                }
            }
        }, 900);
    }

    /**
     * Opens the screen for a related item based on its target type. It assumes getTargetView is
     * non-null. A null type returns without doing anything.
     */
    protected void toSummaryActivity(ContentItem item) {
        ContentTargetView targetView = item.getTargetView();
        String targetId = targetView.getId();
        String targetViewType = targetView.getType();
        String targetMenuId = targetView.getMenuId();
        if (targetViewType == null) {
            return;
        }
        Log.d("flag--", "toSummaryActivity(SummaryNewsActivity1.java:399)-->>" + "type:" + targetViewType + " " + "页面：" + mBasePage + " " + "栏目：" + mPageTitle + "  " + "位置：" + mTabTitle + "_相关推荐" + " " + "事件名称：" + item.getTitle() + " " + "type:" + targetViewType);
        // Every branch except "player" records an analytics click before navigating. Type matching
        // ignores case, except for "web", which must match exactly.
        if (targetViewType.equalsIgnoreCase("news")) {
            BuryUtils.buryPoint(this, mBasePage, mPageTitle, mTabTitle + "_相关推荐", "点击", item.getTitle());
            gotoSummaryNewsActivity(this, targetId, targetMenuId, mBasePage, mPageTitle, mTabTitle, true);
        } else if (targetViewType.equalsIgnoreCase("photo")) {
            BuryUtils.buryPoint(this, mBasePage, mPageTitle, mTabTitle + "_相关推荐", "点击", item.getTitle());
            SummaryImageActivity.gotoSummaryImageActivity(this, targetId, targetMenuId, mBasePage, mPageTitle, mTabTitle);

        } else if (targetViewType.equalsIgnoreCase("player")) {
            // Player items open a screen only when showType is "video" or "multiVideo". Any other
            // value does nothing.
            if ("video".equals(item.getShowType())) {
                VodSingleSummaryActivity.goToVodSingleActivity(this, targetMenuId, targetId, mBasePage, mPageTitle, "相关推荐");
            } else if ("multiVideo".equals(item.getShowType())) {
                VodMultiSummaryActivity.goToVodMultiActivity(this, targetMenuId, targetId, mBasePage, mPageTitle, "相关推荐");
            }
        } else if (targetViewType.equals("web")) {
            BuryUtils.buryPoint(this, mBasePage, mPageTitle, mTabTitle + "_相关推荐", "点击", item.getTitle());
            // The first thumbnail is passed when one exists, otherwise null. The web screen gets
            // the target link URL and id.
            WebViewActivity.gotoWebActivity(this,
                    item.getThumbUrls() != null && item.getThumbUrls().length > 0 ? item.getThumbUrls()[0] : null,
                    item.getTitle(), targetView.getLinkUrl(), targetView.getId(),
                    true, "新闻", mPageTitle, mTabTitle);
        } else if (targetViewType.equalsIgnoreCase("spotlight")) {
            BuryUtils.buryPoint(this, mBasePage, mPageTitle, mTabTitle + "_相关推荐", "点击", item.getTitle());
            SpecialSummaryActivity.gotoSpecialSummaryActivity(this, targetId, mBasePage, mPageTitle);
        } else if (targetViewType.equalsIgnoreCase("polling")) {
            BuryUtils.buryPoint(this, mBasePage, mPageTitle, mTabTitle + "_相关推荐", "点击", item.getTitle());
            PollingSummaryActivity.gotoPollingSummaryActivity(SummaryNewsActivity1.this, targetId, targetMenuId, mBasePage, mPageTitle, mTabTitle);
        }
    }

    @Override
    public void onBackPressed() {
        // While the video is full screen, the back key only exits full screen. A second press
        // closes the activity.
        if (mPlayingVideoController != null
                && mPlayingVideoController.isFullScreen()) {
            mPlayingVideoController.setFullScreen(false);
            return;
        }
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        // The base class sees every click first, then the handling below runs by view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_comment:
                showCommentDialog();
                break;
            case R.id.rl_bottom_follow:
            // The action-bar right icon shares this branch, so it also opens the comment list.
            case R.id.iv_actionbar_right:
                toFollowActivity();
                BuryUtils.buryPoint(this, mBasePage, mPageTitle, mTabTitle, "评论列表", mTitle);
                break;
            case R.id.iv_share:
                this.onShareClicked();
                break;
            case R.id.iv_favorite:
                // Favorites can only be added from here. Once liked, a tap shows a toast, so
                // sendFavorite is always called with true from this branch.
                if (mLikeStatus) {
                    ToastUtil.showToast(this, R.string.collect_already, R.drawable.ic_toast_happy);
                    return;
                }
                sendFavorite(!mLikeStatus);
                break;
            case R.id.iv_advertisement:
                //广告
                if (mAdContent != null) {
                    // Show mode "1" opens another instance of this screen for the ad target, with
                    // a fixed title extra. Mode "2" opens the ad link in a web screen. Any other
                    // mode does nothing.
                    if ("1".equals(mAdContent.getShowMode())) {
                        if (mAdContent.getTargetView() != null) {
                            Intent it = new Intent(this, SummaryNewsActivity1.class);
                            it.putExtra("intent_key_param_id", mAdContent.getTargetView().getId());
                            it.putExtra("INTENT_KEY_MENU_ID", mAdContent.getTargetView().getMenuId());
                            it.putExtra("INTENT_KEY_TITLE", "文章广告");
                            startActivity(it);
                        }
                    } else if ("2".equals(mAdContent.getShowMode())) {
                        WebViewActivity.gotoWebActivity(this, mAdContent.getLinkUrl(), "文章广告", "新闻", "-", "-");
                    }
                }
                break;

            case R.id.ll_praise:
                sendPraise();
                break;
            case R.id.iv_wechat:
                singleShare(Wechat.NAME);
                break;
            case R.id.iv_wechatmoments:
                singleShare(WechatMoments.NAME);
                break;
            case R.id.iv_qzone:
                singleShare(QZone.NAME);
                break;
            case R.id.iv_qq:
                singleShare(QQ.NAME);
                break;
            default:
                break;
        }
    }

    /**
     * The comment list screen gets the id under INTENT_KEY_PARAM, not under the key this screen
     * reads.
     */
    private void toFollowActivity() {
        Intent intent = new Intent(this, SummaryFollowActivity.class);
        intent.putExtra("INTENT_KEY_PARAM", mSummaryId);
        intent.putExtra("INTENT_KEY_MENU_ID", mMenuId);
        startActivity(intent);
    }

    /**
     * Needs a logged-in user. The dialog's send button trims the text and passes it to
     * sendComment.
     */
    private void showCommentDialog() {
        if (!UIUtils.checkIsLogin(this)) {
            return;
        }
        if (mCommentDialog == null) {
            mCommentDialog = new CommentDialog(this);
            mCommentDialog
                    .setOnSendClickListener(new CommentDialog.OnSendClickListener() {

                        @Override
                        public void onSendClick(String content) {
                            sendComment(content.trim());
                        }
                    });
        }
        mCommentDialog.show();
    }


    /**
     * An empty or whitespace-only comment is stopped here, because the text was already trimmed.
     * Otherwise it is posted with the stored user id.
     */
    private void sendComment(String content) {
        PreferenceUtil prefs = PreferenceUtil
                .getInstance(this);
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, R.string.comment_content_is_null, R.drawable.ic_toast_happy);
            return;
        }
        String userId = prefs.getString("preference_user_id");
        mAPI.sendCommend(mMenuId, mSummaryId, userId, content,
                new GetJsonListener<Summary>() {

                    @Override
                    public void onStart() {
                        mSendingDialog.show();
                    }

                    @Override
                    public void onSuccess(Summary result) {
                        if (mIsDestroy) {
                            return;
                        }
                        mSendingDialog.dismiss();
                        // Only the status "success" counts. Any other status shows the server
                        // message as a toast.
                        if ("success".equals(result
                                .getStatus())) {
                            mFollowNum++;
                            mTvFollowNum.setText(mFollowNum + "");
                            ToastUtil.showToast(SummaryNewsActivity1.this, R.string.comment_success_with_tip, R.drawable.ic_toast_happy);
                            BuryUtils.buryPoint(SummaryNewsActivity1.this, mBasePage, mPageTitle, mTabTitle, "写评论", mTitle);
                        } else {
                            ToastUtil.showToast(SummaryNewsActivity1.this, result.getMessage(), R.drawable.ic_toast_sad);
                            // When the server message equals this fixed expiry text, the login
                            // screen opens after the toast is shown.
                            if ("Token已过期，请重新登录！"
                                    .equals(result.getMessage())) {
                                startActivity(new Intent(SummaryNewsActivity1.this,
                                        LoginActivity.class));
                            }
                        }
                    }

                    @Override
                    public void onFailed(ProviderResult error) {
                        if (mIsDestroy) {
                            return;
                        }
                        mSendingDialog.dismiss();
                        ToastUtil.showToast(SummaryNewsActivity1.this, R.string.operater_error_check_net, R.drawable.ic_toast_sad);
                    }
                });
        // Runs right after the request is queued and does not wait for the reply, so the keyboard
        // closes at once.
        UiUtil.hideSoftInput(this);
    }

    /**
     * 发布收藏数据。
     */
    private void sendFavorite(final boolean flag) {
        // A flag of true adds a favorite and false removes it. On success, the icon, mLikeStatus
        // and the per-user preference key are all updated, so the state survives the next
        // onCreate.
        if (!UIUtils.checkIsLogin(this)) {
            return;
        }
        final String UserId = PreferenceUtil.getInstance(this).getString(
                "preference_user_id");
        mAPI.sendFavorite(mMenuId, mSummaryId, UserId, flag,
                new GetJsonListener<Summary>() {

                    @Override
                    public void onStart() {
                        mSendingDialog.show();
                    }

                    @Override
                    public void onSuccess(Summary result) {
                        if (mIsDestroy) {
                            ToastUtil.showToast(SummaryNewsActivity1.this, R.string.collect_already, R.drawable.ic_toast_happy);
                            return;
                        }
                        mSendingDialog.dismiss();
                        if ("success".equals(result
                                .getStatus())) {
                            BuryUtils.buryPoint(SummaryNewsActivity1.this, mBasePage, mPageTitle, mTabTitle, "收藏", mTitle);
                            // Both branches write the same key that onCreate reads. This keeps the
                            // stored flag and the icon in step.
                            if (flag) {
                                mIvFavorite.setSelected(true);
                                mIvFavorite
                                        .setImageResource(R.drawable.summary_news_like_button_selector);

                                mLikeStatus = true;
                                PreferenceUtil.getInstance(
                                        SummaryNewsActivity1.this).setBoolean(
                                        UserId + mSummaryId + "_like", true);
                                ToastUtil.showToast(SummaryNewsActivity1.this, R.string.favorite_tip, R.drawable.ic_toast_happy);
                            } else {
                                mIvFavorite.setSelected(flag);
                                mLikeStatus = false;
                                mIvFavorite
                                        .setImageResource(R.drawable.summary_news_like_button_unselector);
                                PreferenceUtil.getInstance(
                                        SummaryNewsActivity1.this).setBoolean(
                                        UserId + mSummaryId + "_like", false);
                            }
                        } else {
                            ToastUtil.showToast(SummaryNewsActivity1.this, result.getMessage(), R.drawable.ic_toast_sad);
                            if ("Token已过期，请重新登录！"
                                    .equals(result.getMessage())) {
                                startActivity(new Intent(SummaryNewsActivity1.this,
                                        LoginActivity.class));
                            }
                        }
                    }

                    @Override
                    public void onFailed(ProviderResult error) {
                        if (isActivityDestroyed()) {
                            return;
                        }
                        mSendingDialog.dismiss();
                        ToastUtil.showToast(SummaryNewsActivity1.this, R.string.operater_error_check_net, R.drawable.ic_toast_sad);
                    }
                });

    }

    /**
     * 点赞事件
     */
    private void sendPraise() {
        // Needs a logged-in user. Each successful reply adds one to mPraiseCount, and the label
        // then shows the count with a suffix; for example, 5 becomes "6人点赞".
        if (!UIUtils.checkIsLogin(this)) {
            return;
        }
        String UserId = PreferenceUtil.getInstance(this).getString(
                "preference_user_id");
        mAPI.sendPraise(mSummaryId, UserId, new GetJsonListener<BaseBean>() {

                    @Override
                    public void onStart() {
                        mSendingDialog.show();
                    }

                    @Override
                    public void onSuccess(BaseBean result) {
                        if (mIsDestroy) {
                            return;
                        }
                        mSendingDialog.dismiss();
                        if ("success".equals(result
                                .getStatus())) {
                            tvPraise.setText(++mPraiseCount + "人点赞");
                            BuryUtils.buryPoint(SummaryNewsActivity1.this, mBasePage, mPageTitle, mTabTitle, "点赞", mTitle);
                        } else {
                            ToastUtil.showToast(SummaryNewsActivity1.this, result.getMessage(), R.drawable.ic_toast_sad);
                            if ("Token已过期，请重新登录！"
                                    .equals(result.getMessage())) {
                                startActivity(new Intent(SummaryNewsActivity1.this,
                                        LoginActivity.class));
                            }
                        }
                    }

                    @Override
                    public void onFailed(ProviderResult error) {
                        if (isActivityDestroyed()) {
                            return;
                        }
                        mSendingDialog.dismiss();
                        ToastUtil.showToast(SummaryNewsActivity1.this, R.string.operater_error_check_net, R.drawable.ic_toast_sad);
                    }
                });
    }

    /**
     * Shares straight to the platform named by the button. The image is the first gallery URL,
     * otherwise a non-empty thumbnail URL, otherwise null.
     */
    private void singleShare(String name) {
        // Does nothing until mSummary has been loaded.
        if (mSummary == null) {
            return;
        }
        String imageUrl = null;
        if (mSummary.getContent().getImageUrls() != null
                && mSummary.getContent().getImageUrls().length > 0) {
            imageUrl = mSummary.getContent().getImageUrls()[0];
        } else {
            if (mSummary.getContent().getThumbUrl() != null && mSummary.getContent().getThumbUrl().length() > 0) {
                imageUrl = mSummary.getContent().getThumbUrl();
            }
        }
        ShareCommon.getInstance().singleShare(name,
                this, mTitle, mMenuId, mSummaryId, imageUrl,
                mSummary.getContent().getDescription(), this, mBasePage, mPageTitle, mTabTitle);
    }


    /**
     * 处理分享事件
     */
    public void onShareClicked() {
        // Opens the share chooser with the same image choice as singleShare. It does nothing until
        // a summary has loaded.
        if (mSummary == null) {
            return;
        }
        String imageUrl = null;
        if (mSummary.getContent().getImageUrls() != null
                && mSummary.getContent().getImageUrls().length > 0) {
            imageUrl = mSummary.getContent().getImageUrls()[0];
        } else {
            if (mSummary.getContent().getThumbUrl() != null && mSummary.getContent().getThumbUrl().length() > 0) {
                imageUrl = mSummary.getContent().getThumbUrl();
            }
        }
        MyLog.d("mTiltle:" + mTitle + ",mMenuId:" + mMenuId + ""
                + ",summaryId:" + mSummaryId + ",imageUrl:" + imageUrl + ""
                + ",content:" + mSummary.getContent().getDescription());
        ShareCommon.getInstance().showShare(this, mTitle, mMenuId,
                mSummaryId, imageUrl,
                mSummary.getContent().getDescription(), mBasePage, mPageTitle, mTabTitle);
    }

    /**
     * The flag is set before super.onDestroy, so callbacks that run after this point return early.
     */
    @Override
    protected void onDestroy() {
        mIsDestroy = true;
        super.onDestroy();

        // Pending requests are cancelled and the queue is stopped. Nulling the loading view and
        // dialog makes the delayed runnable and the callbacks skip them.
        mQueue.cancelAll();
        mQueue.stop();
        mQueue = null;
        mLoadingView = null;
        mSendingDialog = null;
        // Ends video playback if a player was created, so the video does not keep running after
        // the screen closes.
        if (mNewsVideo.getVodPlay() != null) {
            mNewsVideo.getVodPlay().endPlay();
        }

    }


    /**
     * Tells the video player it is visible again when the screen returns to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mNewsVideo.getVodPlay() != null) {
            mNewsVideo.getVodPlay().setVisibility(true);
        }
    }

    /**
     * Tells the video player it is hidden whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mNewsVideo.getVodPlay() != null) {
            mNewsVideo.getVodPlay().setVisibility(false);
        }
    }
}
