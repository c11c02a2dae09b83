/*
 * Shows one live TV channel: it plays the channel's stream in a CommonVideoController and lists
 * five days of the channel's programme guide in tabbed pages below. onCreate reads the ChannelItem
 * from the intent, initView wires the controller and the retry icon, and switchChannel starts the
 * stream and builds the guide pages. The shared path field holds the URL last chosen, either the
 * channel stream or a clicked episode, and play() hands that URL to the controller. The
 * controller's playback callbacks drive a VideoTracker LivePlay, which onPlayLoading recreates for
 * each load and the lifecycle methods mark visible, hidden or ended.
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
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.alnonia.videotracker.VideoTracker;
import com.alnonia.videotracker.entity.LiveMetaInfo;
import com.alnonia.videotracker.entity.VideoInfo;
import com.alnonia.videotracker.play.LivePlay;
import com.alnonia.videotracker.provider.ILiveInfoProvider;
import com.garlavo.media.control.MediaControl;
import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.control.impl.CommonVideoController;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.adapter.LiveEpgPageAdapter;
import com.welravio.app.shitai.api.DeviceManager;
import com.welravio.app.shitai.audio.AudioService;
import com.welravio.app.shitai.base.BaseActivity;
import com.welravio.app.shitai.bean.GetEpgParam;
import com.welravio.app.shitai.bean.channel.ChannelItem;
import com.welravio.app.shitai.bean.summary.EpisodeItem;
import com.welravio.app.shitai.common.MyLog;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.utils.BuryUtils;
import com.welravio.app.shitai.widget.LoadingView;
import com.welravio.app.shitai.widget.VolumnController;
import com.welravio.app.shitai.widget.tab.CommonTabLayout;
import com.welravio.app.shitai.widget.tab.CustomTabEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Registered as the controller's bury-click listener in initView, which is how the onPlay
 * callbacks below reach this activity.
 */
public class LiveSummaryActivity extends BaseActivity implements CommonVideoController.onBuryClickListener{
    private ImageView mIcRetry;
    private LoadingView mLoadingView;
    private RequestQueue mQueue;
    private SlidingTabLayout mEpgTab;
    private ViewPager mPage;
    private ArrayList<ChannelItem> mChannelList;
    private CommonTabLayout mChannelTab;
    private ArrayList<CustomTabEntity> mChannelTabEntities = new ArrayList<>();
    private ChannelItem mItem;

    private CommonVideoController mController;
    private VolumnController mVolumnController;
    /**
     * URL for the next play(). It starts empty and is set by switchChannel from the channel or by
     * an episode click.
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
        // The instance is created before getInstance is used on the next line.
        DeviceManager.createInstance(this);
        DeviceManager.getInstance().setScreenOrientation(this);
        setContentView(R.layout.activity_live_summary);

        // The extra keys must match the starters below, including the "pagetTitle" spelling. Only
        // startLiveSummary puts the "obj" channel that is read here; without one there is nothing
        // to play and the screen closes.
        if (getIntent() != null) {
            mBasePage = getIntent().getStringExtra("page");
            mTitle = getIntent().getStringExtra("pagetTitle");
            mItem = (ChannelItem)getIntent().getSerializableExtra("obj");
        }
        if (mItem == null) {
            finish();
            return;
        }
        mTvTitle.setText(mItem.getTitle());

        // Both are created before initView, whose volume gesture needs the volume controller. The
        // request queue is only stopped in onDestroy here.
        mVolumnController = new VolumnController(this);
        mQueue = Volley.newRequestQueue(this);

        initView();
    }

    @Override
    public void initCustomActionBarView() {
        super.initCustomActionBarView();
        mTvTitle.setVisibility(View.VISIBLE);
    }

    private View mContentView;
    private void initView() {

        mIcRetry = (ImageView) findViewById(R.id.ic_retry);
        // Retry replays the current path, so it repeats whichever stream or episode was last
        // selected.
        mIcRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });

        mContentView = findViewById(R.id.view_content);
        mLoadingView = (LoadingView) findViewById(R.id.loading_view);
        Log.d("flag--", "(LiveSummaryActivity.java:118)-->>"+(mItem != null ? mItem.getTitle() : "为空"));

        mPage = (ViewPager) findViewById(R.id.pager);
        mEpgTab = (SlidingTabLayout) findViewById(R.id.tab_layout);

        mController = (CommonVideoController) findViewById(R.id.d_video_controller);
        mController.setBuryClickListener(this);

        mController.setOnControllerTouchLinstener(new CommonVideoController.OnControllerTouchLinstener() {
            @Override
            public void onScrollVertically(float percent, int finger) {
                if (mVolumnController != null) {
                    // The gesture fraction is scaled to a percentage, e.g. 0.25 shows 25.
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

        // Runs last, after every view it touches has been looked up.
        switchChannel(mItem);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MyLog.d("play onConfigurationChanged..." + newConfig.orientation);
    }

    /**
     * 启动
     *
     */
    public static void gotoLiveSummaryActivity(Context context, String mode, String pageTitle, String basePage) {
        Intent intent = new Intent(context, LiveSummaryActivity.class);
        intent.putExtra("INTENT_KEY_PARAM", mode);
        intent.putExtra("pagetTitle", pageTitle);
        intent.putExtra("page", basePage);
        context.startActivity(intent);
    }

