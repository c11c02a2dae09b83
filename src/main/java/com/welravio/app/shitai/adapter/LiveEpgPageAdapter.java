/*
 * A ViewPager adapter where each page lists the EPG programs for one GetEpgParam, that is a
 * channel and a day. instantiateItem inflates a page and posts a feed request through one Volley
 * queue shared by all instances. On success it turns the programs into EpisodeItems, fills the
 * page's ListView, and forwards row clicks with the page's day to the listener. Page titles come
 * from each param's title.
 */
package com.welravio.app.shitai.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.api.ConfigManager;
import com.welravio.app.shitai.api.FeedApi;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.GetEpgParam;
import com.welravio.app.shitai.bean.summary.EpisodeItem;
import com.welravio.app.shitai.bean.video.Epg;
import com.welravio.app.shitai.bean.video.Program;
import com.welravio.app.shitai.model.DataProviderListener;
import com.welravio.app.shitai.net.GetDataResult;
import com.welravio.app.shitai.net.GetJsonData;
import com.welravio.app.shitai.ui.EpisodeItemView;

import java.util.ArrayList;
import java.util.List;

public class LiveEpgPageAdapter extends PagerAdapter {

	private static RequestQueue sQueue;
	private RequestQueue mQueue;
	private Context mContext;
	
	private ArrayList<GetEpgParam> mList;
	
	private onEpgItemClickListener mOnEpgItemClickListener;
	
	public LiveEpgPageAdapter(Context context,ArrayList<GetEpgParam> list,onEpgItemClickListener onitemClickListener) {
		// All adapters share one Volley queue for their page requests.
		if (sQueue == null) {
			sQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		mQueue = sQueue;
		mContext = context;
		mList = list;
		mOnEpgItemClickListener = onitemClickListener;
	}



	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mList.get(position).getTitle();
	}
		
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Every instantiation inflates a new page and sends a new request, so a page that is
		// destroyed and rebuilt loads its programs again.
		final View view = LayoutInflater.from(mContext).inflate(
				R.layout.layout_epg_page, null);
		final ListView lv = (ListView) view.findViewById(R.id.lv);
		GetJsonData<Epg> getEpgJsonData= new GetJsonData<Epg>();
		getEpgJsonData.setOnGetDataListener(new DataProviderListener<Epg>() {
			@Override
			public void onGetCompleted(GetDataResult result, Epg epg) {
				// On failure the list is left without an adapter, so the page stays empty.
				if (result.isSuccess()) {
					final ArrayList<EpisodeItem> episodeItems = new ArrayList<EpisodeItem>();
					episodeItems.addAll(pragramToEplisode(epg.getPrograms(), null));
					MyEpiosdeListAdapter mAdapter = new MyEpiosdeListAdapter(
							mContext, EpisodeItemView.class, episodeItems);
					lv.setAdapter(mAdapter);
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int arg2, long arg3) {
							// arg2 is the clicked row's index in episodeItems. The day comes from
							// the param of the page that built this list.
							mOnEpgItemClickListener.onEpgItemClick(episodeItems.get(arg2),mList.get(position).getDay() );
						}

					});

				}
			}

			@Override
			public void onGetStarted() {

			}
		});

		
		// The URL comes from the config key feed.pre.api.url, and the EPG query is sent as the
		// form field "json".
		String 	epgUrl = ConfigManager.instance().getUrlById("feed.pre.api.url");
		String epgJson=FeedApi.getEpgJsonValue(mList.get(position).getChannel(), mList.get(position).getDay());
		getEpgJsonData.post(mQueue, epgUrl, GetJsonData.getPostParam("json", epgJson), Epg.class);
		
		container.addView(view);
		return view;
	}
	/**
	 * Converts each program to an EpisodeItem. When both a live URL and the program's ppt suffix
	 * are present, the play URL is the live URL with ".m3u8" replaced by that suffix. Otherwise it
	 * is the program's own URL, and the only call here passes null, so that is always the case.
	 */
	private List<EpisodeItem> pragramToEplisode(Program[] programs,String mLiveUrl){
		List<EpisodeItem> episodes = new ArrayList<EpisodeItem>();
		for(Program mProgram:programs){
			EpisodeItem episode=new EpisodeItem();
			episode.setSubtitle(mProgram.getName());
			String suffix=mProgram.getPpt();
			if(mLiveUrl!=null&&suffix!=null){	
				episode.setVideoPlayUrl(mLiveUrl.replace(".m3u8", suffix));
			}else{
				episode.setVideoPlayUrl(mProgram.getVideoPlayUrl());
			}
			
			// Keeps the text after the first space of the start value, so "day 10:30" gives
			// "10:30". A start value with no space makes index 1 throw.
			episode.setTime(mProgram.getStart().split(" ")[1]);
			episode.setPlay(mProgram.isPlay());
			episodes.add(episode);
		}
		return episodes;
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}


	/**
	 * Rows whose item is not playable report themselves disabled, so the ListView does not deliver
	 * clicks for them.
	 */
	class MyEpiosdeListAdapter extends MyListAdapter<EpisodeItem> {
		public MyEpiosdeListAdapter(Context context,
				Class<? extends BaseViewGroup<EpisodeItem>> c,
				List<EpisodeItem> list) {
			super(context, c, list);
		}

		@Override
		public boolean isEnabled(int position) {
			return mList.get(position).isPlay();
		}
	}

	/**
	 * epg 列表点击事件
	 */
	public interface onEpgItemClickListener{
		/**
		 * Receives the clicked episode and the day of the page it was on.
		 */
		public void onEpgItemClick(EpisodeItem item,int day);
	}
}
