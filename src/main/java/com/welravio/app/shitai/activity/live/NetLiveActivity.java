/*
 * Shows one network live event: it plays the event's stream in a CommonVideoController, with three
 * fixed info tabs in a pager below. onCreate reads the ChannelItem, mode and page names from the
 * intent and wires the views in initView. getChannel then asks mAPI for the event info. On success
 * the stream URL goes into path, dealChannel fills the channel tabs, and switchChannel builds the
 * pager and starts playback. The controller's playback callbacks drive a VideoTracker LivePlay in
 * the same way as in LiveSummaryActivity.
 */
package com.welravio.app.shitai.activity.live;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.flyco.tablayout.SlidingTabLayout;
import com.alnonia.videotracker.VideoTracker;
import com.alnonia.videotracker.entity.LiveMetaInfo;
import com.alnonia.videotracker.entity.VideoInfo;
import com.alnonia.videotracker.play.LivePlay;
import com.alnonia.videotracker.provider.ILiveInfoProvider;
import com.garlavo.media.control.MediaControl;
import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.control.impl.CommonVideoController;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.adapter.NetLivePageAdapter;
import com.welravio.app.shitai.api.DeviceManager;
import com.welravio.app.shitai.audio.AudioService;
import com.welravio.app.shitai.base.BaseActivity;
import com.welravio.app.shitai.bean.ProviderResult;
import com.welravio.app.shitai.bean.channel.ChannelItem;
import com.welravio.app.shitai.bean.channel.NetLiveActivityInfo;
import com.welravio.app.shitai.common.MyLog;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.request.GetJsonListener;
import com.welravio.app.shitai.widget.LoadingView;
import com.welravio.app.shitai.widget.VolumnController;
import com.welravio.app.shitai.widget.tab.CommonTabLayout;
import com.welravio.app.shitai.widget.tab.CustomTabEntity;
import com.welravio.app.shitai.widget.tab.TabEntity;

import java.util.ArrayList;

/**
 * 网络直播页面
 */

public class NetLiveActivity extends BaseActivity implements CommonVideoController.onBuryClickListener{
    private ImageView mIcRetry;
    private LoadingView mLoadingView;
    private RequestQueue mQueue;
    private SlidingTabLayout mEpgTab;
    private ViewPager mPage;
    private ArrayList<String> mChannelList;
    private CommonTabLayout mChannelTab;
    private ArrayList<CustomTabEntity> mChannelTabEntities = new ArrayList<>();
    private ChannelItem mItem;
    /**
     * Event info stored by dealChannel and handed to the page adapter.
     */
    public NetLiveActivityInfo channel;
    private CommonVideoController mController;
    private VolumnController mVolumnController;
    /**
     * Stream URL from getChannel's success. It stays empty until then, so a retry before that
     * opens an empty URL.
     */
    private String path = "";
    private String mVideoTitle = "";

    private String mMode;
    private String mTitle = "-";
    private String mBasePage = "-";
    private String mSubTitle;
    private String[] mTime;

    private VideoTracker mTracker;
    private LiveMetaInfo mMetaInfo;
    private LivePlay mLivePlay;
    private boolean isPrepared = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceManager.createInstance(this);
        DeviceManager.getInstance().setScreenOrientation(this);
        setContentView(R.layout.activity_live_summary);

        if (getIntent() != null) {
            // mMode is sent with the getNetLiveChannel request and also passed to the page
            // adapter.
            mMode = getIntent().getStringExtra("INTENT_KEY_PARAM");
            mBasePage = getIntent().getStringExtra("page");
            mTitle = getIntent().getStringExtra("pagetTitle");
            mItem = (ChannelItem) getIntent().getSerializableExtra("obj");
        }
        // Takes the title of the "obj" channel that startLiveSummary puts. mVideoTitle is fixed
        // here for the whole screen and used by both the player title and the tracker.
        mTvTitle.setText(mItem.getTitle());
        mVideoTitle = mItem.getTitle();

        mVolumnController = new VolumnController(this);
        mQueue = Volley.newRequestQueue(this);

