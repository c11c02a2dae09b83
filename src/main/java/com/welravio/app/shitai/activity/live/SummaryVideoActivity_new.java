/*
 * Plays a video stream in a 16:9 player and shows, below it in a tabbed ViewPager, either seven
 * pages of live-channel programme lists or an on-demand episode list with a description page.
 * onCreate reads a summary id, a menu id and an optional override URL from the Intent and builds
 * the player controller. For menu "live" it posts a summary request whose handler builds the day
 * pages, starts the live stream and fires one programme-guide request per day. For menu "vod" the
 * summary handler builds two pages and plays the first episode. All requests share the Volley
 * queue in mQueue, and their callbacks fill the EpisodeItem lists behind the adapters; row clicks
 * pick an item from the list of the current page, store its URL in path and call play.
 */
package com.welravio.app.shitai.activity.live;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.flyco.tablayout.SlidingTabLayout;
import com.garlavo.media.control.AudioService;
import com.garlavo.media.control.MediaControl;
import com.garlavo.media.control.MediaLog;
import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.control.MediaStrategy;
import com.garlavo.media.control.impl.CommonVideoController;
import com.garlavo.media.control.impl.CommonVideoView;
import com.welravio.app.shitai.Constants;
import com.welravio.app.shitai.NotificationInstance;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.adapter.MyListAdapter;
import com.welravio.app.shitai.api.ConfigManager;
import com.welravio.app.shitai.api.DeviceManager;
import com.welravio.app.shitai.api.FeedApi;
import com.welravio.app.shitai.base.BaseConfigActivity;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.bean.summary.EpisodeItem;
import com.welravio.app.shitai.bean.summary.Summary;
import com.welravio.app.shitai.bean.video.Epg;
import com.welravio.app.shitai.bean.video.Program;
import com.welravio.app.shitai.common.DeviceUtil;
import com.welravio.app.shitai.common.MyLog;
import com.welravio.app.shitai.model.DataProviderListener;
import com.welravio.app.shitai.net.GetDataResult;
import com.welravio.app.shitai.net.GetJsonData;
import com.welravio.app.shitai.ui.EpisodeItemView;
import com.welravio.app.shitai.ui.EpisodeItemView2;
import com.welravio.app.shitai.widget.LoadingView;
import com.welravio.app.shitai.widget.VolumnController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SummaryVideoActivity_new extends BaseConfigActivity implements AdapterView.OnItemClickListener{
	
	/**
	 * Public Intent extra key; nothing in this class reads it.
	 */
	public static final String EXTRA_VIDEO_REQUEST = "com.garlavo.media.control.activity.NLVideoPlayerActivity.extra.VIDEO_REQUEST";
	private static final String DEFAULT_PLAYER_STRATEGY = null;
	private static final String TEST_URL = null;
	private VolumnController mVolumnController;
	/**
	 * URL of the stream that play() opens; set from the live summary or from a clicked row.
	 */
	private String path="";
	/**
	 * Content type from the live summary; it stays "" on the vod path, which steers both
	 * onItemClick and MyViewPageAdapter into their non-live branches.
	 */
	private String type="";
	private String summaryId="";
	/**
	 * Menu id from the Intent; only "live" and "vod" (case-insensitive) start a request, so any
	 * other value leaves the screen empty.
	 */
	private String mMenuId; 
	private String mSummary;
	private List<String> mPageTitle;
	// View
	private View mEpisodeView;
	private View mEpisodeYesterDayView;
	private View mEpisodeDay1View;
	private View mEpisodeDay2View;
	private View mEpisodeDay3View;
	private View mEpisodeDay4View;
	private View mEpisodeTodayView;
	private View mEpisodeTomorrowView;
	
	private ListView mEpisodeListView;
	private ListView mEpisodeYesterDayListView;
	private ListView mEpisodeDay1ListView;
	private ListView mEpisodeDay2ListView;
	private ListView mEpisodeDay3ListView;
	private ListView mEpisodeDay4ListView;
	private ListView mEpisodeTodayListView;
	private ListView mEpisodeTomorrowListView;
	
	private MyListAdapter<EpisodeItem> mListAdapter;
	private List<EpisodeItem> mEpisodeItems;
	private MyListAdapter<EpisodeItem> mListAdapterYesterDay;
	private MyListAdapter<EpisodeItem> mListAdapterDay1;
	private MyListAdapter<EpisodeItem> mListAdapterDay2;
	private MyListAdapter<EpisodeItem> mListAdapterDay3;
	private MyListAdapter<EpisodeItem> mListAdapterDay4;
	private MyListAdapter<EpisodeItem> mListAdapterToday;
	private MyListAdapter<EpisodeItem> mListAdapterTomorrow;
	
	private List<EpisodeItem> mEpisodeItemsYesterDay;
	private List<EpisodeItem> mEpisodeItems1;
	private List<EpisodeItem> mEpisodeItems2;
	private List<EpisodeItem> mEpisodeItems3;
	private List<EpisodeItem> mEpisodeItems4;
	private List<EpisodeItem> mEpisodeItemsToday;
	private List<EpisodeItem> mEpisodeItemsTomorrow;
	
	private TextView mDescTextView;
	
	private View mDescView;
	
	private ViewPager mPage;

	private SlidingTabLayout tabLayout;

	private MyViewPageAdapter mViewPageAdapter;

	private LayoutHelper mHelper;

	private final MediaStrategy mMediaStrategy = new MediaStrategy();
	
	private CommonVideoController mController;
	
	private boolean mRequestedChangeOrientation;
	private String title;

	private boolean hasMoreFlag=true;
	
	private TextView mBtTrunLive;
	
	private TextView mIntroductionTv;
	
	private RelativeLayout mRlShare;
	
	private View mContentView;
	
	private View mIntroductionView;
	
	private LoadingView mLoadingView;
	
	private RequestQueue mQueue;
	
	private String mCoverImage;
	
	/**
	 * Optional URL from the Intent; when non-empty it overrides every URL passed to
	 * onStreamSelected and the URL handed to sharing.
	 */
	private String mSpecilUrl;
	
	/**
	 * URL given to the share dialog; set only by non-live, non-"tmc" row clicks or by the Intent
	 * override.
	 */
	private String mCurVideoUrl;
	
	private CommonVideoView mVideoView;
	
	private String mLiveUrl;
	
	/**
	 * Page count read by MyViewPageAdapter.getCount; it defaults to 2 for the vod layout and is
	 * raised to 7 before the live pages are built.
	 */
	private int mPageCount=2;
	
	private int totalPage=0;
	private int curPage=0;
	
	/**
	 * Order matters: the layout must be set before setOrientation and initComponent look up views,
	 * and mQueue must exist before the request posted at the end. runOnUiThread called from the UI
	 * thread runs the Runnable at once, so the request starts inside onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MediaLog.setLogger(new DemoMediaLogger());
		MediaLog.setDebugging(true);
		
		DeviceManager.createInstance(this);
		DeviceManager.getInstance().setScreenOrientation(this);
		
		setContentView(R.layout.summary_video_activity3, true);
		setOrientation(getResources().getConfiguration());
		
		mQueue = Volley.newRequestQueue(this);
		
		summaryId=getIntent().getStringExtra("INTENT_KEY_PARAM");
		mMenuId=getIntent().getStringExtra("INTENT_KEY_MENU_ID");
		mSpecilUrl=getIntent().getStringExtra("INTENT_KEY_VIDEO_URL");
		initComponent();
		
		initPageView();
		
		mVolumnController=new VolumnController(this);
		
		runOnUiThread(new Runnable() {
			public void run() {
				if(mMenuId.equalsIgnoreCase("live")){
					getSummary();
				}else if(mMenuId.equalsIgnoreCase("vod")){
					getVodEplisodeContent();
				}
			}
		});
	}
	
	/**
	 * Cancels the app notification (except when Constants.APP_TYPE is 4) and stops the background
	 * audio service while this screen is visible; onStop starts the service again.
	 */
	@Override
	protected void onStart() {
		if(Constants.APP_TYPE!=4){
			NotificationInstance.getInstance(getApplicationContext()).cancelNotification();
		}
		AudioService.stopService(getApplicationContext());
		super.onStart();
	}
	
	/**
	 * Resumes and pauses the controller's advertisement together with the activity, guarded
	 * because the controller is cleared in onDestroy.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(mController!=null){
			mController.resumeAdvertisement();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(mController!=null){
			mController.pauseAdvertisement();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		AudioService.startService(getApplicationContext(), true);
	}
	
	/**
	 * Media is released and pending requests are cancelled before super.onDestroy, so no request
	 * callback is delivered into the torn-down views; afterwards fields are nulled to drop
	 * references to views and lists.
	 */
	@Override
	protected void onDestroy() {

		if(mController!=null){
			mController.releaseMedia();
		}
		
		mQueue.cancelAll();
		mQueue.stop();
		mQueue=null;
		
		super.onDestroy();

		mMediaStrategy.clean();

		mHelper = null;
		path=null;
		type=null;
		summaryId=null;
		mMenuId=null;
		mController=null;
		mLoadingView=null;
		mContentView=null;
		mIntroductionView=null;
		mIntroductionTv=null;
		
		mDescView=null;
		mDescTextView=null;
		mPage=null;
		tabLayout=null;
		mViewPageAdapter=null;
		mPageTitle=null;
		mEpisodeView=null;
		mEpisodeListView=null;
		mListAdapter=null;
		mEpisodeItems=null;
		mEpisodeYesterDayView=null;
		mEpisodeYesterDayListView=null;
		mListAdapterYesterDay=null;
		mEpisodeItemsYesterDay=null;
		mEpisodeItems1=null;
		mEpisodeItems2=null;
		mEpisodeItems3=null;
		mEpisodeItems4=null;
		mEpisodeTodayView=null;
		mEpisodeTodayListView=null;
		mListAdapterToday=null;
		mEpisodeItemsToday=null;
		mEpisodeTomorrowView=null;
		mEpisodeTomorrowListView=null;
		mListAdapterTomorrow=null;
		mEpisodeItemsTomorrow=null;
		mVolumnController=null;
		mBtTrunLive=null;
		mRlShare=null;
		mCurVideoUrl=null;
		mVideoView=null;
	}	


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Wires the player controller and caches the views the request callbacks use; it must run
	 * before any request is posted, since those callbacks touch mLoadingView and mContentView.
	 */
	private void initComponent() {
		
	    View v=findViewById(R.id.d_video_view);
	    android.widget.RelativeLayout.LayoutParams lp=(android.widget.RelativeLayout.LayoutParams)v.getLayoutParams();
	    // Gives the player a 16:9 height from the screen width with integer division, e.g. width
	    // 1080 gives 1080*9/16 = 607 pixels.
	    lp.height=DeviceUtil.getSreenWidth(this)*9/16;
	    v.setLayoutParams(lp);
		
		final CommonVideoController controller = (CommonVideoController) findViewById(R.id.d_video_controller);
		// When playback ends, leaves full screen and keeps the control bar showing; the listener
		// reads mController at callback time, after the assignment below.
		controller.setOnCompletionListener(new MediaControl.OnCompletionListener() {
					@Override
					public void onCompletion() {
					    if(mController!=null){
					    	mController.setFullScreen(false);
					    	mController.setKeepControlBar(true);
					    }
					}
				});

		// Once media is prepared the bar is released and hidden, undoing the keep flag set at
		// completion or in onStreamSelected.
		controller.setOnPreparedListener(new MediaControl.OnPreparedListener() {
					@Override
					public void onPrepared() {
						mController.setKeepControlBar(false);
						mController.hideControlBar();
					}
				});

		if (DEFAULT_PLAYER_STRATEGY != null) {
			MediaStrategy strategy = mMediaStrategy;
			strategy.clean();
			strategy.fromString(DEFAULT_PLAYER_STRATEGY);
			controller.setMediaStrategy(strategy);
		}

		controller.setOnFullScreenChangedListener(mOnFullScreenChangedListener);
		mController = controller;
		
		controller.setOnControllerTouchLinstener(new com.garlavo.media.control.impl.CommonVideoController.OnControllerTouchLinstener() {
			
			@Override
			public void onScrollVertically(float percent, int fingers) {
				if(mVolumnController!=null){
				   // The volume percent is scaled by 100 to match the 0..100 range passed to
				   // show() for key presses.
				   mVolumnController.show(percent*100f);
				}
			}
		});
		
		mVideoView=(CommonVideoView)findViewById(R.id.d_video_view);
		mRlShare=(RelativeLayout)findViewById(R.id.rl_activity_video_share);
		mLoadingView=(LoadingView)findViewById(R.id.id_content_loading_view);
		mContentView=(View) findViewById(R.id.id_summary_video_content_view);
		
		mBtTrunLive=(TextView)findViewById(R.id.id_summary_video_trunlive_bt);
		
		mIntroductionView=(View)findViewById(R.id.id_content_introduction_view);
		mIntroductionTv=(TextView)findViewById(R.id.id_content_introduction_tv);
	}

	/**
	 * setOrientation skips layout changes while the player is full screen and sets
	 * mRequestedChangeOrientation instead; this listener applies that deferred layout when the
	 * full-screen state changes.
	 */
	private final MediaControl.OnFullScreenChangedListener mOnFullScreenChangedListener = new MediaControl.OnFullScreenChangedListener() {
		@Override
		public void onFullScreenChanged(boolean fullScreen) {
			MyLog.d("play OnFullScreenChangedListener fullScreen=" + fullScreen+" mRequestedChangeOrientation="+mRequestedChangeOrientation );
			if (mRequestedChangeOrientation){
				setOrientation(getResources().getConfiguration());
			}
		}
	};

	private void initPageView() {
		mPage = (ViewPager) findViewById(R.id.pager);
		tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
		
		
	}
	
    /**
     * Builds the vod layout: page 0 is the episode list and page 1 the description, matching the
     * default mPageCount of 2 and the two titles added here. A new adapter replaces any earlier
     * one on the pager.
     */
    private void initVideoPageView(){
		//Page View Content
		mPageTitle=new ArrayList<String>();
		mPageTitle.add(getResources().getString(R.string.episode));
		mPageTitle.add(getResources().getString(R.string.introduction));
		
		mDescView=LayoutInflater.from(this).inflate(R.layout.episode_desc_view, null);
		mDescTextView=(TextView)mDescView.findViewById(R.id.textView1);

		mEpisodeView=LayoutInflater.from(this).inflate(R.layout.episode_list_view, null);
		mEpisodeListView=(ListView)mEpisodeView.findViewById(R.id.listView1);	
		mEpisodeItems=new ArrayList<EpisodeItem>();
		mListAdapter=new MyListAdapter<EpisodeItem>(this, EpisodeItemView2.class, mEpisodeItems);
		mEpisodeListView.setAdapter(mListAdapter);
		mEpisodeListView.setOnItemClickListener(this);
		
		mViewPageAdapter=new MyViewPageAdapter();
		mPage.setAdapter(mViewPageAdapter);
		tabLayout.setViewPager(mPage);
		tabLayout.setCurrentTab(0);
		
		tabLayout.notifyDataSetChanged();
		mViewPageAdapter.notifyDataSetChanged();
	}
    
    /**
     * Builds the live layout of seven list pages; dealSummary sets mPageCount to 7 first because
     * the adapter created here reads that count. Page p shows the list that dealEpg fills for day
     * p-6.
     */
    private void initLivePageView(){
    	
		Date date=new Date();
		Calendar cal=Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
		int index=cal.get(Calendar.DAY_OF_WEEK);
		
		mPageTitle=new ArrayList<String>();
		// Each expression reduces to week[(index+k) % 7] for k = 0..3: with index 5 and k 0, 0-7+5
		// = -2 is negative, so -2+7 = 5; with index 7, 0-7+7 = 0 is not negative, so week[0]; with
		// index 6 and k 1, 0-7+1+6 = 0 gives week[0].
		mPageTitle.add(week[(0-week.length+index)<0?(0-week.length+index)+week.length:(0-week.length+index)]);
		mPageTitle.add(week[(0-week.length+1+index)<0?(0-week.length+index+1)+week.length:(0-week.length+index+1)]);
		mPageTitle.add(week[(0-week.length+2+index)<0?(0-week.length+index+2)+week.length:(0-week.length+index+2)]);
		mPageTitle.add(week[(0-week.length+3+index)<0?(0-week.length+index+3)+week.length:(0-week.length+index+3)]);
		// The last three titles are fixed labels rather than weekday names; together with the four
		// above they give the seven titles the adapter needs.
		mPageTitle.add("前天");
		mPageTitle.add("昨天");
		mPageTitle.add("今天");
		
	    mEpisodeDay1View=LayoutInflater.from(this).inflate(R.layout.episode_list_view, null);
		mEpisodeDay1ListView=(ListView)mEpisodeDay1View.findViewById(R.id.listView1);	
		mEpisodeItems1=new ArrayList<EpisodeItem>();
		// Each day page uses MyEpiosdeListAdapter, so rows whose programme is not playable are
		// disabled.
		mListAdapterDay1=new MyEpiosdeListAdapter(this, EpisodeItemView.class, mEpisodeItems1);
		mEpisodeDay1ListView.setAdapter(mListAdapterDay1);
		mEpisodeDay1ListView.setOnItemClickListener(this);
		
		mEpisodeDay2View=LayoutInflater.from(this).inflate(R.layout.episode_list_view, null);
		mEpisodeDay2ListView=(ListView)mEpisodeDay2View.findViewById(R.id.listView1);	
		mEpisodeItems2=new ArrayList<EpisodeItem>();
		mListAdapterDay2=new MyEpiosdeListAdapter(this, EpisodeItemView.class, mEpisodeItems2);
		mEpisodeDay2ListView.setAdapter(mListAdapterDay2);
		mEpisodeDay2ListView.setOnItemClickListener(this);
		
		mEpisodeDay3View=LayoutInflater.from(this).inflate(R.layout.episode_list_view, null);
		mEpisodeDay3ListView=(ListView)mEpisodeDay3View.findViewById(R.id.listView1);	
		mEpisodeItems3=new ArrayList<EpisodeItem>();
		mListAdapterDay3=new MyEpiosdeListAdapter(this, EpisodeItemView.class, mEpisodeItems3);
		mEpisodeDay3ListView.setAdapter(mListAdapterDay3);
		mEpisodeDay3ListView.setOnItemClickListener(this);
		
		mEpisodeDay4View=LayoutInflater.from(this).inflate(R.layout.episode_list_view, null);
		mEpisodeDay4ListView=(ListView)mEpisodeDay4View.findViewById(R.id.listView1);	
		mEpisodeItems4=new ArrayList<EpisodeItem>();
		mListAdapterDay4=new MyEpiosdeListAdapter(this, EpisodeItemView.class, mEpisodeItems4);
		mEpisodeDay4ListView.setAdapter(mListAdapterDay4);
		mEpisodeDay4ListView.setOnItemClickListener(this);
		
	    mEpisodeYesterDayView=LayoutInflater.from(this).inflate(R.layout.episode_list_view, null);
		mEpisodeYesterDayListView=(ListView)mEpisodeYesterDayView.findViewById(R.id.listView1);	
		mEpisodeItemsYesterDay=new ArrayList<EpisodeItem>();
		mListAdapterYesterDay=new MyEpiosdeListAdapter(this, EpisodeItemView.class, mEpisodeItemsYesterDay);
		mEpisodeYesterDayListView.setAdapter(mListAdapterYesterDay);
		mEpisodeYesterDayListView.setOnItemClickListener(this);
		
		mEpisodeTodayView=LayoutInflater.from(this).inflate(R.layout.episode_list_view, null);
		mEpisodeTodayListView=(ListView)mEpisodeTodayView.findViewById(R.id.listView1);	
		mEpisodeItemsToday=new ArrayList<EpisodeItem>();
		mListAdapterToday=new MyEpiosdeListAdapter(this, EpisodeItemView.class, mEpisodeItemsToday);
		mEpisodeTodayListView.setAdapter(mListAdapterToday);
		mEpisodeTodayListView.setOnItemClickListener(this);
		
		mEpisodeTomorrowView=LayoutInflater.from(this).inflate(R.layout.episode_list_view, null);
		mEpisodeTomorrowListView=(ListView)mEpisodeTomorrowView.findViewById(R.id.listView1);	
		mEpisodeItemsTomorrow=new ArrayList<EpisodeItem>();
		mListAdapterTomorrow=new MyEpiosdeListAdapter(this, EpisodeItemView.class, mEpisodeItemsTomorrow);
		mEpisodeTomorrowListView.setAdapter(mListAdapterTomorrow);
		mEpisodeTomorrowListView.setOnItemClickListener(this);
		
		mViewPageAdapter=new MyViewPageAdapter();
		mPage.setAdapter(mViewPageAdapter);
		tabLayout.setViewPager(mPage);
		// dealSummary moves the tab to 6 right after this call, so the live screen opens on the
		// last page.
		tabLayout.setCurrentTab(1);
		tabLayout.notifyDataSetChanged();
    }

	/**
	 * Routes player log output to Logcat under one fixed tag, ignoring the tag each caller passes;
	 * isEnabled returns true, so logging is never switched off here.
	 */
	private static class DemoMediaLogger implements MediaLog.MediaLogger {
		private static final String TAG = "NeuPlayer";

		@Override
		public void i(String tag, CharSequence message) {
			Log.i(TAG, message.toString());
		}

		@Override
		public void d(String tag, CharSequence message) {
			Log.d(TAG, message.toString());
		}

		@Override
		public void e(String tag, CharSequence message) {
			Log.e(TAG, message.toString());
		}

		@Override
		public boolean isEnabled() {
			return true;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		MyLog.d("play onConfigurationChanged...");
		setOrientation(newConfig);
	}

	/**
	 * A back press while the player is full screen only leaves full screen; otherwise the activity
	 * handles it normally.
	 */
	@Override
	public void onBackPressed() {
		if (mController == null || !mController.isFullScreen()) {
			super.onBackPressed();
		} else {
			mController.setFullScreen(false);
		}
	}

	public void onBackClicked(View view) {
		finish();
	}
	
	/**
	 * Loading status is set to 1 when the request starts, 0 on success and 3 on failure; the
	 * content view stays hidden unless the request succeeds.
	 */
	private void getSummary(){//获取直播节目
		
		final GetJsonData<Summary> data=new GetJsonData<Summary>();
		data.setOnGetDataListener(new DataProviderListener<Summary>() {
			@Override
			public void onGetStarted() {
				mLoadingView.setStatus(1);
				mContentView.setVisibility(View.GONE);
			}

			@Override
			public void onGetCompleted(GetDataResult result, Summary t) {
				if(result.isSuccess()){
					mLoadingView.setStatus(0);
					mContentView.setVisibility(View.VISIBLE);
					
					mBtTrunLive.setVisibility(View.GONE);
					dealSummary(t);
				}else{
				    mLoadingView.setStatus(3);
				}
			}
		});
		String url=ConfigManager.instance().getUrlById("feed.pre.api.url");
		String jsonValue=FeedApi.getLiveSummaryJsonValue(mMenuId, summaryId);
		data.post(mQueue, url, GetJsonData.getPostParam("json", jsonValue), Summary.class);
	}
	
	/**
	 * A summary without content sets loading status 2 and stops; a missing type stops silently.
	 * Only type "live" builds pages, starts playback and loads the guide, so other types leave the
	 * pager unset.
	 */
	private void dealSummary(Summary t){
		
		if(t.getContent()==null){
			mLoadingView.setStatus(2);
			return;
		}
		title=t.getContent().getTitle();
		type=t.getContent().getType();
		if(type==null){
			return;
		}
		if(type.equals("live")){
			// Must be set before initLivePageView, whose adapter reports this count to the pager.
			mPageCount=7;
			initLivePageView();
			tabLayout.setCurrentTab(6);
			
			path = t.getContent().getVideoUrl();
			// Kept as the base URL from which pragramToEplisode derives each programme's URL.
			mLiveUrl=path;
			play();
			
			getAllEPG(t.getContent().getChannel(),t.getContent().getVideoUrl());
			

			mBtTrunLive.setVisibility(View.GONE);
			
			mSummary=t.getContent().getSummary();
			mIntroductionTv.setText(mSummary);
		}
	}
	
	/**
	 * Fires seven independent requests for day offsets -6 through 0 on the shared queue; replies
	 * may arrive in any order, and each fills only its own list, so the order does not matter.
	 */
	private void getAllEPG(String channel,String url){
		getEPG(channel,-6,url);
		getEPG(channel,-5,url);
		getEPG(channel,-4,url);
		getEPG(channel,-3,url);
		getEPG(channel,-2,url);
		getEPG(channel,-1,url);
		getEPG(channel,0,url);
	}

	/**
	 * Each request's start sets loading status 1 and its success sets 0; a failure only reveals
	 * the introduction view and leaves that day's list as it was.
	 */
	private void getEPG(String channel,final int day,final String liveUrl){
		
		final GetJsonData<Epg> data=new GetJsonData<Epg>();
		data.setOnGetDataListener(new DataProviderListener<Epg>() {
			@Override
			public void onGetStarted() {
				mLoadingView.setStatus(1);
			}

			@Override
			public void onGetCompleted(GetDataResult result, Epg t) {
				if(result.isSuccess()){
					mLoadingView.setStatus(0);
					mContentView.setVisibility(View.VISIBLE);
					dealEpg(t,day,liveUrl);
				}else{
					mIntroductionView.setVisibility(View.VISIBLE);
				}
			}
		});
		String url=ConfigManager.instance().getUrlById("feed.pre.api.url");
		String jsonValue=FeedApi.getEpgJsonValue(channel, day);
		
		data.post(mQueue, url, GetJsonData.getPostParam("json", jsonValue), Epg.class);
	}
	
	/**
	 * Maps a day offset to its page list: -6 to page 0, -5 to 1, -4 to 2, -3 to 3, -2 to 4, -1 to
	 * 5 and 0 to 6. The first five clear their list and refill it only when programmes exist. Days
	 * -1 and 0 always replace their list and notify the adapter.
	 */
	private void dealEpg(Epg t,int day,String liveUrl){
		
		// A reply without programmes leaves that day's list untouched and shows the introduction
		// view.
		if(t.getPrograms()==null){
			mIntroductionView.setVisibility(View.VISIBLE);
			return;
		}
		
		if(day==-6){
			mEpisodeItems1.clear();
			if(t.getPrograms()!=null&&t.getPrograms().length>0){
				mEpisodeItems1.addAll(pragramToEplisode(t.getPrograms(),liveUrl));
				mListAdapterDay1.notifyDataSetChanged();
			}
		}else if(day==-5){
			mEpisodeItems2.clear();
			if(t.getPrograms()!=null&&t.getPrograms().length>0){
				mEpisodeItems2.addAll(pragramToEplisode(t.getPrograms(),liveUrl));
				mListAdapterDay2.notifyDataSetChanged();
			}
		}else if(day==-4){
			mEpisodeItems3.clear();
			if(t.getPrograms()!=null&&t.getPrograms().length>0){
				mEpisodeItems3.addAll(pragramToEplisode(t.getPrograms(),liveUrl));
				mListAdapterDay3.notifyDataSetChanged();
			}
		}else if(day==-3){
			mEpisodeItems4.clear();
			if(t.getPrograms()!=null&&t.getPrograms().length>0){
				mEpisodeItems4.addAll(pragramToEplisode(t.getPrograms(),liveUrl));
				mListAdapterDay4.notifyDataSetChanged();
			}
		}else if(day==-2){
			mEpisodeItemsYesterDay.clear();
			if(t.getPrograms()!=null&&t.getPrograms().length>0){
				mEpisodeItemsYesterDay.addAll(pragramToEplisode(t.getPrograms(),liveUrl));
				mListAdapterYesterDay.notifyDataSetChanged();
			}
		}else if(day==-1){
			mEpisodeItemsToday.clear();
			mEpisodeItemsToday.addAll(pragramToEplisode(t.getPrograms(),liveUrl));
			mListAdapterToday.notifyDataSetChanged();
		}else if(day==0){
			mEpisodeItemsTomorrow.clear();
			mEpisodeItemsTomorrow.addAll(pragramToEplisode(t.getPrograms(),liveUrl));
			mListAdapterTomorrow.notifyDataSetChanged();
			
			// Full screen on landscape is enabled only after the day-0 reply arrives.
			mVideoView.setFullScreenOnLandscape(true);
		}
	}
	
	/**
	 * Each programme becomes one row with its name as subtitle and its play flag. The start value
	 * must contain a space, because the text after the first space becomes the row time.
	 */
	private List<EpisodeItem> pragramToEplisode(Program[] pragrams,String liveUrl){
		
		List<EpisodeItem> l=new ArrayList<EpisodeItem>();
		for(Program p:pragrams){
			EpisodeItem item=new EpisodeItem();
			item.setSubtitle(p.getName());
			String ppt=p.getPpt();
			
			if(liveUrl!=null&&ppt!=null){
				// Derives the programme URL by replacing ".m3u8" in the live URL with the
				// programme's ppt value, e.g. "a/b.m3u8" with ppt "_t.m3u8" gives "a/b_t.m3u8".
				// When either value is null the row gets no URL.
				item.setVideoUrl(liveUrl.replace(".m3u8", ppt));
			}
			item.setTime(p.getStart().split(" ")[1]);
			item.setPlay(p.isPlay());
			l.add(item);
		}
		return l;
	}
	
	/**
	 * Indexed by DAY_OF_WEEK values in initLivePageView, so its order must follow Calendar's
	 * Sunday-first numbering.
	 */
	private String[] week={"周日","周一","周二","周三","周四","周五","周六"};
	
	private void play() {
		onStreamSelected(path);
	}
	
	/**
	 * Sets the title overlay from the title field, then opens the stream. A non-empty mSpecilUrl
	 * replaces the given URL after it is logged, so the log shows the URL before that replacement.
	 */
	public void onStreamSelected(String url){
		if(mController==null) return;

		mController.setKeepControlBar(false);
		if (TEST_URL != null){
			url = TEST_URL;
		}

		CommonVideoController.CommonTextsEditor editTexts = mController.editTexts();
		editTexts.setTitleText(title);
		editTexts.setDescriptionText(null);
		editTexts.commit();
		
		MyLog.d("play url=" + url);
		
		if(mSpecilUrl!=null&&mSpecilUrl.length()>0){
			url=mSpecilUrl;
		}
		mController.openMedia(new MediaRequest(url));
	}

	/**
	 * While full screen, only records that a layout change is pending. Otherwise it swaps the
	 * player and content layout params by orientation, creating the LayoutHelper on first use and
	 * reusing it later. It does nothing if either view is missing.
	 */
	private void setOrientation(final Configuration newConfig) {
		if (mController != null && mController.isFullScreen()) {
			mRequestedChangeOrientation = true;
			return;
		}

		mRequestedChangeOrientation = false;

		final View player = findViewById(R.id.d_player);
		final View content = findViewById(R.id.d_content);
		if (player == null || content == null){
			return;
		}

		LayoutHelper helper = mHelper;
		if (helper == null){
			helper = new LayoutHelper(getResources());
			mHelper = helper;
		}

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
		    player.setLayoutParams(helper.landPlayer);
			content.setLayoutParams(helper.landContent);
		}else{
		    player.setLayoutParams(helper.portPlayer);
			content.setLayoutParams(helper.portContent);
		}
	}

	/**
	 * Holds the two layouts. Landscape puts the content at a fixed dimen width and the player
	 * right of it filling the rest; portrait puts the player at a fixed dimen height and the
	 * content below it. Each set of params has a 1-pixel margin between the two views.
	 */
	private static class LayoutHelper {
		final RelativeLayout.LayoutParams landPlayer;
		final android.widget.RelativeLayout.LayoutParams landContent;
		final android.widget.RelativeLayout.LayoutParams portPlayer;
		final android.widget.RelativeLayout.LayoutParams portContent;

		LayoutHelper(Resources r) {
			landPlayer = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			landPlayer.addRule(RelativeLayout.RIGHT_OF, R.id.d_content);

			landContent = new RelativeLayout.LayoutParams(r
					.getDimensionPixelSize(R.dimen.d_land_content_width),
					RelativeLayout.LayoutParams.MATCH_PARENT);
			landContent.rightMargin = 1;

			portPlayer = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					r.getDimensionPixelSize(R.dimen.d_port_player_height));
			portPlayer.bottomMargin = 1;

			portContent = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			portContent.addRule(RelativeLayout.BELOW, R.id.d_player);
		}
	}
	
	/**
	 * For live content the current page picks which day list supplies the row, matching dealEpg's
	 * mapping, and a row whose programme is not playable shows a toast instead of playing. Other
	 * types read mEpisodeItems, and only the non-"tmc" branch also sets the share URL. Playback
	 * starts 50 ms later through a post on mContentView.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		EpisodeItem eItem=null;
		if(type.equals("live")){
			switch (mPage.getCurrentItem()) {
			case 0:
				eItem=mEpisodeItems1.get(position);
				break;
			case 1:
				eItem=mEpisodeItems2.get(position);
				break;
			case 2:
				eItem=mEpisodeItems3.get(position);
				break;
			case 3:
				eItem=mEpisodeItems4.get(position);
				break;
			case 4:
				eItem=mEpisodeItemsYesterDay.get(position);
				break;
			case 5:
				eItem=mEpisodeItemsToday.get(position);
				break;
			case 6:
				eItem=mEpisodeItemsTomorrow.get(position);
				break;
			}
			if(eItem==null) return;
			if(!eItem.isPlay()){
			    Toast.makeText(SummaryVideoActivity_new.this, "节目时间未到，请等候!", Toast.LENGTH_SHORT).show();
			    return;
			}
			
			path=eItem.getVideoUrl();
		}else if(type.equals("tmc")){
			eItem=mEpisodeItems.get(position);
			if(eItem==null) return;
			path=eItem.getVideoUrl();
		}else{
			eItem=mEpisodeItems.get(position);
			if(eItem==null) return;
			mCurVideoUrl=eItem.getVideoUrl();
			path=eItem.getVideoUrl();
		}
		// Besides the live branch's early return, every path that reaches here has a non-null
		// item, and its subtitle becomes the player title.
		title=eItem.getSubtitle();
		mContentView.postDelayed(new Runnable() {
			public void run() {
				play();
			}
		}, 50);
	}
	
	/**
	 * Volume keys step the player volume by 0.1 and show the new level scaled to 0..100, e.g. 0.5
	 * becomes 0.6 and the overlay shows 60. Other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		float volume=mController.getVolumePercent();
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				mVolumnController.show(100f*(float)(volume+0.1));
				mController.setVolumePercent((float) (volume+0.1));
			    return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				mVolumnController.show(100f*(float)(volume-0.1));
				mController.setVolumePercent((float) (volume-0.1));
			    return true;
		    default:
		        return super.onKeyDown(keyCode, event);
		}
	}
    
	/**
	 * Same loading-status flow as getSummary, but the reply is handled as on-demand content by
	 * dealVodEplisode.
	 */
	private void getVodEplisodeContent(){//获取点播节目内容
    	
    	final GetJsonData<Summary> data1=new GetJsonData<Summary>();
    	data1.setOnGetDataListener(new DataProviderListener<Summary>() {
			
			@Override
			public void onGetStarted() {
				 mLoadingView.setStatus(1);
				 mContentView.setVisibility(View.GONE);
			}
			
			@Override
			public void onGetCompleted(GetDataResult result, Summary t) {
				if(result.isSuccess()){
					mLoadingView.setStatus(0);
					mContentView.setVisibility(View.VISIBLE);
					dealVodEplisode(t);
				}else{
					mLoadingView.setStatus(3);
				}
			}
		});
    	String url=ConfigManager.instance().getUrlById("feed.pre.api.url");
		String jsonValue=FeedApi.getSummaryJsonValue(mMenuId, summaryId,null);
		data1.post(mQueue, url, GetJsonData.getPostParam("json", jsonValue), Summary.class);
    }
    
    /**
     * Content with no episodes shows only the description page and plays nothing. Otherwise the
     * episodes are appended and the first one is played by calling onItemClick with position 0.
     * Because type is still "" on this path, that call takes the non-live branch and also sets
     * mCurVideoUrl for sharing. The view and id arguments are not read.
     */
    private void dealVodEplisode(Summary t){
    	if(t.getContent()==null) return;

		mRlShare.setVisibility(View.VISIBLE);
		mCoverImage=t.getContent().getVideoCoverImgUrl();
		
		initVideoPageView();
		
		mViewPageAdapter.notifyDataSetChanged();
		tabLayout.notifyDataSetChanged();

		mSummary=t.getContent().getSummary();
		
		if(mSummary!=null){
			mDescTextView.setText(mSummary);
		}
		
		EpisodeItem[] episodes = t.getContent().getEpisodes();
		if(episodes!=null&&episodes.length>0){
			// Appends without clearing, so the list holds one reply's episodes only as long as
			// this runs once per screen.
			mEpisodeItems.addAll(Arrays.asList(episodes));
			mListAdapter.notifyDataSetChanged();
			
			tabLayout.setCurrentTab(0);
			onItemClick(mEpisodeListView, null, 0, 3);
			mEpisodeListView.setItemChecked(0, true);
			mVideoView.setFullScreenOnLandscape(true);
			
			mBtTrunLive.setVisibility(View.GONE);
		}
    }
    
    /**
     * Copies id, title and video URL from each content item into a new EpisodeItem, in input
     * order.
     */
    private List<EpisodeItem> covertToEpisode(ContentItem[] items){
    	List<EpisodeItem> l=new ArrayList<EpisodeItem>();
    	for(ContentItem t:items){
    		EpisodeItem e=new EpisodeItem();
    		e.setId(t.getId());
    		e.setSubtitle(t.getTitle());
    		e.setVideoUrl(t.getVideoUrl());
    		l.add(e);
    	}
    	return l;
    }
    
    /**
     * Serves fixed, pre-inflated views rather than creating them. Live type returns the seven day
     * pages by position, and any other type returns the episode list and description. Positions
     * outside those ranges return null, so mPageCount must match the branch in use.
     */
    class MyViewPageAdapter extends PagerAdapter{

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if(type.equals("live")){
				if(position==0){
					container.addView(mEpisodeDay1View);
					return mEpisodeDay1View;
				}else if(position==1){
					container.addView(mEpisodeDay2View);
					return mEpisodeDay2View;			
				}else if(position==2){
					container.addView(mEpisodeDay3View);
					return mEpisodeDay3View;			
				}else if(position==3){
					container.addView(mEpisodeDay4View);
					return mEpisodeDay4View;			
				}else if(position==4){
					container.addView(mEpisodeYesterDayView);
					return mEpisodeYesterDayView;			
				}else if(position==5){
					container.addView(mEpisodeTodayView);
					return mEpisodeTodayView;			
				}else if(position==6){
					container.addView(mEpisodeTomorrowView);
					return mEpisodeTomorrowView;			
				}
			}else{
				if(position==0){
					container.addView(mEpisodeView);
					return mEpisodeView;
				}else if(position==1){
					container.addView(mDescView);
					return mDescView;			
				}
			}
			return null;
		}

		@Override
		public int getCount() {
			return mPageCount;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view but keeps the field, so the same view is added back when the pager
			// instantiates that position again.
			container.removeView((View)object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// mPageTitle must hold at least mPageCount entries; live sets seven titles and vod
			// two.
			return (CharSequence)mPageTitle.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
    }
    
    /**
     * The Intent override URL, when non-empty, replaces the URL from the last clicked episode.
     * Title, menu id, URL, summary text and cover image go to the share dialog, followed by three
     * "-" arguments.
     */
    public void onShare(View v){
    	
    	if(mSpecilUrl!=null&&mSpecilUrl.length()>0){
    		mCurVideoUrl=mSpecilUrl;
    	}
    	MyLog.d("title:"+title+" menuid:"+mMenuId+" videoUrl:"+mCurVideoUrl);
    	com.welravio.app.shitai.common.ShareCommon.getInstance().showVideoShare(this, title, mMenuId, mCurVideoUrl, mSummary, mCoverImage, "-", "-", "-");
    }
    
    /**
     * Disables rows whose programme is not playable, so the ListView does not treat them as
     * clickable.
     */
    class MyEpiosdeListAdapter extends MyListAdapter<EpisodeItem>{

		public MyEpiosdeListAdapter(Context context,
				Class<? extends BaseViewGroup<EpisodeItem>> viewClass,
				List<EpisodeItem> list) {
			super(context, viewClass, list);
		}
		@Override
		public boolean isEnabled(int position) {
			return mList.get(position).isPlay();
		}
    }
}
