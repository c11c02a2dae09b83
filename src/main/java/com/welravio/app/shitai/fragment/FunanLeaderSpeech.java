/*
 * Shows one summary article by id and can play its attached video. onCreate reads the id from the
 * arguments and creates a Volley queue. onActivityCreated binds the views and then either requests
 * the summary from DataProviderSummary or redraws the cached mSummary; mFirstAttachFlag decides
 * which, and it is set in onAttach and onDetach and cleared once showSummary renders content.
 * showSummary fills the text fields, decodes the Base64 body into the WebView and picks a header
 * image or video cover by content type. A click on the header either opens the video through the
 * CommonVideoController that initComponent prepared, or launches the image browser with the stored
 * URL array; the lifecycle callbacks pause and resume ads, stop audio and release the player.
 */
package com.welravio.app.shitai.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.garlavo.media.control.AudioService;
import com.garlavo.media.control.MediaControl;
import com.garlavo.media.control.MediaLog;
import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.control.MediaStrategy;
import com.garlavo.media.control.impl.CommonVideoController;
import com.garlavo.media.control.impl.CommonVideoView;
import com.welravio.app.shitai.Constants;
import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.NotificationInstance;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.diagram.ImageBrowerActivity;
import com.welravio.app.shitai.api.Base64Coder;
import com.welravio.app.shitai.api.DeviceManager;
import com.welravio.app.shitai.base.BaseFragment;
import com.welravio.app.shitai.bean.content.ContentTargetView;
import com.welravio.app.shitai.bean.summary.Summary;
import com.welravio.app.shitai.common.DeviceUtil;
import com.welravio.app.shitai.common.ShareCommon;
import com.welravio.app.shitai.common.Util;
import com.welravio.app.shitai.model.DataProviderListener;
import com.welravio.app.shitai.model.DataProviderSummary;
import com.welravio.app.shitai.net.GetDataResult;
import com.welravio.app.shitai.widget.LoadingView;
import com.welravio.app.shitai.widget.VolumnController;

public class FunanLeaderSpeech extends BaseFragment implements View.OnClickListener{      
	
    /**
     * Because this is null, initComponent skips the strategy block; a non-null string there would
     * make the shared mMediaStrategy be cleared, parsed from it and handed to the controller.
     */
    private static final String DEFAULT_PLAYER_STRATEGY = null;
    protected RequestQueue mQueue;
    protected  LoadingView   mLoadingView;    /*加载控件*/
    private TextView    mTitleTV;           /*标题文本*/
    private TextView    mDateTV;            /*日期文本*/
    private TextView    mOriginTV;          /*来源文本*/
    private TextView   mOriginUrlTV;          /*来源地址文本*/
    
