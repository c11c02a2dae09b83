/*
 * Shows one on-demand video summary page. It reads the menu and summary ids from the intent,
 * fetches a Summary through API, fills in the title, click count and description, and plays the
 * first episode in CommonVideoController. The controller's callbacks drive a VideoTracker VodPlay
 * session: loading creates it, the first resume closes its preparing phase, pause, seek and resume
 * report state changes, and completion ends it and clears the field so the next loading opens a
 * new one. Pause, resume and destroy forward visibility and the end of play to any open session.
 * Volume keys and vertical swipes go through the VolumnController overlay.
 */
package com.welravio.app.shitai.activity.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnonia.videotracker.VideoTracker;
import com.alnonia.videotracker.entity.VideoInfo;
import com.alnonia.videotracker.entity.VodMetaInfo;
import com.alnonia.videotracker.play.VodPlay;
import com.alnonia.videotracker.provider.IVodInfoProvider;
import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.control.impl.CommonVideoController;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.api.DeviceManager;
import com.welravio.app.shitai.audio.AudioService;
import com.welravio.app.shitai.base.BaseActivity;
import com.welravio.app.shitai.bean.ProviderResult;
import com.welravio.app.shitai.bean.summary.Summary;
import com.welravio.app.shitai.common.MyLog;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.common.ShareCommon;
import com.welravio.app.shitai.request.API;
import com.welravio.app.shitai.request.GetJsonListener;
import com.welravio.app.shitai.utils.BuryUtils;
import com.welravio.app.shitai.widget.LoadingView;
import com.welravio.app.shitai.widget.VolumnController;

public class VodSingleSummaryActivity extends BaseActivity implements CommonVideoController.onBuryClickListener {

    /**
     * Starts this activity with the five extras that onCreate reads back; the keys, including the
     * spelling pagetTitle, must match on both sides.
     */
    public static void goToVodSingleActivity(Context context, String menuId, String parm, String page, String pagetTitle, String tabTitle) {
        Intent intent = new Intent(context, VodSingleSummaryActivity.class);
        intent.putExtra("INTENT_KEY_MENU_ID", menuId);
        intent.putExtra("INTENT_KEY_PARAM", parm);
        intent.putExtra("page", page);
        intent.putExtra("pagetTitle",pagetTitle);
        intent.putExtra("tabTitle",tabTitle);
        context.startActivity(intent);
    }
    private CommonVideoController mController;
    private String mMenuId;
    private String mSummaryId;
    private String mCurVideoUrl;
    private String mCoverImage;
    private String mDescription;
    private Summary mSummary;
    private API mApi;
    private VolumnController mVolumnController;
    private TextView mTvVodTitle;
    private TextView mTvClickCount;
    private TextView mTvDesc;
    private ImageView mIcRetry;
    /**
     * The "-" defaults are replaced in onCreate by whatever the intent holds, which is null for an
     * absent extra.
     */
    private String mBasePage,mPageTitle="-",mTabTitle="-"; //埋码
    private String subTitle;
    private String path;
    private LoadingView mLoadingView;
    private boolean isPrepared = false;
    /* 监测相关参数 */
    private VodPlay mVodPlay;
    /**
     * Set in onPlayLoading and consumed by the first onPlayResume, which sends it once and then
     * clears it.
     */
    private VodMetaInfo mMetaInfo;
    /**
     * Id of the first episode, taken in dealSummary and used to build the tracker's VideoInfo.
     */
    private String mVideoId;
    private VideoTracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the DeviceManager instance for this activity before getInstance is used to set
        // the screen orientation.
        DeviceManager.createInstance(VodSingleSummaryActivity.this);
        DeviceManager.getInstance().setScreenOrientation(VodSingleSummaryActivity.this);
        setContentView(R.layout.activity_vod_single_summary, true);

