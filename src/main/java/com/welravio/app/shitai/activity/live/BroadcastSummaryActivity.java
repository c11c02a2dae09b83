/*
 * Plays a live audio channel and shows its programme schedule, with a spinning disc image and a
 * play button. When the launching intent carries a ChannelItem, onCreate loads the channel's
 * image, asks AudioService to play its URL and builds one schedule tab for today and each of the
 * four days before it. Tapping an episode in a tab sends that episode's URL to the service. Status
 * broadcasts from the service, received between onStart and onStop, switch the play button and
 * pause or resume the disc, and the play button sends pause or resume commands based on the last
 * status received.
 */
package com.welravio.app.shitai.activity.live;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.flyco.tablayout.SlidingTabLayout;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.adapter.LiveEpgPageAdapter;
import com.welravio.app.shitai.audio.AudioService;
import com.welravio.app.shitai.base.BaseActivity;
import com.welravio.app.shitai.bean.GetEpgParam;
import com.welravio.app.shitai.bean.channel.ChannelItem;
import com.welravio.app.shitai.bean.summary.EpisodeItem;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.utils.ToastUtil;
import com.welravio.app.shitai.utils.UIUtils;
import com.welravio.app.shitai.widget.CircleNetworkImageView;
import com.welravio.app.shitai.widget.LoadingView;
import com.welravio.app.shitai.widget.tab.CustomTabEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 声播综合页面
 */
public class BroadcastSummaryActivity extends BaseActivity {

