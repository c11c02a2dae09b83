/*
 * Shows the details of one polling option passed in the launching Intent and lets the user vote
 * for it. onCreate reads the ContentTargetView extra, finds the views, then requests the summary.
 * On success dealData fills the video, the image group, the text fields and the HTML WebView, and
 * loadWebView clears the loading view 900 ms later. The vote button calls polling(), which sends
 * either the logged-in or the visitor request depending on the authority flag. The shared listener
 * shows the sending dialog, updates the count and rank labels from the reply, and dismisses the
 * dialog.
 */
package com.welravio.app.shitai.activity.polling;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.garlavo.media.control.impl.CommonVideoController;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.UIModule.NewsDiagram;
import com.welravio.app.shitai.UIModule.NewsVideo;
import com.welravio.app.shitai.activity.login.LoginActivity;
import com.welravio.app.shitai.base.BaseActivity;
import com.welravio.app.shitai.bean.ProviderResult;
import com.welravio.app.shitai.bean.ResultBean;
import com.welravio.app.shitai.bean.content.ContentTargetView;
import com.welravio.app.shitai.bean.summary.Summary;
import com.welravio.app.shitai.common.DeviceUtil;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.common.UiUtil;
import com.welravio.app.shitai.common.Util;
import com.welravio.app.shitai.request.GetJsonListener;
import com.welravio.app.shitai.utils.ToastUtil;
import com.welravio.app.shitai.utils.UIUtils;
import com.welravio.app.shitai.widget.LoadingView;

/**
 * 投票项详情页面
 *
 */
public class PollingItemSummaryActivity extends BaseActivity {

    /**
     * The extra key must match the one onCreate reads back with getSerializableExtra.
     */
    public static void gotoPollingItemSummaryActivity(Context context, ContentTargetView contentTargetView) {
        Intent intent = new Intent(context, PollingItemSummaryActivity.class);
        intent.putExtra("INTENT_KEY_CONTENT_TARGETVIEW", contentTargetView);
        context.startActivity(intent);
    }

    /**
     * Request target from the launching Intent; when it is null getSummary returns without a
     * request, so no data loads and no vote can be sent.
     */
    private ContentTargetView targetView;
    private LoadingView mLoadingView;
    private WebView mWebView;
    private TextView mTvIntroduce;
    private TextView mTvPollingNum;
    private TextView mTvPollingRank;
    private TextView mTvTitle;

    /**
     * Set by dealData from a successful reply; it supplies the poll id, option id and authority
     * flag for every vote.
     */
    private Summary.ContentData mSummaryContent;

    /**
     * Device id read once in onCreate and sent with both the logged-in and the visitor vote
     * requests.
     */
    private String imei;
    private ProgressDialog mSendingDialog;