        if (getIntent() != null) {
            mMenuId = getIntent().getStringExtra("INTENT_KEY_MENU_ID");
            mSummaryId = getIntent().getStringExtra("INTENT_KEY_PARAM");
            mBasePage = getIntent().getStringExtra("page");
            mPageTitle=getIntent().getStringExtra("pagetTitle");
            mTabTitle = getIntent().getStringExtra("tabTitle");
        }
        mApi = new API();
        mVolumnController = new VolumnController(this);
        // initView must run before getVodSummary, because the request callbacks write to
        // mLoadingView and the text views that it looks up.
        initView();
        getVodSummary();
    }

    private void initView() {
        mIcRetry = (ImageView) findViewById(R.id.ic_retry);
        // Retry replays the stored path through play(), the same route the first playback takes.
        mIcRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        mLoadingView = (LoadingView) findViewById(R.id.loading_view);
        mController = (CommonVideoController) findViewById(R.id.d_video_controller);
        mController.setBuryClickListener(this);
        // A vertical swipe only shows the overlay, scaling percent to 0 to 100; it does not set
        // the player volume here.
        mController.setOnControllerTouchLinstener(new CommonVideoController.OnControllerTouchLinstener() {
            @Override
            public void onScrollVertically(float percent, int fingers) {
                if(mVolumnController != null){
                    mVolumnController.show(percent*100);
                }
            }
        });
        mTvVodTitle = (TextView) findViewById(R.id.tv_title);
        mTvClickCount = (TextView) findViewById(R.id.tv_click_count);
        mTvDesc = (TextView) findViewById(R.id.tv_desc);
    }


    @Override
    public void onBackPressed() {
        // Back in full screen only leaves full screen, and a second press finishes the activity.
        if(mController != null && mController.isFullScreen()){
            mController.setFullScreen(false);
        }else{
            super.onBackPressed();
        }
    }

    private void getVodSummary() {
        mApi.getVodSummary(mMenuId, mSummaryId, new GetJsonListener<Summary>() {

            @Override
            public void onStart() {
                // Status 1 is set when the request starts, and status 0 after a successful bind in
                // onSuccess.
                mLoadingView.setStatus(1);
            }

            @Override
            public void onSuccess(Summary summary) {
                // A response that arrives after the activity is destroyed is dropped before any
                // view is touched.
                if (isActivityDestroyed())
                    return;
                // A null summary or null content returns early, and the loading view shows the
                // no_data state.
                if (summary == null || summary.getContent() == null) {
                    mLoadingView.setStatus(2);
                    return;
                }
                dealSummary(summary);
                mLoadingView.setStatus(0);
            }

            @Override
            public void onFailed(ProviderResult result) {
                // Statuses other than no_data and net_error leave the loading view at the status
                // set in onStart.
                if(result.getStatus().equals("no_data")){
                    mLoadingView.setStatus(2);
                }else if("net_error".equals(result.getStatus())){
                    mLoadingView.setStatus(3);
                }
            }
        });
    }

    /**
     * Keeps the summary and its cover, description and title for sharing and tracking. Title and
     * description are only written when non-null, so the layout text stays otherwise. A click
     * count of 42 shows as "42人观看". Playback starts only when there is at least one episode; with
     * none, path stays null and nothing plays.
     */
    private void dealSummary(Summary summary) {
        mSummary = summary;
        mCoverImage = summary.getContent().getVideoCoverImgUrl();
        mDescription = summary.getContent().getSummary();
        subTitle = mSummary.getContent().getTitle();
        int clickCount = summary.getContent().getClickCount();
        if(subTitle != null){
            mTvVodTitle.setText(subTitle);
        }
        mTvClickCount.setText(clickCount+"人观看");
        if(mDescription != null){
            mTvDesc.setText(mDescription);
        }
        if(mSummary.getContent().getEpisodes()!=null&&mSummary.getContent().getEpisodes().length>0){
            // mCurVideoUrl (used for sharing) and path (used for playing) both take episode 0's
            // play URL.
            mCurVideoUrl=mSummary.getContent().getEpisodes()[0].getVideoPlayUrl();
            path = summary.getContent().getEpisodes()[0].getVideoPlayUrl();
            mVideoId = summary.getContent().getEpisodes()[0].getId();
            play();
            Log.d("flag--", "dealSummary(VodSingleSummaryActivity.java:171)-->>页面："+mBasePage+" \t 栏目："+mPageTitle+"\t  位置："+mTabTitle+" 名称："+mSummary.getContent().getTitle()+" mVideoId="+mVideoId);
            // The click bury point is recorded only when an episode was found and playback
            // started.
            BuryUtils.buryPoint(this, mBasePage, mPageTitle,   mTabTitle, "点击", subTitle);
        }
    }

    private void play(){
        onStreamSelected(path);
    }

    /**
     * Returns at once while the controller is missing. Otherwise it sets the title, clears the
     * description and commits the texts before opening the URL, so the control bar shows the new
     * title for this media.
     */
    public void onStreamSelected(String url){
        CommonVideoController controller = mController;
        if (controller == null) return;
        controller.setKeepControlBar(false);
        CommonVideoController.CommonTextsEditor editor = controller.editTexts();
        editor.setTitleText(subTitle);
        editor.setDescriptionText(null);
        editor.commit();
        MyLog.d("play url="+url);
        controller.openMedia(new MediaRequest(url));

        // isError is read straight after openMedia, so the retry icon shows only if the controller
        // flagged an error by then.
        if (controller.isError) {
            mIcRetry.setVisibility(View.VISIBLE);
        } else {
            mIcRetry.setVisibility(View.GONE);
        }

    }

    public void onShare(View view) {
        // Passes the current play URL, description, cover and the three bury fields to the video
        // share dialog.
        ShareCommon.getInstance().showVideoShare(this, subTitle, mMenuId, mCurVideoUrl, mDescription, mCoverImage, mBasePage, mPageTitle,   mTabTitle);
    }

    public void onBackClicked(View v) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each volume key moves the player volume by 0.1 from its current value, for example 0.5
        // up to 0.6 with the overlay showing 60. Returning true marks the key as handled, so the
        // default handling in super is skipped for these two keys.
        final float percent=mController.getVolumePercent();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                mVolumnController.show((float) (percent+0.1)*100);
                mController.setVolumePercent(((float) (percent+0.1)));
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                mVolumnController.show((float) (percent-0.1)*100);
                mController.setVolumePercent(((float) (percent-0.1)));
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        // When the stored broadcast status is "playing" or "play", the AudioService is told to
        // stop before this page becomes visible.
        String playStatus = PreferenceUtil.getInstance(this).getString("broadcast_play_status");
        if("playing".equals(playStatus) ||"play".equals(playStatus)){
            Intent intent = new Intent(this, AudioService.class);
            intent.putExtra("playStatus","stop");
            startService(intent);
        }
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The tracker is told the player is hidden while paused and visible again on resume.
        if (mVodPlay != null) {
            mVodPlay.setVisibility(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mVodPlay != null) {
            mVodPlay.setVisibility(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends a session still open when the activity goes away; after a completion the field is
        // already null.
        if (mVodPlay != null) {
            mVodPlay.endPlay();
        }
    }

    @Override
    public void onPlayResume() {
        if (mVodPlay != null) {
            if (mMetaInfo != null) {
                // endPerparing is sent once, on the first resume after loading.
                mVodPlay.endPerparing(true, mMetaInfo);
                mMetaInfo = null;
            }
            // Every resume reports "playing", including the first one, which also closes the
            // preparing phase.
            mVodPlay.onStateChanged("playing");
        }
    }

    @Override
    public void onPlayPause() {
        if (mVodPlay != null) {
            mVodPlay.onStateChanged("paused");
        }
    }

    @Override
    public void onPlayLoading() {
        Log.d("flag--", "onPlayLoading(VodSingleSummaryActivity.java:288)-->> 埋码======"+mBasePage+"/"+mPageTitle+"/"+mTabTitle+"/"+subTitle);
        // A loading callback builds a fresh VideoInfo, metadata and VodPlay only when no session
        // is active.
        if (mVodPlay != null) {
            return;
        }
        // Gets the tracker instance with fixed ids for this context.
        mTracker = VideoTracker.getInstance("GVD-200151", "GSD-200151", this);
        VideoInfo mVideoInfo = new VideoInfo(mVideoId, this);
        mVideoInfo.VideoOriginalName = "-";
        mVideoInfo.VideoName = subTitle;
        mVideoInfo.VideoUrl = path;
        mVideoInfo.VideoTVChannel = "-";
        // Joins the bury fields and title with "/", for example "home/News/Top/Title".
        mVideoInfo.VideoWebChannel =  mBasePage+"/"+mPageTitle+"/"+mTabTitle+"/"+subTitle;

        mMetaInfo = new VodMetaInfo();
        mMetaInfo.setIsBitrateChangeable(false);
        // Takes its frame rate value from the controller's drop frame count, the same value the
        // provider below returns.
        mMetaInfo.setFramesPerSecond(mController.getDropFrameCount());

        // The provider is polled for the controller's current position and drop frame count, and
        // always reports a bitrate of 0.
        mVodPlay = mTracker.newVodPlay(mVideoInfo, new IVodInfoProvider() {
            @Override
            public double getPosition() {
                return mController.getCurrentPosition();
            }

            @Override
            public double getFramesPerSecond() {
                return mController.getDropFrameCount();
            }

            @Override
            public double getBitrate() {
                return 0;
            }
        });
        // Opens the preparing phase, which onPlayResume closes with endPerparing and mMetaInfo.
        mVodPlay.beginPreparing();
    }

    @Override
    public void onPlaySeek() {
        if (mVodPlay != null) {
            mVodPlay.onStateChanged("seeking");
        }
    }

    @Override
    public void onPlayCompletion() {
        if (mVodPlay != null) {
            mVodPlay.onStateChanged("stopped");
            mVodPlay.endPlay();
            mVodPlay = null;
        }
    }

    @Override
    public void onPlayReset() {
    }
}