    private ViewPager mPage;
    private ArrayList<CustomTabEntity> mChannelTabEntities = new ArrayList<>();  //声播频道
    private SlidingTabLayout mEpgTab;       //EPG标签
    private LoadingView mLoadingView;
    private String mBasePage;
    private String mTitle;
    private String mMode;
    private ArrayList<ChannelItem> mChannelList;
    private PreferenceUtil sp;
    private String mPlayUrl = "";
    private AudioPlayStatusBroadcastReceiver mStatusReceiver;
    public ImageView mPlayButton;
    private String mPlayStatus;
    private ChannelItem mItem;
    private String mVideoTitle = "";
    private CircleNetworkImageView mIvBroadcast;// 唱片图片
    private ObjectAnimator discAnimation;// 唱片转动动画
    private String[] week = new String[] { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcast_summary);
        sp = PreferenceUtil.getInstance(this);
        if (getIntent() != null) {
            mTitle = getIntent().getStringExtra("INTENT_KEY_TITLE");
            mBasePage = getIntent().getStringExtra("page");
            mMode = getIntent().getStringExtra("INTENT_KEY_PARAM");
            // The title and switchChannel below read mItem when the intent carries a
            // ChannelItem under "obj", as startBroadcastActivity puts it.
            mItem = (ChannelItem) getIntent().getSerializableExtra("obj");

        }
        // Prefers the channel's own title and falls back to the INTENT_KEY_TITLE extra, which only
        // gotoBroadcastActivity sets.
        mTvTitle.setText(mItem != null ? mItem.getTitle() : mTitle);
        Log.d("flag--", "(BroadcastSummaryActivity.java:80)-->>" + "mTitle=" + mTitle);
        // When the screen is launched through startBroadcastActivity, no INTENT_KEY_PARAM extra is
        // set, so mMode is null when it is stored here.
        PreferenceUtil.getInstance(this).setString("mode", mMode);
        // initView must run before switchChannel, because switchChannel uses the image, pager and
        // tab views that initView finds.
        initView();
        if (mItem != null) {
            switchChannel(mItem);
        }

    }

    @Override
    public void initCustomActionBarView() {
        super.initCustomActionBarView();
        mTvTitle.setVisibility(View.VISIBLE);
    }

    private void initView() {
        mLoadingView = (LoadingView) findViewById(R.id.loading_view);
        mPage = (ViewPager) findViewById(R.id.pager);
        mEpgTab = (SlidingTabLayout) findViewById(R.id.tab_layout);
        mPlayButton = (ImageView) findViewById(R.id.content_imageandtext_12_play);
        mIvBroadcast = (CircleNetworkImageView) findViewById(R.id.iv_broadcast);
        // The disc makes one full turn every 20 seconds at constant speed and restarts forever. It
        // begins spinning right away, before any status arrives, and only the status receiver
        // pauses or resumes it.
        discAnimation = ObjectAnimator.ofFloat(mIvBroadcast, "rotation", 0, 360);
        discAnimation.setDuration(20000); // 设置周期时间
        discAnimation.setInterpolator(new LinearInterpolator());
        discAnimation.setRepeatCount(ObjectAnimator.INFINITE);
        discAnimation.setRepeatMode(ObjectAnimator.RESTART);
        discAnimation.start();
    }

    /**
     *
     * @param context
     * @param mode
     * @param title
     * @param page 页面来源
     */
    public static void gotoBroadcastActivity(Context context, String mode, String title, String page) {
        Intent intent = new Intent(context,  BroadcastSummaryActivity.class);
        intent.putExtra("INTENT_KEY_PARAM", mode);
        intent.putExtra("INTENT_KEY_TITLE", title);
        intent.putExtra("page", page);
        context.startActivity(intent);
    }
    public static void startBroadcastActivity(Context context, ChannelItem item, String page, String pageTitle) {
        Intent intent = new Intent(context,  BroadcastSummaryActivity.class);
        intent.putExtra("obj", item);
        intent.putExtra("page", page);
        intent.putExtra("pagetTitle", pageTitle);
        context.startActivity(intent);
    }

    private class AudioPlayStatusBroadcastReceiver extends BroadcastReceiver {
        public AudioPlayStatusBroadcastReceiver() {
            super();
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "play" and "playing" statuses select the button and resume the disc, while
            // "pause" and "stop" deselect it and pause the disc. Any other value changes no view
            // but is still kept in mPlayStatus, which onPlayBtClicked reads.
            mPlayStatus = intent.getStringExtra("playStatus");
            if (mPlayStatus.equals("play")) {
                mPlayButton.setSelected(true);
                discAnimation.resume();
            } else if (mPlayStatus.equals("pause")) {
                mPlayButton.setSelected(false);
                discAnimation.pause();
            } else if (mPlayStatus.equals("playing")) {
                mPlayButton.setSelected(true);
                discAnimation.resume();
            } else if (mPlayStatus.equals("stop")) {
                mPlayButton.setSelected(false);
                discAnimation.pause();
            }
        }
    }

    /**
     * 星期转换
     * 
     * @param position
     * @return
     */
    public String getWeek(int position) {
        // Turns a day offset into a tab label: 0, -1 and -2 get fixed words, and other offsets are
        // added to today's DAY_OF_WEEK. Only one wrap of 7 is applied, so the result holds for
        // offsets from -6 up to 7 minus today's day number.
        if (position == 0) {
            return "今天";
        }
        if (position == -1) {
            return "昨天";
        }
        if (position == -2) {
            return "前天";
        }

        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.setFirstDayOfWeek(Calendar.SUNDAY);

        int week = cal.get(Calendar.DAY_OF_WEEK) + position;
        if (week <= 0) {
            week +=  7;
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7, and the week array starts at Sunday, hence the
        // minus 1. For example, on a Tuesday (3) with offset -4, the sum -1 wraps to 6 and gives
        // week[5], "周五".
        return this.week[week - 1];
    }

    private void switchChannel(ChannelItem item) {
        mVideoTitle = item.getTitle();
        UIUtils.loadImage(mIvBroadcast, item.getImageUrl(), R.drawable.content_image_test);
        // Playback starts only when the channel has a URL, but the schedule tabs are built either
        // way.
        if (item.getVideoPlayUrl() != null) {
            mPlayUrl = item.getVideoPlayUrl();
            playAudio(mPlayUrl, 0);
        }
        ArrayList<GetEpgParam> params = new ArrayList<>();
        // 今天及之前四天
        for (int position = 0; position < 5; position++) {
            // Offsets 0, -1, -2, -3 and -4 give the labels 今天, 昨天, 前天 and then two weekday names.
            int pos = 0 - position;
            params.add(new GetEpgParam(item.getChannelId(), pos, getWeek(pos)));
        }

        // An episode tap replaces the current URL and title with the episode's and restarts
        // playback. playAudio still attaches mItem, the channel, not the episode.
        LiveEpgPageAdapter adapter = new LiveEpgPageAdapter(this, params, new LiveEpgPageAdapter.onEpgItemClickListener() {
            @Override
            public void onEpgItemClick(EpisodeItem item, int itemPosition) {
                mPlayUrl = item.getVideoPlayUrl();
                mVideoTitle = item.getSubtitle();
                playAudio(mPlayUrl, 0);
            }
        });
        mPage.setAdapter(adapter);
        // The tabs are bound only after the adapter is set, so they take their titles from its
        // pages, and the first tab (today) is selected.
        mEpgTab.setViewPager(mPage);
        mEpgTab.setCurrentTab(0);
        mEpgTab.notifyDataSetChanged();

        adapter.notifyDataSetChanged();

    }

    /**
     * @param action 0 播放, 1 暂停, 2 继续播放, 3 停止
     */
    private void playAudio(String url, int action) {
        // Only action 0 carries a URL and the channel and records the URL in preferences. Actions
        // 1 to 3 send just a status word, and any other action sends nothing.
        Intent intent = new Intent(this, AudioService.class);
        switch (action) {
            case 0:
                sp.setString("preference_key_audio_play_id", url);
                intent.putExtra("playStatus", "play");
                intent.putExtra("url", url);
                intent.putExtra("obj", mItem);
                startService(intent);
                this.mPlayUrl = url;
                break;
            case 1:
                intent.putExtra("playStatus", "pause");
                startService(intent);
                break;
            case 2:
                intent.putExtra("playStatus", "playing");
                startService(intent);
                break;
            case 3:
                intent.putExtra("playStatus", "stop");
                startService(intent);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered only while the screen is visible, so statuses sent while it
        // is stopped are missed and mPlayStatus can be out of date on return.
        mStatusReceiver = new AudioPlayStatusBroadcastReceiver();
        IntentFilter statusFilter = new IntentFilter("com.welravio.app.digitalcity.audio.play.status");
        registerReceiver(mStatusReceiver, statusFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(mStatusReceiver);
    }

    public void onPlayBtClicked(View view) {

        // After "play" or "playing" the button pauses, and after "pause" it resumes. With no
        // status yet, or after "stop", it only shows a toast asking the user to pick a programme.
        if ("play".equals(mPlayStatus) || ("playing".equals(mPlayStatus))) {
            playAudio("", 1);
        } else if ("pause".equals(mPlayStatus)) {
            playAudio("", 2);
        } else {
            ToastUtil.showToast(this, "请选择要播放的节目", R.drawable.ic_toast_happy);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mStatusReceiver is set in onStart, so the stop command goes to AudioService only if the
        // screen ever became visible.
        if (mStatusReceiver != null) {
            playAudio("", 3);
        }
    }
}
