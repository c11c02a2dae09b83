/*
 * Shows the detail page for one listing item fetched by id: image gallery, activity carousel,
 * title, summary, address with distance, phone, prices, deadline and the newest follow-up posts,
 * with buttons to share, like, post a follow-up, call and open a route. onCreate binds the views
 * and then calls getSummary, whose Provider callback hands the parsed Summary to showSummary,
 * which fills the views. The like, comment and delete actions each build a JSON body through
 * FeedApi and send it on the same Volley queue. Each then updates the follow list, the follow
 * count or the like state from the server reply. The page, pagetTitle and tabTitle intent extras
 * are passed on to the route, follow-list and share screens.
 */
package com.welravio.app.shitai.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.amap.api.services.core.LatLonPoint;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.shitai.Constants;
import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.diagram.ImageBrowerActivity;
import com.welravio.app.shitai.activity.login.LoginActivity;
import com.welravio.app.shitai.adapter.MyListAdapter;
import com.welravio.app.shitai.adapter.MyPageAdapter;
import com.welravio.app.shitai.api.ConfigManager;
import com.welravio.app.shitai.api.FeedApi;
import com.welravio.app.shitai.api.GetGPS;
import com.welravio.app.shitai.api.Provider;
import com.welravio.app.shitai.base.BaseConfigActivity;
import com.welravio.app.shitai.base.ProviderListener;
import com.welravio.app.shitai.bean.ProviderResult;
import com.welravio.app.shitai.bean.follow.FollowItem;
import com.welravio.app.shitai.bean.follow.User;
import com.welravio.app.shitai.bean.summary.GalleryItems;
import com.welravio.app.shitai.bean.summary.Summary;
import com.welravio.app.shitai.common.DeviceUtil;
import com.welravio.app.shitai.common.MapUtil;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.common.ShareCommon;
import com.welravio.app.shitai.common.UiUtil;
import com.welravio.app.shitai.route.RouteNewActivity;
import com.welravio.app.shitai.ui.ContentActivityView;
import com.welravio.app.shitai.ui.ContentItemFollowView;
import com.welravio.app.shitai.ui.ContentItemOnlyImageView;
import com.welravio.app.shitai.utils.ToastUtil;
import com.welravio.app.shitai.widget.LoadingView;
import com.welravio.app.shitai.widget.MyFixedListView;
import com.welravio.app.shitai.widget.dialog.CommentDialog;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements View.OnClickListener so that one onClick switch handles every tappable layout
 * registered in init.
 */
public class SummaryCommodityActivity extends BaseConfigActivity implements View.OnClickListener {
    /**
     * Volley queue owned by this screen; every Provider request in this class goes through it, and
     * onDestroy cancels and stops it.
     */
    private RequestQueue mQueue;
    private View mGallayView;
    private AutoScrollViewPager mViewPage;
    /**
     * Image URLs behind the top gallery, replaced by a fresh list on each initGalleryData call.
     */
    private List<String> mViewPageItems;
    private MyPageAdapter<String> mViewPageAdapter;
    private CirclePageIndicator mIndicator;
    private View mGallayActivityView;
    private AutoScrollViewPager mActivityViewPage;
    private List<GalleryItems> mViewPageActivityItems;
    private MyPageAdapter<GalleryItems> mViewPageActivityAdapter;
    private CirclePageIndicator mActivityIndicator;
    private boolean hasGallery = false;
    /**
     * True once this user has liked this item. It is read from preferences at start and set after
     * a successful like, and while true it blocks further like requests.
     */
    private boolean mLikeStatus = false;
    /**
     * Starts true, becomes false in onCreate and true again in onDestroy; the delete callbacks
     * read it so they stop before touching views after destruction.
     */
    private boolean mActivityDestoryFlag = true;
    /**
     * Follow posts backing the fixed list. It stays null until the first initHotFollowData call,
     * and sendComment uses that null to tell the first post from later ones.
     */
    private List<FollowItem> mHotFollowListItems;
    private MyListAdapter<FollowItem> mHotFollowAdapter;
    private MyFixedListView        mHotFollowListView;
    private ScrollView mScollView;
    private TextView mBusinessTitleTv;
    private TextView mBusinessSummaryTitleTv;
    private TextView mBusinessSummaryTv;
    private WebView mBusinessSummaryTvWebview;
    private TextView mCommodityInfoTv;
    private TextView mCommodityPriceTv;
    private TextView mCommodityAddressTv;
    private TextView mCommodityAddressDis;
    private TextView mCommodityPhoneTv;
    private TextView mCommodityFollowCountTv;
    private TextView mCommodityClickCountTv;
    private RelativeLayout mPhoneLayout;
    private RelativeLayout mMoreCommentLayout;
    private LinearLayout mMapAddressLayout;
    private RelativeLayout mActivityLayout;
    private LinearLayout mShareButton;
    private LinearLayout mLikeButton;
    private LinearLayout mCommentButton;
    private LoadingView  mLoadingView;
    /**
     * Bound to the same layout id as mScollView; sendComment scrolls this reference to the bottom
     * after a post.
     */
    private ScrollView   mScrollView;
    /**
     * Phone number from the last loaded summary, shown in and dialed from the contact dialog.
     */
    private String       mPhoneNum;
    private String summaryId;
    /**
     * Item coordinates kept as strings from the server and parsed to doubles only when the route
     * screen is opened.
     */
    private String       mLatitude;
    private String       mLongitude;
    private CommentDialog mCommentDialog;
    private View          mFollowNumTipRl;
    private int           mFollowCount; // 跟貼数目
    private String        mMenuId;//菜单ID
    private TextView      mDeadTimeText;
    private MyApplication mApplication; // 应用程序全局Context
    private RelativeLayout  mDeadTimeLayout;// 截止日期
    private TextView mNormalPriceText;  // 原价
    private GetGPS          mGetGPS;
    private String          mTitle;// 标题
    private Summary         mSummary;
    /**
     * Tracking values passed on to later screens. They default to "-" but are overwritten in
     * onCreate by getStringExtra, which returns null when an extra is absent.
     */
    private String          mBasePage = "-";
    private String          mPageTitle = "-";// 页面标题
    private String          mTabTitle = "-"; // 子标签名
    /**
     * Set by initByMenuType; while true, every follow item shown gets star -1.
     */
    public   boolean noStarMode = false; //是否不显示星星