    private WebView mSummaryWV;             /*内容文本*/
    private NetworkImageView  mImageView;         /*照片*/
    private ImageView   mImageIcon;         /*多张照片标识*/
    private ImageView   mImagePlayIcon;         /*播放标识*/
    private String      mId;                /*Id*/    
    /**
     * Sent as the menu id with every summary request; onDestroy sets it to null.
     */
    private String      mMenuId = "leaderspeech";    /*MenuId*/
    private int         mImageUrlsSize = 0; /*照片数量*/
    private String[]    mImageUrls = null;  /*照片url数组*/
    private Summary      mSummary;          /*资讯摘要*/
    private boolean      hasVideo =false;    //是否有视频
    private CommonVideoController mController;
    private CommonVideoView       mVideoView;
    private LayoutHelper mHelper;
    /**
     * Holds whether the controller was full screen at the last setOrientation call; the
     * full-screen listener re-reads the orientation only while this is true.
     */
    private boolean mRequestedChangeOrientation;
    private final  MediaStrategy      mMediaStrategy  = new MediaStrategy();
    private VolumnController      mVolumnController;
    /**
     * Filled by playVideo from mVideoUrl and read by play, so it stays empty until the first play
     * click.
     */
    private String path="";
    private String mVideoUrl=null;
    /**
     * True after onAttach or onDetach and false once showSummary has rendered content;
     * onActivityCreated uses it to choose between a network fetch and a redraw of mSummary.
     */
    private boolean mFirstAttachFlag = false;
    public FunanLeaderSpeech(){
    }    
    
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);	
		// Forces the next onActivityCreated to fetch from the network instead of reusing mSummary.
		mFirstAttachFlag = true;
	}
    /*初始化数据*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            // The article id comes under "INTENT_KEY_PARAM"; without arguments mId stays null and
            // the request goes out with a null id.
            mId = bundle.getString("INTENT_KEY_PARAM");
        }
       // One queue per fragment instance, stopped in onDestroy.
       mQueue =Volley.newRequestQueue(getActivity());
   
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
        // With a null parent the layout params declared on the layout's root element are not
        // applied.
        return inflater.inflate(R.layout.fragment_funan_leader_speech, null);
    }
	
	 @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	        initView();
	        // The flag is false only when the view is rebuilt while still attached after a
	        // successful render, and mSummary is always assigned right after such a render, so the
	        // redraw branch gets the cached item.
	        if (mFirstAttachFlag) {
	            getSummary();
	        } else { 	        	
	        	showSummary(mSummary);
	        }
	    }
	    /**
	     * Must run before getSummary or showSummary, because both use the fields bound here.
	     */
	    private void initView() {
	    	View contentView = getView();
	        mLoadingView = (LoadingView)contentView.findViewById(R.id.fragment_leader_speech_loading_view);
	    	mTitleTV = (TextView)contentView.findViewById(R.id.summary_news_title);
	        mDateTV = (TextView)contentView.findViewById(R.id.summary_news_date);
	        mOriginTV = (TextView)contentView.findViewById(R.id.summary_news_origin);	        
	        mOriginUrlTV = (TextView)contentView.findViewById(R.id.summary_news_origin_url);
	        mSummaryWV = (WebView)contentView.findViewById(R.id.summary_news_content_txt);
	        // A background colour of 0 is fully transparent, so the page behind shows through the
	        // WebView.
	        mSummaryWV.setBackgroundColor(0); 
	        mSummaryWV.setClickable(false);
        	mSummaryWV.setDrawingCacheBackgroundColor(0);  
        	mSummaryWV.setDrawingCacheEnabled(false);
        	
	       
	        mImageView =(NetworkImageView)contentView.findViewById(R.id.summary_news_content_image);
	        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams)mImageView.getLayoutParams();
	        // The header is sized to 16:9 of the screen width with integer division; for example
	        // 1080 px gives 1080*9/16 = 607.
	        imageParams.height = DeviceUtil.getSreenWidth(getActivity())*9/16;
	        mImageView.setLayoutParams(imageParams);
	        mImageView.setOnClickListener(this);	        
	        mImageIcon = (ImageView)contentView.findViewById(R.id.summary_news_image_icon);        
	        mImagePlayIcon =(ImageView)contentView.findViewById(R.id.summary_news_image_play_icon);
	        mImagePlayIcon.setOnClickListener(this);	        
	        mVideoView = (CommonVideoView)contentView.findViewById(R.id.d_video_view);
	    }
	    
	    /*从网络请求数据*/
	    protected void getSummary() {
	        ContentTargetView targetView = new ContentTargetView();
        targetView.setId(mId);
        targetView.setMenuId(mMenuId);
        // The request carries the id, the menu id and a handle flag of "1".
        targetView.setHandleFlag("1");
        DataProviderSummary.getInstance().getSummary(mQueue,new DataProviderListener<Summary>() {
            @Override
            public void onGetStarted() {    /*开始加载，进度条显示*/
                // Status values used here are 1 while loading, 0 on success and 3 on failure;
                // showSummary uses 2 when there is no content.
                mLoadingView.setStatus(1);            
            }

            @Override
            public void onGetCompleted(GetDataResult result, Summary item) {
            	// The response can arrive after the view is gone, when onDestroy has already
            	// nulled the views, so it is dropped.
            	if (isViewDestroyed()) {
                    return;
                }            
                if (result.isSuccess()) {     /*加载成功，进度条隐藏*/
                	mLoadingView.setStatus(0);
                    // The summary is rendered before it is cached, so mSummary keeps the previous
                    // item if rendering throws; on failure it is not changed.
                    showSummary(item);        /*显示数据*/
                    mSummary = item;    
                } else {                      /*加载失败，加载失败View显示*/
                	mLoadingView.setStatus(3);
                }
            }
        }, targetView);
    }
    /**
     * The summary must be non-null, because getContent is called on it without a check.
     */
    public void showSummary(Summary summary) { /*显示数据*/
        Summary.ContentData content = summary.getContent();    
        if (content == null) {
        	mImageView.setVisibility(View.GONE);
        	mImageIcon.setVisibility(View.GONE);
        	mImagePlayIcon.setVisibility(View.GONE);
        	// The flag is left set here, so the next view creation fetches again instead of
        	// redrawing empty content.
        	mLoadingView.setStatus(2);        	
            return;
        }
        // Once content exists, a later view rebuild while attached redraws mSummary instead of
        // calling the network.
        mFirstAttachFlag =false;
        /* 标题*/
        mTitleTV.setText(content.getTitle());	  
        /*日期*/ 
        mDateTV.setText(content.getDate());     
        /*来源地址*/
        if (!TextUtils.isEmpty(content.getLinkUrl())){
        	mOriginUrlTV.setText("源地址："+content.getLinkUrl());
        }else{
        	mOriginUrlTV.setVisibility(View.GONE);
        }
       
        // A non-empty video URL turns on hasVideo and builds the player before the body is loaded;
        // for any app type except 4 the NotificationInstance notification is cancelled first.
        mVideoUrl =  content.getVideoUrl();
        if(mVideoUrl!=null&&!mVideoUrl.equals("")){
        	if(Constants.APP_TYPE != 4){
            	NotificationInstance.getInstance(
    					getActivity().getApplicationContext()).cancelNotification();	
        	}
			hasVideo = true;
			initComponent();
        }
        
        /*内容*/
        String pBody = content.getSummary();
        if (pBody != null) {
        	 // The body arrives Base64-encoded; once decoded, text that does not start with "<p"
        	 // is wrapped by Util.getHtmlContent.
        	 pBody = Base64Coder.decodeString(pBody);
            if(!pBody.startsWith("<p"))
            	pBody = Util.getHtmlContent(pBody);

        	 // Below API 19 the WebView height is a fixed bucket chosen from the character count
        	 // of the decoded, wrapped body, markup included; for example length 250 falls in the
        	 // under-300 bucket and gets 600 px, and 500 or more uses WRAP_CONTENT.
        	 int finalHeight = 0;
	   		 int length = pBody.length();	   
	   		 ViewGroup.LayoutParams params = mSummaryWV.getLayoutParams();  
	   		 if(Build.VERSION.SDK_INT<19){
	   		mSummaryWV.getSettings().getDefaultFontSize(); 
         	if(length<50){  		 
         		finalHeight =100;
         	}else if(length<100){
         		finalHeight =150;
         	}else if(length<200) {
         		finalHeight =400;
         	}else if(length<300) {
         		finalHeight =600;
         	}else if(length<400) {
         		finalHeight =700;
         	}else if(length<500) {
         		finalHeight =1000;
         	}else{
         		finalHeight =ViewGroup.LayoutParams.WRAP_CONTENT;
         	}
         	params.height =finalHeight;
         	mSummaryWV.setLayoutParams(params);   
	   		 }
        	// Only app type 3 gets single-column, wide-viewport settings; every type loads the body
        	// through loadDataWithBaseURL, so '#' and '%' in it stay text.
        	if(Constants.APP_TYPE ==3){
        		WebSettings webSettings = mSummaryWV.getSettings();   
        		webSettings.setDefaultTextEncodingName("UTF-8");
        		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        		webSettings.setUseWideViewPort(true);	
        		webSettings.setLoadWithOverviewMode(true);        		        		
        		mSummaryWV.loadDataWithBaseURL(null, pBody, "text/html", "utf-8" ,null);
        	}else{
        		mSummaryWV.loadDataWithBaseURL(null, pBody, "text/html", "utf-8", null);
        	}
	        	
        }
        /*元数据*/
        String type   = content.getType();
   
        if (type != null) {
            if (type.equalsIgnoreCase("text")) { /*文本*/
            	mImageView.setVisibility(View.GONE);
            	mImageIcon.setVisibility(View.GONE);
            	mImagePlayIcon.setVisibility(View.GONE);
            } else if (type.equalsIgnoreCase("image") || 
            		type.equalsIgnoreCase("ad")) {/*图片*/
                /*图片网址*/
            	setContentImage(content);
            } else if (type.equalsIgnoreCase("video")) { /*视频*/
                /*图片网址*/         
            	setContentVideo(content);
            } 
        } else {
        	mImageView.setVisibility(View.GONE);
        	mImageIcon.setVisibility(View.GONE);
        	mImagePlayIcon.setVisibility(View.GONE);
        }
    }
    
    /**
     * Prefers the dedicated cover URL and otherwise uses the first image URL if it is non-empty;
     * when neither exists the image view stays visible but gets no URL.
     */
    private void setContentVideo(Summary.ContentData content){
    	// Without a video URL on this fragment, a "video" item hides the whole header.
    	if(hasVideo){
    		mImageIcon.setVisibility(View.GONE);
    		mImageView.setVisibility(View.VISIBLE);
    		mImagePlayIcon.setVisibility(View.VISIBLE);
        	String imageUrl ="";
        	if(!TextUtils.isEmpty(content.getVideoCoverImgUrl())){
        		imageUrl = content.getVideoCoverImgUrl();
        	}else if(content.getImageUrls()!=null&&content.getImageUrls().length>0&&
        			!TextUtils.isEmpty(content.getImageUrls()[0])){
        		imageUrl = content.getImageUrls()[0];
        	}       		
            if (imageUrl !=null && !"".equals(imageUrl)){
            	mImageView.setVisibility(View.VISIBLE);
            	mImageView.setImageUrl(imageUrl,((MyApplication) mActivity.getApplication()).getImageLoader());
            }
    	}else{
    		mImageIcon.setVisibility(View.GONE);
    		mImageView.setVisibility(View.GONE);
    		mImagePlayIcon.setVisibility(View.GONE);
    	}
    	
    }
    /**
     * Stores the URL array for the image browser and shows the multi-photo icon only when there is
     * more than one URL.
     */
    private void setContentImage(Summary.ContentData content){
    /*图片网址*/
    if (content.getImageUrls() == null || content.getImageUrls().length == 0) {
    	mImageView.setVisibility(View.GONE);
    	mImageIcon.setVisibility(View.GONE);
    	mImagePlayIcon.setVisibility(View.GONE);
       return;
     }
       mImageUrlsSize = content.getImageUrls().length; 
       mImageView.setVisibility(View.VISIBLE);
       mImagePlayIcon.setVisibility(View.GONE);
       if (mImageUrlsSize == 1) {
           mImageIcon.setVisibility(View.GONE);
       } else {
           mImageIcon.setVisibility(View.VISIBLE);
       }
       mImageUrls = content.getImageUrls();
       // Only the first URL is loaded into the header, and it is hidden if that entry is null or
       // empty.
       String imageUrl = content.getImageUrls()[0];            
       if (imageUrl !=null && !"".equals(imageUrl)){
    	   mImageView.setVisibility(View.VISIBLE);
           mImageView.setImageUrl(imageUrl, ((MyApplication) mActivity.getApplication()).getImageLoader());
       }else{
    	   mImageView.setVisibility(View.GONE);
       }	    	
    }
    
    /**
     * Sizes the player to the same 16:9 box as the image, installs the logger through the static
     * MediaLog.setLogger and records the current full-screen state. The controller is looked up
     * from the fragment view, so this only works after initView, which showSummary always follows.
     */
    private void initComponent() {
    	
    	RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
    	params.height = DeviceUtil.getSreenWidth(getActivity())*9/16;
		mVideoView.setLayoutParams(params);	
        MediaLog.setLogger(new DemoMediaLogger());            
        DeviceManager.createInstance(getActivity());
        DeviceManager.getInstance().setScreenOrientation(getActivity());
        setOrientation(getResources().getConfiguration());        
        final CommonVideoController controller = (CommonVideoController) getView().findViewById(R.id.d_video_controller);
        if (DEFAULT_PLAYER_STRATEGY != null) {
        	final MediaStrategy mediaStrategy = mMediaStrategy;
            mediaStrategy.clean();
            mediaStrategy.fromString(DEFAULT_PLAYER_STRATEGY);
            controller.setMediaStrategy(mediaStrategy);
        }        
        controller.setOnFullScreenChangedListener(mOnFullScreenChangedListener);
        mController = controller;
        
        // Vertical drag fractions are scaled to percent for the volume popup, so 0.25 becomes 25;
        // the null check covers drags before mVolumnController is assigned below.
        controller.setOnControllerTouchLinstener(new CommonVideoController.OnControllerTouchLinstener(){

			@Override
			public void onScrollVertically(float percent, int fingers) {
				if(mVolumnController != null){
					mVolumnController.show(percent*100);		
				}
			}
        	
        });
        
        mVolumnController = new VolumnController(getActivity());
    }
    
    private final MediaControl.OnFullScreenChangedListener mOnFullScreenChangedListener = new MediaControl.OnFullScreenChangedListener(){

        @Override
        public void onFullScreenChanged(final boolean fullScreen) {
            // The orientation is re-read only when the last check found full screen, so leaving
            // full screen clears the flag and later changes are ignored until setOrientation runs
            // again.
            if (mRequestedChangeOrientation) {
                setOrientation(getResources().getConfiguration());
            }
        }};
    
    /**
     * The configuration argument is not read; the result depends only on the controller being
     * present and in full screen.
     */
    private void setOrientation(final Configuration configuration) {
        final CommonVideoController controller = mController;
        // it's not fullscreen
        if (controller == null || !controller.isFullScreen()) {
            mRequestedChangeOrientation = false;
        } else {
            mRequestedChangeOrientation = true;
        }
    }
    
    private void play(){
        final String path =this.path;
        // Reads the path that playVideo set just before.
        onStreamSelected(path);
    }
    
    /**
     * Does nothing when no video was set up, because mController is assigned only in
     * initComponent.
     */
    private void onStreamSelected(final String path) {
        final CommonVideoController controller = mController;
        if (controller == null) {
            return;
        }

        final CommonVideoController.CommonTextsEditor editor = controller.editTexts();
        // The description text is cleared and committed before each open, so no text from an
        // earlier request is shown.
        editor.setDescriptionText(null);
        editor.commit();
        final MediaRequest request = new MediaRequest(path);
        controller.openMedia(request);
    }

    @Override
    public void onResume() {
    	super.onResume();
        final CommonVideoController controller = mController;
        if (controller != null) {
            // Advertisement playback follows the fragment, resuming here and pausing in onPause,
            // only when a player exists.
            controller.resumeAdvertisement();
        }
       
    }
    
    @Override
    public void onPause() {
    	super.onPause();
        final CommonVideoController controller = mController;
        if (controller != null) {
            controller.pauseAdvertisement();
        }
        
    }
	@Override
	public void onStop() {	
		super.onStop();
		// Runs on every stop, with or without a video, setting the shared share state to pause and
		// stopping the audio service.
		ShareCommon.getInstance().statusChange2Pause();	

		AudioService.stopService(getActivity());
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
        final CommonVideoController controller = mController;
        if (controller != null) {
            // Releases the player before the view references are dropped; the queue is stopped but
            // not nulled, and a new one is made in onCreate.
            controller.releaseMedia();
        }
        mImagePlayIcon = null;
        mTitleTV = null;      /*标题文本*/
        mDateTV = null;       /*日期文本*/
        mOriginTV = null;     /*来源文本*/
        mSummaryWV =  null;         /*内容文本*/
        mImageView = null;      /*照片*/
        mMenuId = null; 
        mImageUrls = null;
        mImageIcon = null;
        if (mQueue != null) {
            mQueue.stop();
        }
		
	}
	
	/**
	 * The tag argument is ignored, so every player message is logged under "NeuPlayer", and
	 * logging is always on.
	 */
	private static class DemoMediaLogger implements MediaLog.MediaLogger {
        private static final String TAG = "NeuPlayer";
        
        @Override
        public void i(final String tag, final CharSequence message) {
            Log.i("NeuPlayer", message.toString());
        }

        @Override
        public void d(final String tag, final CharSequence message) {
            Log.d("NeuPlayer", message.toString());
        }

        @Override
        public void e(final String tag, final CharSequence message) {
            Log.e("NeuPlayer", message.toString());
        }

        @Override
        public boolean isEnabled() {
            return true;
        }
	

    }
	
    /**
     * Builds four param sets from resources: in landscape the player sits right of a fixed-width
     * content column with a 1 px right margin, and in portrait a fixed-height player with a 1 px
     * bottom margin sits above full-size content.
     */
    private static class LayoutHelper {
        final RelativeLayout.LayoutParams landPlayer;
        final RelativeLayout.LayoutParams landContent;
        final RelativeLayout.LayoutParams portPlayer;
        final RelativeLayout.LayoutParams portContent;

        LayoutHelper(final Resources resources) {
            landPlayer = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            landPlayer.addRule(RelativeLayout.RIGHT_OF, R.id.d_content);
            landContent = new RelativeLayout.LayoutParams(
                resources.getDimensionPixelSize(R.dimen.d_land_content_width), ViewGroup.LayoutParams.MATCH_PARENT);
            landContent.rightMargin = 1;
            portPlayer = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.d_port_player_height));
            portPlayer.bottomMargin = 1;
            portContent = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
            portContent.addRule(RelativeLayout.BELOW, R.id.d_player);
        }
    }
	@Override
	public void onDetach() {
		super.onDetach();
		// Makes a later reattach fetch the summary again instead of reusing the cached one.
		mFirstAttachFlag = true;
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
        switch (id) { 
            // The header image and the play icon fall through to the same handling.
            case R.id.summary_news_content_image:           
            case R.id.summary_news_image_play_icon:
            	if(hasVideo){
            		mVideoView.setVisibility(View.VISIBLE);
            		// INVISIBLE rather than GONE keeps the image's space in the layout while the
            		// video view is shown.
            		mImageView.setVisibility(View.INVISIBLE);
            		playVideo();
            	}else{
            		mVideoView.setVisibility(View.GONE);
					Intent intent = new Intent(getActivity(), ImageBrowerActivity.class); 
					// mImageUrls is only set by setContentImage, so for items of other types this
					// extra is null.
					intent.putExtra("INTENT_KEY_PARAM", mImageUrls);
					startActivity(intent);	
            	}
              break;
            default:
                break;
        }
	}
	
	private void playVideo(){
		// Copies the current video URL into path, which play then reads.
		path = mVideoUrl;
		play();
	}
}