    /**
     * 启动
     *
     * @param context
     * @param item
     */
    public static void startLiveSummary(Context context, ChannelItem item, String basePage, String pageTitle) {
        Intent intent = new Intent(context, LiveSummaryActivity.class);
        intent.putExtra("obj", item);
        intent.putExtra("page", basePage);
        intent.putExtra("pagetTitle", pageTitle);
        context.startActivity(intent);
    }

    private String[] week = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Labels a day relative to today: 0, -1 and -2 get fixed words for today, yesterday and the
     * day before yesterday, and any other offset gets a weekday name from week.
     */
    public String getWeek(int offset) {
        if (offset == 0) {
            return "今天";
        }
        if (offset == -1) {
            return "昨天";
        }
        if (offset == -2) {
            return "前天";
        }

        Date d = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        cal.setFirstDayOfWeek(Calendar.SUNDAY);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday whatever the first day of week is,
        // so the value is the week index plus one.
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        Log.d("getWeek", "dayOfWeek:" + dayOfWeek);
        int offsetDayOfWeek = dayOfWeek + offset;
        // Wraps back into the previous week, e.g. on a Tuesday (3) offset -4 gives -1, plus 7 is
        // 6, so week[5], Friday. With switchChannel's offsets of -3 and -4 the sum is at least -3,
        // so one wrap always lands in 1 to 7.
        if (offsetDayOfWeek <= 0) {
            offsetDayOfWeek = offsetDayOfWeek + 7;
        }
        return week[offsetDayOfWeek - 1];
    }