    /**
     * Progress dialog shown while a like, comment or delete request is in flight.
     */
    private Dialog mSendingDialog;
    private boolean isFirstSendFlag= true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.summary_commodity_activity);
        mApplication = (MyApplication) getApplicationContext();
        // The item id from INTENT_KEY_PARAM is used in every request body and preference key in
        // this class.
        summaryId = getIntent().getStringExtra("INTENT_KEY_PARAM");
        mMenuId = getIntent().getStringExtra("INTENT_KEY_MENU_ID");
        mBasePage = getIntent().getStringExtra("page");
        mPageTitle = getIntent().getStringExtra("pagetTitle");
        mTabTitle = getIntent().getStringExtra("tabTitle");

        mQueue = Volley.newRequestQueue(this);

        // Stores true under the bare item id key each time this page opens.
        PreferenceUtil.getInstance(this).setBoolean(summaryId, true);
        String prefUserId = PreferenceUtil.getInstance(mApplication).getString("preference_user_id");
        // Like state is stored per user and item. For user id u1 and item s9 the key is u1s9_like,
        // the same key sendFavorite writes after a successful like.
        mLikeStatus = PreferenceUtil.getInstance(mApplication).getBoolean(prefUserId + summaryId + "_like", false);
        initCustomActionBarView();
        mScrollView = (ScrollView) findViewById(R.id.summary_commodity_scrollview);
        mLoadingView = (LoadingView) findViewById(R.id.id_summary_loading_view);
        // Keeps the loading overlay drawn above the scroll content while the fetch is pending.
        mLoadingView.bringToFront();
        mSendingDialog = UiUtil.getProgressDialog(this);
        // Cleared here and set again in onDestroy; the delete callbacks depend on this pair.
        mActivityDestoryFlag = false;
        mGetGPS = GetGPS.getInstance(this);
        init();
        initGallayView();// 大图切换
        initActivityView();
        // Must run before getSummary so that noStarMode is already set when showSummary marks the
        // follow items.
        initByMenuType();
        getSummary();
    }

    @Override
    protected void onDestroy() {
        // Sets the destroy flag, then cancels pending requests and stops the queue before dropping
        // view and data references. Delete callbacks that still arrive see the flag and return
        // early.
        super.onDestroy();
        mActivityDestoryFlag = true;
        mQueue.cancelAll();
        mQueue.stop();

        mQueue = null;
        mGallayView = null;
        mViewPage = null;
        mViewPageItems = null;
        mViewPageAdapter = null;
        mIndicator = null;
        mGallayActivityView = null;
        mActivityViewPage = null;
        mViewPageActivityItems = null;
        mViewPageActivityAdapter = null;
        mActivityIndicator = null;
        mHotFollowListItems = null;
        mHotFollowAdapter = null;
        mHotFollowListView = null;
        mApplication = null;
        summaryId = null;
        mLoadingView = null;
        mScollView = null;
        mBusinessTitleTv = null;
        mBusinessSummaryTitleTv = null;
        mBusinessSummaryTv = null;
        mBusinessSummaryTvWebview = null;
        mCommodityInfoTv = null;
        mCommodityPriceTv = null;
        mCommodityAddressTv = null;
        mCommodityAddressDis = null;
        mCommodityPhoneTv = null;
        mCommodityFollowCountTv = null;
        mCommodityClickCountTv = null;
        mLatitude = null;
        mLongitude = null;
        mPhoneLayout = null;
        mPhoneNum = null;
        mMoreCommentLayout = null;
        mMapAddressLayout = null;
        mActivityLayout = null;
        mDeadTimeText = null;
        mMenuId = null;
        mSummary = null;
        mSendingDialog = null;
    }


    /**
     * Binds every view used later and registers this activity as the click listener for the phone,
     * share, like, comment, more-follows and address layouts. Every later method assumes these
     * fields are already set.
     */
    private void init() {
        mScollView = (ScrollView) findViewById(R.id.summary_commodity_scrollview);
        mBusinessTitleTv = (TextView) findViewById(R.id.summary_commodity_name);
        mBusinessSummaryTitleTv = (TextView) findViewById(R.id.summary_commodity_business_summary_title);
        mBusinessSummaryTv = (TextView) findViewById(R.id.summary_commodity_business_summary_content);
        mBusinessSummaryTvWebview = (WebView) findViewById(R.id.summary_commodity_business_summary_webview);
        mCommodityInfoTv = (TextView) findViewById(R.id.summary_commodity_summary);
        mCommodityPriceTv = (TextView) findViewById(R.id.summary_commodity_price);
        mCommodityAddressTv = (TextView) findViewById(R.id.summary_commodity_contact_address);
        mCommodityAddressDis = (TextView) findViewById(R.id.summary_commodity_contact_address_distance);
        mCommodityPhoneTv = (TextView) findViewById(R.id.summary_commodity_contact_phone);
        mCommodityFollowCountTv = (TextView) findViewById(R.id.summary_commodity_followcount_tv);
        mCommodityClickCountTv = (TextView) findViewById(R.id.summary_commodity_clickcount);
        mFollowNumTipRl = findViewById(R.id.summary_commodity_showratingbar_layout);
        mHotFollowListView = (MyFixedListView) findViewById(R.id.summary_commodity_hotfollow_listview);
        mPhoneLayout = (RelativeLayout) findViewById(R.id.summary_commodity_contact_layout);
        mPhoneLayout.setOnClickListener(this);

        // The field names and ids cross over here. The view held in mShareButton opens the comment
        // dialog, and the view held in mCommentButton starts sharing, as routed by id in onClick.
        mShareButton = (LinearLayout) findViewById(R.id.summary_send_commend);
        mLikeButton = (LinearLayout) findViewById(R.id.summary_send_favorite);
        mCommentButton = (LinearLayout) findViewById(R.id.summary_send_share);
        mShareButton.setOnClickListener(this);
        mLikeButton.setOnClickListener(this);
        mCommentButton.setOnClickListener(this);
        mMoreCommentLayout = (RelativeLayout) findViewById(R.id.summary_commodity_followmore_layout);
        mMoreCommentLayout.setOnClickListener(this);
        mMapAddressLayout = (LinearLayout) findViewById(R.id.summary_commodity_address_layout);
        mMapAddressLayout.setOnClickListener(this);
        mActivityLayout = (RelativeLayout) findViewById(R.id.summary_commodity_activity_summary);
        mDeadTimeText = (TextView) findViewById(R.id.summary_commodity_date);
        mDeadTimeLayout = (RelativeLayout) findViewById(R.id.summary_commodity_date_layout);
        mNormalPriceText = (TextView) findViewById(R.id.summary_commodity_normal_price);
    }
    /**
     * Turns noStarMode on when the menu id is shopping, house or travel; any other id leaves it
     * false.
     */
    public void initByMenuType (){
        if (mMenuId.equals("shopping") || mMenuId.equals("house") || mMenuId.equals("travel")) {
            this.noStarMode = true;
        }
    }
    private void initGallayView() {
        mGallayView = findViewById(R.id.sumary_commodity_image_gallery);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGallayView.getLayoutParams();
        // 设置layout宽高比
        layoutParams.height = 9 * DeviceUtil.getSreenWidth(this) / 16;
        mGallayView.setLayoutParams(layoutParams);
        mViewPage = (AutoScrollViewPager) mGallayView.findViewById(R.id.id_content_viewpage);
        // The pager advances every 3000 ms, and each page transition is slowed by a factor of 3.
        mViewPage.setInterval(3000);
        mViewPage.setScrollDurationFactor(3);
        mIndicator = (CirclePageIndicator) mGallayView.findViewById(R.id.id_content_viewpage_indicator);
    }

    /**
     * Same carousel setup as the image gallery, applied to the activity strip but without
     * resizing. It looks up the same inner view ids inside a different parent.
     */
    private void initActivityView() {
        mGallayActivityView = findViewById(R.id.sumary_commodity_activity_gallery);
        mActivityViewPage = (AutoScrollViewPager) mGallayActivityView.findViewById(R.id.id_content_viewpage);
        mActivityViewPage.setInterval(3000);
        mActivityViewPage.setScrollDurationFactor(3);
        mActivityIndicator = (CirclePageIndicator) mGallayActivityView.findViewById(R.id.id_content_viewpage_indicator);
    }

    /**
     * Requests the item from the feed URL for this id, with a JSON body holding the menu id and
     * item id. The loading view is set to status 1 on start and to 0 just before showSummary. A
     * no_data failure sets 2 and a net_error failure sets 3; any other failure message leaves the
     * status unchanged.
     */
    private void getSummary() {
        Provider<Summary> provider = new Provider<Summary>();
        provider.setOnProvderListener(new ProviderListener<Summary>() {
            @Override
            public void onGetStarted() {
                mLoadingView.setStatus(1);
            }
            @Override
            public void onGetCompleted(ProviderResult result) {
                if (result.getStatus().equals("failure")) {
                    if (result.getMessage().equals("no_data")) {
                        mLoadingView.setStatus(2);
                    } else if (result.getMessage().equals("net_error")) {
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
        String url = FeedApi.getSummaryUrl(ConfigManager.instance().getUrlById("feed.pre.api.url"), summaryId);
        String RequestBody = FeedApi.getSummaryJsonValue(mMenuId, summaryId, null);
        provider.get(mQueue, url, RequestBody, Summary.class);
    }

    /**
     * Fills the page from a fetched Summary and keeps the Summary for sharing. Each optional
     * section is shown or hidden according to whether its data is present.
     */
    private void showSummary(Summary summary) {
        mSummary = summary;
        mScollView.setVisibility(View.VISIBLE);// 显示scrollview
        // The like highlight needs both the stored like flag and a current login, so after logout
        // the button stays unselected.
        if (mLikeStatus && PreferenceUtil.getInstance(this).getBoolean("preference_key_is_login")) {
            mLikeButton.setSelected(true);
        }
        Summary.ContentData content = summary.getContent();
        // With no content the scroll view is made visible, but no other field is filled.
        if (content == null) {
            return;
        }
        hasGallery = content.getImageUrls() != null && content.getImageUrls().length > 0;
        if (hasGallery) {
            initGalleryData(content.getImageUrls());
            mGallayView.setVisibility(View.VISIBLE);
        } else {
            mGallayView.setVisibility(View.GONE);
        }
        boolean hasGalleryActivity;
        hasGalleryActivity = content.getGalleryItems() != null && content.getGalleryItems().length > 0;
        if (hasGalleryActivity) {
            initActivityData(content.getGalleryItems());
            mActivityLayout.setVisibility(View.VISIBLE);
        } else {
            mActivityLayout.setVisibility(View.GONE);
        }
        // The follow list is built only when there is at least one hot follow; otherwise
        // mHotFollowListItems stays null until a comment is posted.
        if (content.getHotFollows() != null && content.getHotFollows().length > 0) {
            if (noStarMode){
                FollowItem[] mFallItem = content.getHotFollows();
                for (FollowItem item : mFallItem){
                    item.setStar(-1);
                }
            }
            initHotFollowData(content.getHotFollows());
        }
        // The follow count drives setFollowView, which shows or hides the tip row and the more
        // link.
        mFollowCount = content.getFollowCount();
        setFollowView();
        mLatitude =content.getCommodity().getLatitude();
        mLongitude =content.getCommodity().getLongitude();
        mTitle = content.getTitle();
        mBusinessTitleTv.setText(content.getTitle());// 标题
        mBusinessSummaryTitleTv.setText(content.getTitle());
        // When APP_TYPE is 3, the summary text is loaded into the WebView as UTF-8 HTML with
        // wide-viewport fitting; otherwise it goes into the TextView as plain text. Only the
        // chosen view is made visible.
        if (Constants.APP_TYPE == 3) {
            WebSettings settings = mBusinessSummaryTvWebview.getSettings();
            settings.setDefaultTextEncodingName("UTF-8");
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            mBusinessSummaryTvWebview.setVisibility(View.VISIBLE);
            mBusinessSummaryTvWebview.loadDataWithBaseURL(null, content.getSummary(), "text/html", "utf-8", null);
        } else {
            mBusinessSummaryTv.setText(content.getSummary());// 商家简介
            mBusinessSummaryTv.setVisibility(View.VISIBLE);
        }
        mCommodityInfoTv.setText(content.getCommodity().getInfo());// 内容信息
        mCommodityAddressTv.setText(content.getCommodity().getAddr());// 地点
        // 距离计算

        PreferenceUtil instance = PreferenceUtil.getInstance(this);
        // The distance uses the last device position saved in preferences. If either saved
        // coordinate is empty, the distance label is cleared.
        String gps_lon = instance.getString("preference_gps_lon");
        String gps_lat = instance.getString("preference_gps_lat");
        if (!TextUtils.isEmpty(gps_lon) && !TextUtils.isEmpty(gps_lat)){
            // Arguments are passed longitude first, then latitude: first for the saved device
            // position, then for the item.
            double distance = MapUtil.GetShortDistance(
                    Double.parseDouble(instance.getString("preference_gps_lon")),
                    Double.parseDouble(instance.getString("preference_gps_lat")),
                    Double.parseDouble(content.getCommodity().getLongitude()),
                    Double.parseDouble(content.getCommodity().getLatitude()));
            mCommodityAddressDis.setText(MapUtil.getDistanceString(distance));// a km
        }else{
            mCommodityAddressDis.setText("");// a km
        }
        mPhoneNum = content.getCommodity().getTel();
        mCommodityPhoneTv.setText(mPhoneNum);// 电话
        mCommodityFollowCountTv.setText(mFollowCount + " 跟帖");// 跟帖数
        mCommodityClickCountTv.setText(content.getClickCount() + "");// 点击数
        //原价
        float normalPrice = content.getCommodity().getNormalPrice();
        // A value of -1 marks a missing normal price. Any other value is shown with a
        // strikethrough over the whole text, so 88.0 becomes 人均 ：¥88.0 元 with every character
        // struck.
        if(Float.compare(-1, normalPrice)!=0){
            mNormalPriceText.setVisibility(View.VISIBLE);
            String priceText = "人均 ：¥" + normalPrice + " 元";
            SpannableString spanString = new SpannableString(priceText);
            StrikethroughSpan span = new StrikethroughSpan();
            spanString.setSpan(span, 0,priceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mNormalPriceText.setText(spanString);
        }
        // The price row appears only when the price text is not empty. For the food menu the price
        // gets the 人均: prefix, so price 50 shows 人均:50元, while other menus show 50元. The text is
        // red only when APP_TYPE is 0.
        if (!TextUtils.isEmpty(content.getCommodity().getPrice())) {
            mCommodityPriceTv.setVisibility(View.VISIBLE);
            if (mMenuId.equals("food")){   //美食
                mCommodityPriceTv.setText("人均:" + content.getCommodity().getPrice() + "元");// 价格
            }else {
                mCommodityPriceTv.setText(content.getCommodity().getPrice() + "元");// 价格
            }
            if (Constants.APP_TYPE == 0){
                mCommodityPriceTv.setTextColor(Color.RED);
            }
        }
        String deadline = content.getCommodity().getDeadline();
        // A null deadline leaves the deadline row in its layout state. Any deadline text
        // containing 2099 is replaced by the 无限期 label instead of being shown as is.
        if (deadline != null) {
            mDeadTimeLayout.setVisibility(View.VISIBLE);
            if (deadline.contains("2099")) {
                mDeadTimeText.setText("无限期");
            }else{
                mDeadTimeText.setText(deadline);// 截止日期
            }
        }

        String type = content.getType();
        if (type.equalsIgnoreCase("text") ||
                type.equalsIgnoreCase("image") ||
                type.equalsIgnoreCase("video") ||
                type.equalsIgnoreCase("gallery") ||
                type.equalsIgnoreCase("player")) {
        } else if (type.equalsIgnoreCase("local")) {
        }

    }

    /**
     * Shows the rating tip row when there is at least one follow, and the more-follows link only
     * when there are more than five. With 5 follows the tip shows but the link does not; with 6
     * both show.
     */
    private void setFollowView() {
        // 设置五星跟帖文字提示
        if (mFollowCount > 0) {
            mFollowNumTipRl.setVisibility(View.VISIBLE);
        } else {
            mFollowNumTipRl.setVisibility(View.GONE);
        }
        // 设置更多跟帖按钮
        if (mFollowCount > 5) {
            mMoreCommentLayout.setVisibility(View.VISIBLE);
        } else {
            mMoreCommentLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Same star clearing as in showSummary, applied to follow arrays from comment and delete
     * replies so that new items match noStarMode.
     */
    private void setNoStar(FollowItem[] items) {
        if (noStarMode) {
            for (FollowItem item : items) {
                item.setStar(-1);
            }
        }
    }
    /**
     * Builds a new list and a new adapter on each call, replacing any earlier list object that
     * sendComment or sendDeleteFollow might hold.
     */
    private void initHotFollowData(FollowItem[] followItem) {
        mHotFollowListItems = new ArrayList<FollowItem>();
        mHotFollowListItems.addAll(Arrays.asList(followItem));
        mHotFollowAdapter = new MyListAdapter<FollowItem>(this, ContentItemFollowView.class, mHotFollowListItems);
        mHotFollowListView.setAdapter(mHotFollowAdapter);
        // Called after setAdapter so that the height is computed from the new rows.
        mHotFollowListView.setListViewHeightBasedOnChildren();

        // Only the signed-in user's own posts lead to the delete prompt. When no user id is stored
        // or the item has no user, it returns false and leaves the long press unhandled. For
        // another user's post it returns true, consuming the press without any action.
        mHotFollowListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final String userId = PreferenceUtil.getInstance(SummaryCommodityActivity.this).getString("preference_user_id");
                if (TextUtils.isEmpty(userId)) {
                    return false;
                }
                User user = mHotFollowListItems.get(position).getUser();
                if (user == null) {
                    return false;
                }
                final String userIdInList = user.getuid();
                if (TextUtils.isEmpty(userIdInList) || !userIdInList.equals(userId)) {
                    return true;
                }
                deleteFollow(position);
                return true;
            }
        });
    }

    /**
     * Tapping any page opens the image browser with the full URL array and the index of the
     * current page. The indicator is attached after the adapter is set, and auto-scroll starts
     * even when there is only one image.
     */
    private void initGalleryData(final String[] items) {
        mViewPageItems = new ArrayList<String>();
        mViewPageItems.addAll(Arrays.asList(items));
        mViewPageAdapter = new MyPageAdapter<String>(this, ContentItemOnlyImageView.class, mViewPageItems, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = mViewPage.getCurrentItem();
                Log.d("tracer", "position = " + position);
                Intent intent = new Intent(SummaryCommodityActivity.this, ImageBrowerActivity.class);
                intent.putExtra("INTENT_KEY_PARAM", items);
                intent.putExtra("INTENT_KEY_GALLERY_POSITION", position);
                startActivity(intent);
            }
        });
        mViewPage.setAdapter(mViewPageAdapter);
        mIndicator.setViewPager(mViewPage);
        mViewPageAdapter.notifyDataSetChanged();
        mIndicator.notifyDataSetChanged();
        mViewPage.startAutoScroll();
    }

    /**
     * Mirrors initGalleryData for the activity strip, but auto-scroll starts only when there are
     * two or more items.
     */
    void initActivityData(GalleryItems[] items) {
        mViewPageActivityItems = new ArrayList<GalleryItems>();
        mViewPageActivityItems.addAll(Arrays.asList(items));
        mViewPageActivityAdapter = new MyPageAdapter<GalleryItems>(this, ContentActivityView.class, mViewPageActivityItems, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mActivityViewPage.setAdapter(mViewPageActivityAdapter);
        mActivityIndicator.setViewPager(mActivityViewPage);
        mViewPageActivityAdapter.notifyDataSetChanged();
        mActivityIndicator.notifyDataSetChanged();
        if (mViewPageActivityItems.size() > 1) {
            mActivityViewPage.startAutoScroll();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity, and the method still falls through to the superclass
        // handler.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // The superclass handler runs first for every click; then the view id picks the action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.summary_commodity_address_layout:
                Intent intent = new Intent(SummaryCommodityActivity.this, RouteNewActivity.class);// 路线
                // The start point is the current position from GetGPS. The end point is added only
                // when both item coordinates have arrived, and mode 2 is passed to the route
                // screen.
                intent.putExtra("INTENT_KEY_MAP_START", mGetGPS.getMyLatLonPoint());
                if (mLatitude!= null && mLongitude != null){
                    intent.putExtra("INTENT_KEY_MAP_END",
                            new LatLonPoint(Double.parseDouble(mLatitude), Double.parseDouble(mLongitude)));
                }
                intent.putExtra("intent_key_param_mode", 2);
                intent.putExtra("page", mBasePage);
                intent.putExtra("pagetTitle", mPageTitle);
                intent.putExtra("tabTitle", mTabTitle);
                startActivity(intent);
                break;
            case R.id.summary_commodity_contact_layout:
                contact();
                break;
            case R.id.summary_commodity_followmore_layout:
                Intent intent2 = new Intent(SummaryCommodityActivity.this, SummaryFollowActivity.class);
                intent2.putExtra("INTENT_KEY_PARAM", summaryId);
                intent2.putExtra("INTENT_KEY_MENU_ID", mMenuId);
                intent2.putExtra("page", mBasePage);
                intent2.putExtra("pagetTitle", mPageTitle);
                intent2.putExtra("tabTitle", mTabTitle);
                startActivity(intent2);
                break;
            case R.id.summary_send_commend:
                showCommentDialog();
                break;
            case R.id.summary_send_favorite:
                // Liking is one-way. Once mLikeStatus is true the tap is ignored, so from here
                // sendFavorite is only ever called with true.
                if (mLikeStatus) {
                    return;
                }else {
                    sendFavorite(!mLikeStatus);
                }
                break;
            case R.id.summary_send_share:
                // Sharing waits for the summary, and before it arrives the tap does nothing. The
                // first image URL, if there is one, becomes the share image.
                if (mSummary == null || mSummary.getContent() == null) {
                    break;
                }
                Summary.ContentData content = mSummary.getContent();
                String[] imgUrls = content.getImageUrls();
                String imgUrl = null;
                if (imgUrls!= null && imgUrls.length > 0){
                    imgUrl = imgUrls[0];
                }
                ShareCommon.getInstance().showShare(this, mTitle,mMenuId,summaryId,imgUrl,null,mBasePage,mPageTitle,mTabTitle);
                break;
            default:
                break;
        }
    }

    /**
     * Login is checked on every tap. The dialog and its send listener are created once and then
     * reused.
     */
    private void showCommentDialog() {
        if (!checkIsLogin()) {
            return;
        }
        if (mCommentDialog == null) {
            mCommentDialog = new CommentDialog(this);
            mCommentDialog.setOnSendClickListener(new CommentDialog.OnSendClickListener() {
                @Override
                public void onSendClick(String content) {
                    sendComment(content);
                }
            });
        }
        mCommentDialog.show();
    }

    /**
     * Asks for confirmation before dialing mPhoneNum. ACTION_CALL places the call directly, which
     * on Android needs the CALL_PHONE permission.
     */
    private void contact() {

        AlertDialog.Builder builder = new AlertDialog.Builder(SummaryCommodityActivity.this);
        builder.setTitle("拨打电话").setMessage(mPhoneNum)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhoneNum));
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null);
        builder.create().show();

    }

    /**
     * Posts the like for the stored user id. On a success status, the flag is set in memory and
     * under the per-user key that onCreate reads, so the like persists across restarts. Any other
     * status shows the server's message; a transport failure shows only the network toast.
     */
    private void sendFavorite(final boolean likeStatus) {
        if (!checkIsLogin()) {
            return;
        }
        final String prefUserId = PreferenceUtil.getInstance(SummaryCommodityActivity.this).getString("preference_user_id");
        String url = ConfigManager.instance().getUrlById("feed.pre.api.url");
        String RequestBody = FeedApi.getSendFavoriteJsonValue(mMenuId, summaryId, prefUserId, likeStatus);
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
                    ToastUtil.showToast(mApplication, R.string.operater_error_check_net,R.drawable.ic_toast_sad);
                }
            }

            @Override
            public void onDataChanged(Summary summary) {
                if ("success".equals(summary.getStatus())) {
                    mLikeStatus = true;
                    PreferenceUtil.getInstance(SummaryCommodityActivity.this).setBoolean(
                            prefUserId + summaryId + "_like", true);
                    mLikeButton.setSelected(true);
                    ToastUtil.showToast(SummaryCommodityActivity.this, R.string.favorite_tip,R.drawable.ic_toast_happy);
                }else {
                    ToastUtil.showToast(mApplication,summary.getMessage(),R.drawable.ic_toast_sad);
                }
            }
        });
        provider.get(mQueue, url, RequestBody, Summary.class);
    }

    /**
     * Reads the login flag. When it is unset, it opens the login screen with request code 2 and
     * returns false, so the caller stops.
     */
    protected boolean checkIsLogin() {
        if (!PreferenceUtil.getInstance(this).getBoolean("preference_key_is_login")) {
            Intent intent = new Intent(SummaryCommodityActivity.this, LoginActivity.class);
            startActivityForResult(intent, 2);
            return false;
        }
        return true;
    }


    /**
     * Rejects empty text before sending any request. Otherwise it posts the follow with "0" as the
     * last body argument, and hides the soft keyboard right after the request is queued.
     */
    private void sendComment(final String content) {
        PreferenceUtil instance = PreferenceUtil.getInstance(this);
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, R.string.comment_content_is_null,R.drawable.ic_toast_happy);
            return;
        }
        String prefUserId = instance.getString("preference_user_id");
        String url = ConfigManager.instance().getUrlById("feed.pre.api.url");
        String RequestBody = FeedApi.getSendFollowJsonValue(mMenuId, summaryId, prefUserId, content, "0");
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
                    ToastUtil.showToast(SummaryCommodityActivity.this, R.string.operater_error_check_net,R.drawable.ic_toast_sad);
                }
            }

            @Override
            public void onDataChanged(Summary summary) {

                // Stays empty when the reply has no content, so the count label would be set to an
                // empty string.
                String commentCount = "";
                if (summary.getContent() != null) {
                    commentCount = summary.getContent().getFollowCount() + " 跟贴";
                    setNoStar(summary.getContent().getHotFollows());

                    // The first successful post creates the list from the reply. Later posts
                    // insert the reply's first hot follow at the top of the existing list.
                    if (mHotFollowListItems == null) {// 第一次跟帖
                        initHotFollowData(summary.getContent().getHotFollows());
                    } else {
                        int size = mHotFollowListItems.size();
                        // Keeps at most five rows locally. With five rows, the last one is dropped
                        // and the more link is shown; the new post is then prepended, leaving
                        // five.
                        if (size >= 5) {
                            mHotFollowListItems.remove(size - 1);
                            mMoreCommentLayout.setVisibility(View.VISIBLE);
                        }
                        mHotFollowListItems.add(0, summary.getContent().getHotFollows()[0]);
                        mHotFollowAdapter.notifyDataSetChanged();
                    }

                    // Posting the scroll lets the list lay out first, so FOCUS_DOWN reaches the
                    // new bottom.
                    new Handler().post(new Runnable() {
                        public void run() {
                            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });

                }
                // The follow count and its label update only on a success status, although the
                // list may already have been changed above whenever content was present.
                if ("success".equals(summary.getStatus())) {
                    ToastUtil.showToast(SummaryCommodityActivity.this, R.string.comment_success ,R.drawable.ic_toast_happy);

                    mFollowCount = summary.getContent().getFollowCount();
                    setFollowView();
                    mCommodityFollowCountTv.setText(commentCount);
                }else{
                    ToastUtil.showToast(SummaryCommodityActivity.this, summary.getMessage() ,R.drawable.ic_toast_sad);
                }
            }
        });
        provider.get(mQueue, url, RequestBody, Summary.class);
        UiUtil.hideSoftInput(this);
    }

    /**
     * Tells the share helper to pause each time this screen stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d("tracer", "Commodity onStop...");
        ShareCommon.getInstance().statusChange2Pause();
    }

    //删除跟贴功能
    private void deleteFollow(final int pos) {
        UiUtil.getDialog(this, R.string.notice, R.string.notice_config_delete,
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
    /**
     * On success, the whole local list is replaced by the hot follows the server returns,
     * star-cleared as needed, rather than removing only the deleted row. The count label and the
     * more link are refreshed from the reply.
     */
    private void sendDeleteFollow(final int position) {
        Provider<Summary> provider = new Provider<Summary>();
        provider.setOnProvderListener(new ProviderListener<Summary>() {

            @Override
            public void onGetStarted() {
                mSendingDialog.show();
            }

            @Override
            public void onGetCompleted(ProviderResult result) {
                // Returns before dismissing once the activity is destroyed, because onDestroy has
                // already nulled mSendingDialog.
                if (mActivityDestoryFlag) {
                    return;
                }
                mSendingDialog.dismiss();
            }

            @Override
            public void onDataChanged(Summary summary) {
                if (mActivityDestoryFlag) {
                    return;
                }
                if (summary.getStatus().equals("success")) {
                    ToastUtil.showToast(SummaryCommodityActivity.this, R.string.delete_success ,R.drawable.ic_toast_happy);
                    mFollowCount = summary.getContent().getFollowCount();
                    setFollowView();
                    mCommodityFollowCountTv.setText(summary.getContent().getFollowCount() + " 跟贴");
                    mHotFollowListItems.clear();
                    setNoStar(summary.getContent().getHotFollows());
                    mHotFollowListItems.addAll(Arrays.asList(summary.getContent().getHotFollows()));
                    mHotFollowAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(SummaryCommodityActivity.this, R.string.delete_faliure ,R.drawable.ic_toast_sad);
                }
            }
        });
        String url = ConfigManager.instance().getUrlById("feed.pre.api.url");
        // Reads the post id from the list at the long-pressed position when the request is built,
        // before any reply changes the list.
        String RequestBody = FeedApi.getdeleteFollowJsonValue(mMenuId, mHotFollowListItems.get(position).getId(), summaryId, null);
        provider.get(mQueue, url, RequestBody, Summary.class);
    }
}