        // initView must run before getChannel, whose callbacks use the loading view, tabs, pager
        // and controller.
        initView();
        getChannel();
    }

    @Override
    public void initCustomActionBarView() {
        super.initCustomActionBarView();
        mTvTitle.setVisibility(View.VISIBLE);
    }

    private View mContentView;
    private void initView() {
        mIcRetry = (ImageView) findViewById(R.id.ic_retry);
        // Retry replays path as last set by getChannel.
        mIcRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });

        mContentView = findViewById(R.id.view_content);
        mLoadingView = (LoadingView) findViewById(R.id.loading_view);
        Log.d("flag--", "(LiveSummaryActivity.java:118)-->>"+(mItem != null ? mItem.getTitle() : "为空"));
        mChannelTab = (CommonTabLayout) findViewById(R.id.tab_channel);
        mPage = (ViewPager) findViewById(R.id.pager);
        mEpgTab = (SlidingTabLayout) findViewById(R.id.tab_layout);
        mController = (CommonVideoController) findViewById(R.id.d_video_controller);
        mController.setBuryClickListener(this);

        mController.setOnControllerTouchLinstener(new CommonVideoController.OnControllerTouchLinstener() {
            @Override
            public void onScrollVertically(float percent, int finger) {
                if (mVolumnController != null) {
                    // The gesture fraction becomes a percentage, e.g. 0.5 shows 50.
                    mVolumnController.show(percent * 100);
                }
            }
        });

        mController.setOnFullScreenChangedListener(new MediaControl.OnFullScreenChangedListener() {
            @Override
            public void onFullScreenChanged(boolean isFullScreen) {
                MyLog.d("onFullScreenChanged:" + isFullScreen);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MyLog.d("play onConfigurationChanged..." + newConfig.orientation);
    }

    /**
     * 启动
     *
     * @param context
     * @param item
     * @param mode
     */
    public static void startLiveSummary(Context context, ChannelItem item, String basePage, String pageTitle,String mode) {
        Intent intent = new Intent(context, NetLiveActivity.class);
        // The mode goes under INTENT_KEY_PARAM, which onCreate reads back into mMode.
        intent.putExtra("INTENT_KEY_PARAM", mode);
        intent.putExtra("obj", item);
        intent.putExtra("page", basePage);
        intent.putExtra("pagetTitle", pageTitle);
        context.startActivity(intent);
    }
    private void getChannel() {
        // The loading view status goes to 1 at start, 0 once content arrives, 2 for no_data and 3
        // for net_error. A success without content, or any other failure status, leaves it as last
        // set.
        mAPI.getNetLiveChannel("summary", mMode, "activitylive", new GetJsonListener<NetLiveActivityInfo>() {
            @Override
            public void onStart() {
                mLoadingView.setStatus(1);
            }

            @Override
            public void onSuccess(NetLiveActivityInfo channelInfo) {
                if (channelInfo != null && channelInfo.getContent() != null) {
                    // path is set before dealChannel because dealChannel's call to switchChannel
                    // ends in play().
                    path  = channelInfo.getContent().getVideoPlayUrl();
                    dealChannel(channelInfo);
                    mLoadingView.setStatus(0);
                }
            }

            @Override
            public void onFailed(ProviderResult providerResult) {
                if (providerResult.getStatus().equals("no_data")) {
                    mLoadingView.setStatus(2);
                } else if ("net_error".equals(providerResult.getStatus())) {
                    mLoadingView.setStatus(3);
                }
            }
        });
    }

    /**
     * Builds the three tab labels and then the pager. It returns early without content, a case
     * getChannel has already ruled out.
     */
    private void dealChannel(NetLiveActivityInfo direct) {
        channel = direct;
        if (direct.getContent() == null) {
            return;
        }
        mChannelList = new ArrayList<>();
        // Fixed labels: introduction, all popular comments, and text-and-picture live.
        mChannelList.add("简介");
        mChannelList.add("全部热评");
        mChannelList.add("图文直播");
        for (int i = 0; i < mChannelList.size(); i++) {
            // Appends to mChannelTabEntities without clearing it. getChannel runs once from
            // onCreate, so each label appears once.
            mChannelTabEntities.add(new TabEntity(mChannelList.get(i), ""));
        }
        mChannelTab.setTabData(mChannelTabEntities);
        mChannelTab.notifyDataSetChanged();
        mChannelTab.setCurrentTab(0);
        switchChannel();
    }

    private void switchChannel() {
        NetLivePageAdapter pageAdapter = new NetLivePageAdapter(mMode, mChannelList, channel);
        // A limit of 3 keeps all three pages alive when switching tabs.
        mPage.setOffscreenPageLimit(3);
        mPage.setAdapter(pageAdapter);
        // The adapter is set first. The tab strip then reads its tabs from it and starts on the
        // first page.
        mEpgTab.setViewPager(mPage);
        mEpgTab.setCurrentTab(0);
        mEpgTab.notifyDataSetChanged();
        pageAdapter.notifyDataSetChanged();
        // Playback starts only once the pager exists, using the path from getChannel.
        play();
    }

    private void play() {

        onStreamSelected(path);
        Log.d("flag--", "(LiveSummaryActivity.java:304)-->>"+"path="+path);

    }

    /**
     * Each call reopens the controller with url, titled with the event's title.
     */
    public void onStreamSelected(String url) {

        CommonVideoController controller = mController;
        if (controller == null) {
            return;
        }

        mController.setKeepControlBar(false);
        CommonVideoController.CommonTextsEditor editor = controller.editTexts();
        editor.setTitleText(mVideoTitle);
        editor.setDescriptionText(null);
        editor.commit();

        MyLog.d("play url=" + url);
        MediaRequest request = new MediaRequest(url);
        controller.openMedia(request);

        // isError is checked right after openMedia returns; the retry icon follows that value.
        if (controller.isError) {
            mIcRetry.setVisibility(View.VISIBLE);
        } else {
            mIcRetry.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlayResume() {
        if (mLivePlay != null) {
            if (mMetaInfo != null) {
                // The load's metadata closes the preparing phase on the first resume only, then is
                // dropped.
                mLivePlay.endPerparing(true, mMetaInfo);
                mMetaInfo = null;
            }
            mLivePlay.onStateChanged("playing");
        }
    }

    @Override
    public void onPlayPause() {
        if (mLivePlay != null) {
            mLivePlay.onStateChanged("paused");
        }
    }
    @Override
    public void onPlayLoading() {
        // Each load builds fresh video details from the fixed event title, path and page title.
        mTracker = VideoTracker.getInstance("GVD-200151", "GSD-200151", this);
        // 视频相关信息
        VideoInfo videoInfo = new VideoInfo(mVideoTitle, this);
        videoInfo.VideoOriginalName = "-";
        videoInfo.VideoName = mVideoTitle;
        videoInfo.VideoUrl = path;
        videoInfo.VideoTVChannel = mVideoTitle;
        videoInfo.VideoWebChannel = "视频/" + mTitle;

        mMetaInfo = new LiveMetaInfo();
        mMetaInfo.setIsBitrateChangeable(false);
        mMetaInfo.setFramesPerSecond(mController.getDropFrameCount());

        // Any earlier tracked play is ended before the new one replaces it.
        if (mLivePlay != null) {
            mLivePlay.endPlay();
        }
        mLivePlay = mTracker.newLivePlay(videoInfo, new ILiveInfoProvider() {
            @Override
            public double getFramesPerSecond() {
                return mController.getDropFrameCount();
            }

            @Override
            public double getBitrate() {
                // Bitrate is always 0 here, matching the non-changeable bitrate set above.
                return 0;
            }
        });

        mLivePlay.beginPreparing();
    }

    @Override
    public void onPlaySeek() {
        if (mLivePlay != null) {
            mLivePlay.onStateChanged("seeking");
        }
    }

    @Override
    public void onPlayCompletion() {
        if (mLivePlay != null) {
            mLivePlay.onStateChanged("stopped");
        }
    }

    @Override
    public void onPlayReset() {

    }

    @Override
    protected void onStart() {
        // A saved audio status of playing or play makes this screen ask AudioService to stop.
        String status = PreferenceUtil.getInstance(NetLiveActivity.this).getString("broadcast_play_status");
        if("playing".equals(status) || "play".equals(status)) {
            Intent audioIntent = new Intent(NetLiveActivity.this, AudioService.class);
            audioIntent.putExtra("playStatus", "stop");
            startService(audioIntent);
        }
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // Back leaves full screen first; only outside full screen does it close the screen.
        if (mController != null && mController.isFullScreen()) {
            mController.setFullScreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Visibility reaches the tracker only after a load has created mLivePlay.
        if (mLivePlay != null) {
            mLivePlay.setVisibility(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mLivePlay != null) {
            mLivePlay.setVisibility(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On destroy the Volley queue is stopped and any tracked play is ended.
        if (mQueue != null) {
            mQueue.stop();
        }
        if (mLivePlay != null) {
            mLivePlay.endPlay();
        }
    }
}