    /**
     * Starts the channel's stream if it has a URL, then rebuilds the guide pager for this channel.
     * With no URL nothing plays until an episode is clicked.
     */
    private void switchChannel(ChannelItem item) {
        mVideoTitle = item.getTitle();
        // A one-slot array so the tab listener below can read mTime[0] without an index error.
        mTime = new String[1];
        if (item.getVideoPlayUrl() != null) {
            path = item.getVideoPlayUrl();
            play();
        }

        final ArrayList<GetEpgParam> getEpgParams = new ArrayList<>();
        // One page per day from today back four days: offsets 0, -1, -2, -3 and -4, each labelled
        // by getWeek.
        for (int i = 0; i < 5; i++) {
            int day = 0 - i;
            String text = getWeek(day);
            GetEpgParam param = new GetEpgParam(item.getChannelId(), day, text);
            getEpgParams.add(param);
        }
        LiveEpgPageAdapter pageAdapter = new LiveEpgPageAdapter(this, getEpgParams, new LiveEpgPageAdapter.onEpgItemClickListener() {
            @Override
            public void onEpgItemClick(EpisodeItem item, int position) {
                // An episode click replaces path, so the retry icon and any later play() use the
                // episode rather than the channel stream.
                path = item.getVideoPlayUrl();

                // play() reads path when the runnable runs, 50 ms later on the UI thread. Two
                // clicks within 50 ms therefore both play the URL of the later click.
                mContentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        play();
                    }
                }, 50);
            }
        });
        mPage.setAdapter(pageAdapter);
        mEpgTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Positions match getEpgParams because the pages were built from that list in the
                // same order.
                GetEpgParam param = getEpgParams.get(position);
                mSubTitle = getEpgParams.get(position).getTitle();
                // Records the tab click with the page, the title, the channel name joined to
                // mTime[0], and the day label as the last value.
                BuryUtils.buryPoint(LiveSummaryActivity.this, mBasePage, mTitle, mVideoTitle + "_" + mTime[0], "点击",
                        mSubTitle);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // The pager has its adapter before it is attached here, and the tab strip takes its tabs
        // from it. Selecting tab 0 shows today.
        mEpgTab.setViewPager(mPage);
        mEpgTab.setCurrentTab(0);
        mEpgTab.notifyDataSetChanged();
        pageAdapter.notifyDataSetChanged();
    }

    /**
     * Plays the shared path rather than taking a URL, so callers set path first.
     */
    private void play() {
        onStreamSelected(path);
    }

    public void onStreamSelected(String url) {
        CommonVideoController controller = mController;
        if (controller == null) {
            return;
        }

        mController.setKeepControlBar(false);
        CommonVideoController.CommonTextsEditor editor = controller.editTexts();
        editor.setTitleText(mVideoTitle);
        // Clears any description left from an earlier stream.
        editor.setDescriptionText(null);
        editor.commit();

        MyLog.d("play url=" + url);
        Log.e("播放地址==",url);
        MediaRequest request = new MediaRequest(url);
        controller.openMedia(request);

        // isError is read straight after openMedia returns, so the retry icon shows only for an
        // error already flagged by then.
        if (controller.isError) {
            mIcRetry.setVisibility(View.VISIBLE);
        } else {
            mIcRetry.setVisibility(View.GONE);
        }
    }


    @Override
    public void onPlayResume() {
        // Null until the first onPlayLoading; resume events before that are ignored.
        if (mLivePlay != null) {
            if (mMetaInfo != null) {
                // The metadata from onPlayLoading ends the preparing phase once and is then
                // cleared, so resumes after a pause only report playing.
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
        // Runs for each load, with fixed tracker ids and video details taken from the current
        // title, path and page title.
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
        // The frame figure given to the tracker, here and in the provider below, comes from the
        // controller's drop-frame count.
        mMetaInfo.setFramesPerSecond(mController.getDropFrameCount());

        // Ends the previous tracked play so that only the newest load is reported.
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
                // Bitrate is reported as 0, in line with setIsBitrateChangeable(false) above.
                return 0;
            }
        });

        // Preparing lasts until onPlayResume hands mMetaInfo to endPerparing.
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
        // If the audio service's saved status is playing or play, the service is asked to stop
        // before this screen starts.
        String status = PreferenceUtil.getInstance(LiveSummaryActivity.this).getString("broadcast_play_status");
        if("playing".equals(status) || "play".equals(status)) {
            Intent audioIntent = new Intent(LiveSummaryActivity.this, AudioService.class);
            audioIntent.putExtra("playStatus", "stop");
            startService(audioIntent);
        }
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // The first back press leaves full screen. A back press outside full screen closes the
        // activity.
        if (mController != null && mController.isFullScreen()) {
            mController.setFullScreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells the tracker whether the player is on screen. The null check covers the case where
        // no load has happened yet.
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
        // Stops the Volley queue created in onCreate and ends the tracked play if one was started.
        if (mQueue != null) {
            mQueue.stop();
        }
        if (mLivePlay != null) {
            mLivePlay.endPlay();
        }
    }
}
