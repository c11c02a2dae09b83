/*
 * Shows a video collection: it fetches a summary by menu and summary id, fills a list header with
 * the title, episode count and description, and lists the episodes beneath it. Picking an episode,
 * or the automatic pick of the first one after loading, stores that episode's URL and subtitle and
 * plays it through the shared video controller. The controller's playback callbacks drive a
 * VideoTracker session. That session is opened on loading, told of play, pause, seek and stop, and
 * ended on completion, on the next episode pick or on destroy. Taps and the first selection are
 * also reported through BuryUtils.
 */
package com.welravio.app.shitai.activity.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnonia.videotracker.VideoTracker;
import com.alnonia.videotracker.entity.VideoInfo;
import com.alnonia.videotracker.entity.VodMetaInfo;
import com.alnonia.videotracker.play.VodPlay;
import com.alnonia.videotracker.provider.IVodInfoProvider;
import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.control.impl.CommonVideoController;
import com.garlavo.media.control.impl.CommonVideoView;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.adapter.MyListAdapter;
import com.welravio.app.shitai.api.DeviceManager;
import com.welravio.app.shitai.audio.AudioService;
import com.welravio.app.shitai.base.BaseActivity;
import com.welravio.app.shitai.bean.ProviderResult;
import com.welravio.app.shitai.bean.summary.EpisodeItem;
import com.welravio.app.shitai.bean.summary.Summary;
import com.welravio.app.shitai.common.MyLog;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.common.ShareCommon;
import com.welravio.app.shitai.request.API;
import com.welravio.app.shitai.request.GetJsonListener;
import com.welravio.app.shitai.ui.ContentItemVodEpisode;
import com.welravio.app.shitai.utils.BuryUtils;
import com.welravio.app.shitai.widget.ExpandableTextView;
import com.welravio.app.shitai.widget.LoadingView;
import com.welravio.app.shitai.widget.VolumnController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VodMultiSummaryActivity extends BaseActivity implements AdapterView.OnItemClickListener, CommonVideoController.onBuryClickListener {
    /**
     * Tracking session for the current episode; null between episodes, so onPlayLoading knows to
     * open a new one.
     */
    private VodPlay mVodPlay;
    private CommonVideoView mVideoView;
    private CommonVideoController mController;
    private VideoTracker mTracker;
    /**
     * Holds the metadata from onPlayLoading until the first onPlayResume hands it to endPerparing.
     */
    private VodMetaInfo mMetaInfo;
    private View mHeadView;

    private API mApi;
    private List<EpisodeItem> mEpisodeItems;
    private MyListAdapter<EpisodeItem> mListAdapter;
    private VolumnController mVolumnController;
    private ListView mLvContent;
    private LoadingView mLoadingView;
    private TextView mTvTitle;
    private TextView mTvCollectionNum;
    private ExpandableTextView mTvDescription;

    private String mMenuId;
    private String mSummaryId;
    private Summary mSummary;
    private String mSummaryTitle;
    private String mVideoId;
    private String mDescription;
    private String mCoverImage;
    /**
     * Same URL as path; this copy is only read when sharing.
     */
    private String mCurVideoUrl;
    private String path;
    private String mPageTitle = "-";
    private String mTabTitle = "-";
    private String mBasePage;
    /**
     * Holds the summary title after dealSummary, then the selected episode's subtitle once
     * onItemClick runs; titles, tracking names and shares read whichever is current.
     */
    private String subTitle;
    private ImageView mIcRetry;
    private boolean isPrepared = false;


    /**
     * The extra keys, including the spelling "pagetTitle", must match the ones onCreate reads
     * back.
     */
    public static void goToVodMultiActivity(Context cotext, String menuId, String id, String basePage, String pageTitle, String label) {
        Intent intent = new Intent(cotext, VodMultiSummaryActivity.class);
        intent.putExtra("INTENT_KEY_MENU_ID", menuId);
        intent.putExtra("INTENT_KEY_PARAM", id);
        intent.putExtra("page", basePage);
        intent.putExtra("pagetTitle", pageTitle);
        intent.putExtra("tabTitle", label);
        cotext.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The instance is created before it is used to set the screen orientation.
        DeviceManager.createInstance(this);
        DeviceManager.getInstance().setScreenOrientation(this);

        setContentView(R.layout.activity_vod_multi_summary, true);

        if (getIntent() != null) {
            mMenuId = getIntent().getStringExtra("INTENT_KEY_MENU_ID");
            mSummaryId = getIntent().getStringExtra("INTENT_KEY_PARAM");
            mBasePage = getIntent().getStringExtra("page");
            // getStringExtra returns null when an extra is absent, so the "-" defaults are
            // replaced even then.
            mPageTitle = getIntent().getStringExtra("pagetTitle");
            mTabTitle = getIntent().getStringExtra("tabTitle");

        }
        mApi = new API();
        mVolumnController = new VolumnController(this);

        // Views must exist before the request starts, because its callbacks write to the loading
        // view and the list.
        initView();
        getVodSummary();
    }

    private void initView() {
        mIcRetry = (ImageView) findViewById(R.id.ic_retry);
        mIcRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });

        mLoadingView = (LoadingView) findViewById(R.id.loading_view);
        mVideoView = (CommonVideoView) findViewById(R.id.d_video_view);
        mController = (CommonVideoController) findViewById(R.id.d_video_controller);
        mController.setBuryClickListener(this);
        mController.setOnControllerTouchLinstener(new CommonVideoController.OnControllerTouchLinstener() {

            @Override
            public void onScrollVertically(float percent, int fingers) {
                // The percent from the vertical scroll is scaled by 100 for the volume overlay, so
                // 0.3 shows as 30.
                if (mVolumnController != null)
                    mVolumnController.show(percent * 100);
            }
        });

        mLvContent = (ListView) findViewById(R.id.lv_content);
        mEpisodeItems = new ArrayList<>();
        mListAdapter = new MyListAdapter<>(this, ContentItemVodEpisode.class, mEpisodeItems);
        mLvContent.setAdapter(mListAdapter);
        mLvContent.setOnItemClickListener(this);
        mHeadView = LayoutInflater.from(this).inflate(R.layout.layout_vod_summary_head, null);
        mTvTitle = (TextView) mHeadView.findViewById(R.id.tv_title);
        mTvCollectionNum = (TextView) mHeadView.findViewById(R.id.iv_collection_num);
        mTvDescription = (ExpandableTextView) mHeadView.findViewById(R.id.expand_text_view);
    }

    private void getVodSummary() {
        mApi.getVodSummary(mMenuId, mSummaryId, new GetJsonListener<Summary>() {

            @Override
            public void onStart() {
                // Loading-view statuses used here: 1 while requesting, 0 after content is shown, 2
                // for no data and 3 for a network error.
                mLoadingView.setStatus(1);
            }

            @Override
            public void onSuccess(Summary result) {
                if (isActivityDestroyed())
                    return;

                // A missing result or content returns early and sets the loading view to the
                // no-data status 2.
                if (result == null || result.getContent() == null) {
                    mLoadingView.setStatus(2);
                    return;
                }

                dealSummary(result);
                mLoadingView.setStatus(0);
            }

            @Override
            public void onFailed(ProviderResult result) {
                // Statuses other than "no_data" and "net_error" leave the loading view as it was.
                if (result.getStatus().equals("no_data"))
                    mLoadingView.setStatus(2);
                else if ("net_error".equals(result.getStatus()))
                    mLoadingView.setStatus(3);
            }
        });
    }

    private void dealSummary(Summary summary) {
        mSummary = summary;
        mCoverImage = mSummary.getContent().getVideoCoverImgUrl();
        mDescription = mSummary.getContent().getSummary();
        subTitle = mSummary.getContent().getTitle();
        // The header is added before the episodes load, so the list already has one header row
        // when the first episode is picked.
        loadHeadView();
        loadEpisodes();
    }

    private void loadHeadView() {
        if (subTitle != null) {
            mTvTitle.setText(mSummary.getContent().getTitle());
        }
        if (mSummary.getContent().getEpisodesDesc() != null) {
            mTvCollectionNum.setText(mSummary.getContent().getEpisodesDesc());
        }
        if (mDescription != null) {
            String introduction = getResources().getString(R.string.introduction);
            String summary = mSummary.getContent().getSummary();
            // The localized introduction text is put in front of the summary; the first three
            // characters of the combined text get the color and the dp_13 size.
            String content = introduction + summary;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_333333));
            spannableStringBuilder.setSpan(foregroundColorSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            float fontsize = getResources().getDimension(R.dimen.dp_13);
            float fontSize = fontsize;
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) fontSize);
            spannableStringBuilder.setSpan(sizeSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mTvDescription.setVisibility(View.VISIBLE);
            mTvDescription.setText(spannableStringBuilder);
        }
        // Adding the header on every successful load would add it again if a summary were loaded
        // twice in this activity.
        mLvContent.addHeaderView(mHeadView);
        mListAdapter.notifyDataSetChanged();
    }

    private void loadEpisodes() {
        EpisodeItem[] episodes = mSummary.getContent().getEpisodes();

        if (episodes == null || episodes.length == 0) {
            return;
        }

        // The episodes are appended to the same list object the adapter wraps, so
        // notifyDataSetChanged is enough to show them.
        mEpisodeItems.addAll(Arrays.asList(episodes));
        mListAdapter.notifyDataSetChanged();
        //默认选中第一项
        onItemClick(mLvContent, null, 1, 2);
    }

    public void onBackClicked(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen and only closes the activity when not in full screen.
        if (mController != null && mController.isFullScreen()) {
            mController.setFullScreen(false);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (mEpisodeItems.size() == 0) {
            return;
        }
        int pos = position - mLvContent.getHeaderViewsCount();
        if (pos < 0) {
            return;
        }
        EpisodeItem item = mEpisodeItems.get(pos);
        if (item == null)
            return;
        mVideoId = item.getId();
        mCurVideoUrl = item.getVideoPlayUrl();
        path = item.getVideoPlayUrl();
        mSummaryTitle=mSummary.getContent().getTitle();
        subTitle = item.getSubtitle();
        // The position label joins tab and summary title, e.g. "Hot" and "Series" give
        // "Hot_Series".
        BuryUtils.buryPoint(this, mBasePage, mPageTitle, mTabTitle+"_"+mSummaryTitle, "点击", subTitle);
        Log.d("flag--", "onItemClick(VodMultiSummaryActivity.java:277)-->>" + mBasePage + "\t 栏目：" + mPageTitle + "\t 位置：" + mTabTitle+"_"+mSummaryTitle + "\t 名称：" + subTitle);
        // Playback starts 50 ms later on the main thread, after this method has ended the old
        // tracking session below. The loading callback of the new media then finds mVodPlay null
        // and opens a fresh session.
        mLvContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                play();
            }
        }, 50);
        // Ends the tracking session of the previous episode; at the automatic first selection no
        // session exists yet.
        if (mVodPlay != null) {
            mVodPlay.endPlay();
            mVodPlay = null;
        }
    }

    private void play() {
        // Also used by the retry icon to reopen the last selected URL.
        onStreamSelected(path);
    }

    public void onStreamSelected(String uri) {
        if (mController == null)
            return;

        // Title text is set before the media opens so the controller shows the current episode's
        // subtitle.
        mController.setKeepControlBar(false);
        CommonVideoController.CommonTextsEditor editor = mController.editTexts();
        editor.setTitleText(subTitle);
        editor.setDescriptionText(null);
        editor.commit();

        MyLog.d("play url=" + uri);
        mController.openMedia(new MediaRequest(uri));
        // The error flag is read straight after openMedia; the retry icon is shown only if the
        // controller reports an error at that point.
        if (mController.isError) {
            mIcRetry.setVisibility(View.VISIBLE);
        } else {
            mIcRetry.setVisibility(View.GONE);
        }
    }

    public void onShare(View v) {
        ShareCommon.getInstance().showVideoShare(this,subTitle, mMenuId, mCurVideoUrl, mDescription, mCoverImage, mBasePage, mPageTitle, mTabTitle);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        float next;
        // Volume is a fraction; each key press moves it by 0.1, e.g. 0.5 becomes 0.4 on volume
        // down and is shown as 40. Returning true consumes the key, so the default volume handling
        // does not run.
        float volumePercent = mController.getVolumePercent();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                next = (float) (volumePercent - 0.1);
                mVolumnController.show(next * 100);
                mController.setVolumePercent(next);
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                next = (float) (volumePercent + 0.1);
                mVolumnController.show(next * 100);
                mController.setVolumePercent(next);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        // If the audio service's saved status is "playing" or "play", it is told to stop before
        // this screen starts.
        String status = PreferenceUtil.getInstance(this).getString("broadcast_play_status");
        if ("playing".equals(status) || "play".equals(status)) {
            Intent intent = new Intent(VodMultiSummaryActivity.this, AudioService.class);
            intent.putExtra("playStatus", "stop");
            startService(intent);
        }
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mVodPlay != null) {
            // The tracker is told when the screen is hidden and shown again, while the session
            // itself stays open.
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
        if (mVodPlay != null) {
            // Ends any open session on destroy; the field is not cleared.
            mVodPlay.endPlay();
        }
    }

    @Override
    public void onPlayReset() {

    }

    @Override
    public void onPlayResume() {
        if (mVodPlay != null) {
            // The first resume after loading ends the preparing phase with the stored metadata.
            // Clearing it makes later resumes only report "playing".
            if (mMetaInfo != null) {
                mVodPlay.endPerparing(true, mMetaInfo);
                mMetaInfo = null;
            }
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
        // Only one session is opened per episode; repeated loading events, e.g. while buffering,
        // keep the existing session.
        if (mVodPlay != null) {
            return;
        }
        mTracker = VideoTracker.getInstance("GVD-200151", "GSD-200151", this);
        VideoInfo videoInfo = new VideoInfo(mVideoId, this);

        videoInfo.VideoOriginalName = "-";
        videoInfo.VideoName = subTitle;
        videoInfo.VideoUrl = path;
        videoInfo.VideoTVChannel = "-";
        // Example: page "home", column "Video", tab "Hot", summary "Series", episode "Ep1" gives
        // "home/Video/Hot_Series/Ep1".
        videoInfo.VideoWebChannel = mBasePage + "/" + mPageTitle + "/" + mTabTitle+"_"+mSummaryTitle + "/" + subTitle;
        mMetaInfo = new VodMetaInfo();
        mMetaInfo.setIsBitrateChangeable(false);
        mMetaInfo.setFramesPerSecond(mController.getDropFrameCount());
        // The provider reads position and the drop-frame count live from the controller, while
        // bitrate is always reported as 0, in line with the metadata marking bitrate as not
        // changeable.
        mVodPlay = mTracker.newVodPlay(videoInfo, new IVodInfoProvider() {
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
        // Completion stops and ends the session and clears it, so the next loading event opens a
        // new one.
        if (mVodPlay != null) {
            mVodPlay.onStateChanged("stopped");
            mVodPlay.endPlay();
            mVodPlay = null;
        }
    }


}
