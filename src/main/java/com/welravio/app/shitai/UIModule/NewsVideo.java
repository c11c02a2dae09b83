/*
 * Embeds a video player with a cover image, a play button and a retry icon, and reports playback
 * to a video tracking session. loadVideo must run first: it stores the video data and context,
 * wires the buttons and vertical scroll to a volume overlay, and loads the cover. playVideo hides
 * the cover and opens the URL in the controller. The controller's state callbacks drive the
 * tracking: onPlayLoading starts a new VodPlay in preparation, onPlayResume ends preparation and
 * reports playing, pause and seek report their states, and completion ends and clears the session.
 * Detaching from the window releases the media.
 */
package com.welravio.app.shitai.UIModule;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.alnonia.videotracker.VideoTracker;
import com.alnonia.videotracker.entity.VideoInfo;
import com.alnonia.videotracker.entity.VodMetaInfo;
import com.alnonia.videotracker.play.VodPlay;
import com.alnonia.videotracker.provider.IVodInfoProvider;
import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.control.impl.CommonVideoController;
import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.widget.RoundNetworkImageView;
import com.welravio.app.shitai.widget.VolumnController;

public class NewsVideo extends LinearLayout implements CommonVideoController.onBuryClickListener{
    private Context mContext;
    /**
     * Volume overlay, created in both constructors, so it exists before any scroll gesture can
     * arrive.
     */
    private VolumnController mVolumnController;
    public NewsVideo(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_news_video,this);