    private NewsVideo mNewsVideo;
    private NewsDiagram mNewsDiagram;
    /**
     * Taken from mNewsVideo only when a video URL exists; onBackPressed uses it to leave
     * full-screen instead of closing the page.
     */
    private CommonVideoController mPlayingVideoController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_polling_item_summary);
        // Must be read before getSummary, which skips the request when it is null.
        targetView = (ContentTargetView) getIntent().getSerializableExtra("INTENT_KEY_CONTENT_TARGETVIEW");
        imei = DeviceUtil.getDeviceImei(this);
        // initView must run before getSummary because the request callbacks write to the views it
        // finds.
        initView();
        getSummary();
    }

    private void initView() {
        mSendingDialog = UiUtil.getProgressDialog(this);
        mLoadingView = (LoadingView) findViewById(R.id.loading_view);
        mTvIntroduce = (TextView) findViewById(R.id.tv_introduce);
        mTvPollingNum = (TextView) findViewById(R.id.tv_poll_num);
        mTvPollingRank = (TextView) findViewById(R.id.tv_poll_rank);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.tv_polling).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                polling();
            }
        });
        mWebView = (WebView) findViewById(R.id.webview_polling_content);
        // A color of 0 is fully transparent, so the WebView shows the layout's background behind
        // the HTML.
        mWebView.setBackgroundColor(0);
        mWebView.setClickable(false);
        mWebView.setDrawingCacheBackgroundColor(0);
        mWebView.setDrawingCacheEnabled(false);

        mNewsVideo = (NewsVideo) findViewById(R.id.video_polling);
        mNewsDiagram = (NewsDiagram) findViewById(R.id.diagram_polling);

    }

    /**
     * Status 1 is set when the request starts; on failure "no_data" maps to status 2 and
     * "net_error" to 3, and any other failure status leaves the loading view unchanged.
     */
    private void getSummary() {
        if (targetView == null) {
            return;
        }
        mAPI.getPollingItemSummary(targetView, new GetJsonListener<Summary>() {

            @Override
            public void onStart() {
                mLoadingView.setStatus(1);
            }

            @Override
            public void onSuccess(Summary summary) {
                // A reply after the activity is destroyed is dropped so no view is touched; a
                // reply without content is also ignored and leaves the loading view as it is.
                if (isActivityDestroyed()) return;
                if (summary.getContent() != null) {
                    dealData(summary);
                }
            }

            @Override
            public void onFailed(ProviderResult result) {
                if (result.getStatus().equals("no_data")) {
                    mLoadingView.setStatus(2);
                } else if ("net_error".equals(result.getStatus())) {
                    mLoadingView.setStatus(3);
                }
            }
        });
    }

    /**
     * Each text field is set only when its value is non-null, so a missing field keeps the
     * layout's text; the video and image areas are made visible only when they have something to
     * show.
     */
    private void dealData(Summary summary) {
        mSummaryContent = summary.getContent();

        //视频区域
        if (!TextUtils.isEmpty(mSummaryContent.getVideoPlayUrl())) {

            mNewsVideo.setVisibility(View.VISIBLE);
            // The last argument is a label built from a fixed path plus the title, passed along
            // with the cover URL, play URL, id and title.
            mNewsVideo.loadVideo(mSummaryContent.getVideoCoverImgUrl(), mSummaryContent.getVideoPlayUrl()
                    , mSummaryContent.getId(), mSummaryContent.getTitle(), this, "分类/社区互动_投票/投票/" + mSummaryContent.getTitle());

            if (mNewsVideo != null) {
                mPlayingVideoController = mNewsVideo.getVideoController();
            }
        }

        //组图区域：若有图片组显则示图片组
        if (mSummaryContent.getImageUrls() != null && mSummaryContent.getImageUrls().length > 0) {
            // The image group wins over the thumbnail: with imageUrls ["a","b"] both are shown and
            // thumbUrl is ignored; with no images but a thumb URL, a one-element array is shown
            // instead.
            mNewsDiagram.setVisibility(View.VISIBLE);
            mNewsDiagram.loadDiagram(mSummaryContent.getImageUrls());
        }
        //单独封面图显示
        else if (!TextUtils.isEmpty(mSummaryContent.getThumbUrl())) {
            mNewsDiagram.setVisibility(View.VISIBLE);
            mNewsDiagram.loadDiagram(new String[]{mSummaryContent.getThumbUrl()});
        }

        //简介显示
        String introduce = mSummaryContent.getIntroduce();
        if (introduce != null) {
            mTvIntroduce.setText(introduce);
        }

        //标题显示
        String title = mSummaryContent.getName();
        if (title != null) {
            mTvTitle.setText(title);
        }

        //投票数显示
        String pollingNum = mSummaryContent.getCurVoteNumber();
        if (pollingNum != null) {
            // Count and rank arrive as strings and get a suffix character appended, e.g. "12" is
            // shown as "12票".
            mTvPollingNum.setText(pollingNum + "票");
        }
        //排名显示
        String pollingRank = mSummaryContent.getRank();
        if (pollingRank != null) {
            mTvPollingRank.setText(pollingRank + "名");
        }

        //Html处理
        loadWebView(mSummaryContent.getSummary());
    }

    /**
     * Text not starting with "<p" is first wrapped by Util.getHtmlContent; text that already
     * starts with a paragraph tag is loaded unchanged. The delayed clear at the end runs even when
     * content is null, so every successful summary ends the loading state.
     */
    private void loadWebView(String content) {
        if (content != null) {
            if (!content.startsWith("<p")) {
                content = Util.getHtmlContent(content);
            }
            int len = content.length();
            ViewGroup.LayoutParams mLayoutParam = mWebView.getLayoutParams();
            //低版本系统按内容长度估算WebView高度
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                mWebView.getSettings().getDefaultFontSize();

                // Before KitKat the height is chosen from the character count in fixed steps: 30
                // characters gives 100, 150 gives 400, 450 gives 1000, and 500 or more falls back
                // to WRAP_CONTENT.
                if (len < 50) {
                    mLayoutParam.height = 100;
                } else if (len < 100) {
                    mLayoutParam.height = 150;
                } else if (len < 200) {
                    mLayoutParam.height = 400;
                } else if (len < 300) {
                    mLayoutParam.height = 600;
                } else if (len < 400) {
                    mLayoutParam.height = 700;
                } else if (len < 500) {
                    mLayoutParam.height = 1000;
                } else {
                    mLayoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                mWebView.setLayoutParams(mLayoutParam);
            }

            //允许加载混合内容
            if (Build.VERSION.SDK_INT >= 21) {
                WebSettings webSettings = mWebView.getSettings();
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            // Only move events are consumed; down and up return false, so the WebView still
            // receives them.
            mWebView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return (event.getAction() == MotionEvent.ACTION_MOVE);//屏蔽滚动
                }
            });
            // The content is loaded as plain HTML with a UTF-8 encoding, so it is not read as a URL.
            mWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);

        }
        //延迟关闭loading
        mWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLoadingView != null) {
                    mLoadingView.setStatus(0);
                }
            }
        }, 900L);
    }

    /**
     * 投票
     */
    private void polling() {
        if (mSummaryContent == null) {  //数据未加载时,不进行投票
            return;
        }
        // Only the exact value "Y" needs a login; any other value, including null, sends a visitor
        // vote with the fixed login name "0".
        if ("Y".equals(mSummaryContent.getAuthority())) {   //登录投票

            if (!UIUtils.checkIsLogin(this)) {//未登录时,不进行投票
                return;
            }

            PreferenceUtil util = PreferenceUtil.getInstance(this);
            String loginName = util.getString("preference_user_id");
            mAPI.sendPolling(mSummaryContent.getId(), mSummaryContent.getPollingItemId(), loginName, imei, listener);
        } else {    //游客投票
            mAPI.sendPolling_visitor(mSummaryContent.getId(), mSummaryContent.getPollingItemId(), "0", imei, listener);
        }
    }

    /**
     * Shared by the logged-in and visitor requests: the dialog opens on start and is dismissed
     * after a handled reply or a failure. On a status other than "success" the server message is
     * shown, and when it equals the token-expired text exactly, the login screen is opened on top
     * of this page.
     */
    private GetJsonListener<ResultBean> listener = new GetJsonListener<ResultBean>() {
        @Override
        public void onStart() {
            mSendingDialog.show();
        }

        @Override
        public void onSuccess(ResultBean resultBean) {
            if (isActivityDestroyed()) return;
            if (resultBean.getStatus().equals("success")) {
                dealPollingSuccess(resultBean.getContent());
                ToastUtil.showToast(PollingItemSummaryActivity.this, R.string.polling_success, R.drawable.ic_toast_happy);
            } else {
                //提示msg
                ToastUtil.showToast(PollingItemSummaryActivity.this, resultBean.getMessage(), R.drawable.ic_toast_sad);
                //token过期 重新登录
                if ("Token已过期，请重新登录！".equals(resultBean.getMessage())) {
                    startActivity(new Intent(PollingItemSummaryActivity.this, LoginActivity.class));
                }
            }
            mSendingDialog.dismiss();
        }

        @Override
        public void onFailed(ProviderResult result) {
            ToastUtil.showToast(PollingItemSummaryActivity.this, R.string.net_error, R.drawable.ic_toast_sad);
            mSendingDialog.dismiss();
        }
    };

    /**
     * Only the count and rank labels change; mSummaryContent keeps the values from the first load,
     * so the labels and the stored summary can differ after a vote.
     */
    private void dealPollingSuccess(ResultBean.ContentData content) {
        if (content == null) {
            return;
        }
        //更新模板票数显示
        String pollingNum = content.getCurVoteNumber();
        if (pollingNum != null) {
            mTvPollingNum.setText(pollingNum + "票");
        }


        //更新模板排名显示
        String rank = content.getRank();
        if (rank != null) {
            mTvPollingRank.setText(rank + "名");
        }
    }

    /**
     * Back first exits full-screen video; only a press made while the player is not full-screen
     * closes the page.
     */
    @Override
    public void onBackPressed() {
        if (mPlayingVideoController != null && mPlayingVideoController.isFullScreen()) {
            mPlayingVideoController.setFullScreen(false);
        } else {
            super.onBackPressed();
        }
    }
}