        mVolumnController = new VolumnController(context);
    }

    public NewsVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_news_video,this);
        mVolumnController = new VolumnController(context);
    }

    private RoundNetworkImageView ivCover;
    private ImageView ivPlay;
    private CommonVideoController videoController;
    /**
     * Set by loadVideo and read later by playVideo and onPlayLoading. Until loadVideo runs they
     * stay null.
     */
    private String mCoverImageUrl;
    private String mVideoUrl;
    private String mVideoId;
    private String mVideoTitle;
    private boolean isPrepared = false;
    /**
     * Sent to the tracker as the web channel of the video.
     */
    private String mBreadpath;
    private ImageView mIcRetry;
    /**
     * 控制视频加载
     */
    public void loadVideo(String coverImageUrl, String videoUrl, String videoId, String videoTitle, Context context, String breadPath){
        // mContext is assigned only here, not in the constructors. onPlayLoading passes it to the
        // tracker, so this call has to come before playback.
        setVisibility(VISIBLE);
        mBreadpath = breadPath;
        // The cast requires the application object to be MyApplication.
        ImageLoader imageLoader = ((MyApplication) getContext().getApplicationContext()).getImageLoader();

        ivCover = (RoundNetworkImageView) findViewById(R.id.iv_news_video_cover);
        ivCover.setDefaultImageResId(R.drawable.content_image_test);
        ivCover.setErrorImageResId(R.drawable.content_image_test);
        ivPlay = (ImageView) findViewById(R.id.iv_news_video_play);
        ivPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                playVideo();
            }
        });
        mVideoId = videoId;
        mVideoTitle = videoTitle;
        mContext = context;
        videoController = (CommonVideoController) findViewById(R.id.video_view_controller);
        // Registering this view routes the player's state changes to the onPlay* callbacks below.
        videoController.setBuryClickListener(this);
        videoController.setOnControllerTouchLinstener(new CommonVideoController.OnControllerTouchLinstener() {

            @Override
            public void onScrollVertically(float percent, int fingers) {
                if (mVolumnController != null){
                    // The scroll percent is scaled by 100 for display. For example, 0.25 shows as
                    // 25.
                    mVolumnController.show(percent*100);
                }
            }
        });
        mIcRetry = (ImageView) findViewById(R.id.ic_retry);
        mIcRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo();
            }
        });
        this.mCoverImageUrl = coverImageUrl;
        this.mVideoUrl = videoUrl;
        // The cover loads from the URL with the shared loader and falls back to the placeholder
        // set above on error.
        ivCover.setImageUrl(mCoverImageUrl,imageLoader);
    }

    public CommonVideoController getVideoController() {
        return videoController;
    }

    public void playVideo(){
        // 加载视频
        CommonVideoController videoController = this.videoController;
        // The cover and play button are hidden before the checks. If there is no controller or no
        // URL, the method returns with them already hidden.
        ivPlay.setVisibility(GONE);
        ivCover.setVisibility(GONE);
        if (videoController == null || TextUtils.isEmpty(mVideoUrl)) {
            return;
        }
        CommonVideoController.CommonTextsEditor editor = videoController.editTexts();
        // Clears the description text and commits the change before the media opens.
        editor.setDescriptionText(null);
        // you can use yourself string instead
        editor.commit();
        MediaRequest request = new MediaRequest(mVideoUrl);
        videoController.openMedia(request);
        // isError is read right after openMedia. If it is set, the retry icon appears, and tapping
        // it calls playVideo again.
        if (videoController.isError) {
            mIcRetry.setVisibility(VISIBLE);
        }
        else {
            mIcRetry.setVisibility(GONE);
        }
    }
    /**
     * 从窗口移除时释放播放资源
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Playback is released whenever the view leaves the window. This does nothing if loadVideo
        // never ran, since videoController is still null.
        stopVideo();
    }
    public void stopVideo(){
        if (videoController != null){
            videoController.releaseMedia();
        }
    }

    private VodPlay mVodPlay;
    private VodMetaInfo mMetaInfo;
    private VideoTracker mTracker;
    /**
     * Returns the current tracking session. It is null before the first loading and after
     * completion.
     */
    public VodPlay getVodPlay() {
        return mVodPlay;
    }

    /**
     * A reset sends nothing to the tracker.
     */
    @Override
    public void onPlayReset() {

    }

    @Override
    public void onPlayResume() {
        if (mVodPlay != null) {
            // mMetaInfo exists only from onPlayLoading until preparation ends, so preparation is
            // ended once, and only for a session that has begun.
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
        // Each loading callback ends the previous VodPlay and builds a new one. Before the first
        // loading, mVodPlay is null and the other state callbacks do nothing.
        if (mVodPlay != null) {
            mVodPlay.endPlay();
        }
        // The tracker is fetched on each loading with fixed ids and the context stored by
        // loadVideo.
        VideoTracker tracker = VideoTracker.getInstance("GVD-200151", "GSD-200151", mContext);

        VideoInfo info = new VideoInfo(mVideoId, mContext);
        // "-" fills the fields that have no value here.
        info.VideoOriginalName = "-";
        info.VideoName = mVideoTitle;
        info.VideoUrl = mVideoUrl;
        info.VideoTVChannel = "-";
        info.VideoWebChannel = mBreadpath;

        mMetaInfo = new VodMetaInfo();
        mMetaInfo.setIsBitrateChangeable(false);
        // Both the meta info and the provider report the controller's getDropFrameCount as frames
        // per second.
        mMetaInfo.setFramesPerSecond(videoController.getDropFrameCount());

        // The tracker reads position and frames from this provider. Bitrate is always 0, which
        // matches setIsBitrateChangeable(false).
        mVodPlay = tracker.newVodPlay(info,
                new IVodInfoProvider() {
                    @Override
                    public double getPosition() {
                        return videoController.getCurrentPosition();
                    }
                    @Override
                    public double getFramesPerSecond() {
                        return videoController .getDropFrameCount();
                    }
                    @Override
                    public double getBitrate() {
                        return 0;
                    }
                });
        // Paired with endPerparing in onPlayResume. That end call happens only while mMetaInfo is
        // set.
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
            // Reports stopped, then ends the session. Setting mVodPlay to null makes later pause,
            // seek and resume callbacks do nothing until the next loading.
            mVodPlay.onStateChanged("stopped");
            mVodPlay.endPlay();
            mVodPlay = null;
        }
    }
}
