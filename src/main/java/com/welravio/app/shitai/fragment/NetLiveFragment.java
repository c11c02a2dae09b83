/*
 * Screen, built as an activity, that lists live channels for the fixed catalog "activitylive" and
 * keeps the list current. onCreate binds the views, builds the API, adapter and list, and wires
 * pull-to-refresh and item clicks. It then loads once with the loading indicator and starts a
 * timer that reloads every 300000 ms (five minutes). Every load goes through getChannelData, whose
 * callbacks update the loading view and pass content to dealChannel, which refills the list shared
 * with the adapter. Clicking an item opens either a photo-live screen or a live-summary screen;
 * onDestroy stops the timer and unbinds the views.
 */
package com.welravio.app.shitai.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.live.NetLiveActivity;
import com.welravio.app.shitai.activity.live.PhotosLiveActivity;
import com.welravio.app.shitai.adapter.MyListAdapter;
import com.welravio.app.shitai.base.BaseActivity;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.ProviderResult;
import com.welravio.app.shitai.bean.channel.Channel;
import com.welravio.app.shitai.bean.channel.ChannelItem;
import com.welravio.app.shitai.request.API;
import com.welravio.app.shitai.request.GetJsonListener;
import com.welravio.app.shitai.ui.NetLiveFragmentItemChannel;
import com.welravio.app.shitai.utils.BuryUtils;
import com.welravio.app.shitai.widget.LoadingView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NetLiveFragment extends BaseActivity {
	@Bind(R.id.id_content_loading_view)
	LoadingView mLoadingView;
	@Bind(R.id.id_content_listview)
	PullToRefreshListView mPuListView;
	protected API mAPI;
	private String mMode = "activitylive";
	@Bind(R.id.title)
	TextView title;
	private Class<? extends BaseViewGroup<ChannelItem>> mContentItemClass;
	private MyListAdapter mListAdapter;
	private List<ChannelItem> mChannelList;
	private static NetLiveFragment mLiveFragment;
	/**
	 * Reload interval in milliseconds: 300000 ms is 5 minutes, used for the first post and for
	 * every repost.
	 */
	int TIME_DURATION = 300000;
	Handler TIMER_HANDLER = new Handler();
	/**
	 * Reloads without the loading indicator and then reposts itself, so it repeats until onDestroy
	 * removes it from TIMER_HANDLER.
	 */
	Runnable TIMER_RUNNABLE = new Runnable() {
		@Override
		public void run() {
			getChannelData(false, mMode);
			// 延迟执行Runnable
			TIMER_HANDLER.postDelayed(this, TIME_DURATION);
		}
	};
	private String mColumnTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(getApplicationContext(),
				R.layout.fragment_live, null);
		// Binding must come before initView and initListener, because both use mPuListView and
		// title.
		ButterKnife.bind(this, view);
		setContentView(view);
		initView();
		initListener();
		// Only this first load passes true, so only it shows loading status 1 in onStart.
		getChannelData(true, mMode);
		TIMER_HANDLER.postDelayed(TIMER_RUNNABLE, TIME_DURATION);
	}

	/**
	 * 获取直播频道的列表内容
	 * 
	 * @param isFrist
	 * @param catalog
	 *            频道名称
	 */
	private void getChannelData(final boolean isFrist, String catalog) {
		mAPI.getLiveChannel(catalog, new GetJsonListener<Channel>() {

			@Override
			public void onSuccess(Channel channel) {
				// ButterKnife.unbind in onDestroy nulls the views, so a response that arrives
				// after that returns without touching them.
				if (mPuListView == null) {
					return;
				}
				// Ends the pull-to-refresh animation for both user-started and timer-started
				// loads.
				mPuListView.onRefreshComplete();
				if (channel != null && channel.getContent() != null) {
					mLoadingView.setStatus(0);
					dealChannel(channel);

				} else {
					mLoadingView.setStatus(3);
				}

			}

			@Override
			public void onFailed(ProviderResult result) {
				if (mPuListView == null) {
					return;
				}
				mPuListView.onRefreshComplete();
				// A no_data status sets 2 and net_error sets 3; any other status leaves the
				// loading view unchanged.
				if (result.getStatus().equals("no_data")) {
					mLoadingView.setStatus(2);
				} else if ("net_error"
						.equals(result.getStatus())) {
					mLoadingView.setStatus(3);
				}
			}

			@Override
			public void onStart() {
				if (isFrist) {
					mLoadingView.setStatus(1);
				}
			}

		});
	}

	/**
	 * 处理获取到的ChannelItems
	 * 
	 * @param channel
	 *            该频道的内容
	 */
	private void dealChannel(Channel channel) {
		// 将频道集合拿出来
		ChannelItem[] channelListPre = channel.getContent().getItems();
		// 判空处理
		if (channelListPre == null || channelListPre.length == 0) {
			setLoadingStatus(2);
			return;
		}
		// Clears and refills the same list given to the adapter, then notifies it; an empty item
		// array keeps the old rows and only sets status 2.
		mChannelList.clear();
		mChannelList.addAll(Arrays.asList(channelListPre));
		mListAdapter.notifyDataSetChanged();

	}

	/**
	 * 监听器相关
	 */
	private void initListener() {
		// 下拉刷新的监听器
		mPuListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getChannelData(false, mMode);
			}
		});
		// item点击事件
		mPuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int pos, long id) {
				// 未开始的直播不让点击
				if ("unstart"
						.equals(mChannelList.get(pos - 1).getStatus())) {
					return;
				}
				mColumnTitle = "直播_" + mChannelList.get(pos - 1).getTitle();
				//start直播应用跳转 首先判断ContentType是4的话跳图集直播页面
				            if("4".equals((mChannelList.get(pos - 1).getContentType()))){
				            	PhotosLiveActivity.startLivePhotosActivity(NetLiveFragment.this,mChannelList.get(pos-1), "底导航", mColumnTitle, mChannelList.get(pos - 1).getId());	     
				            }else{
				            //如果不是图集直播页面的话，跳转到详情直播页面
					NetLiveActivity.startLiveSummary(NetLiveFragment.this,
							mChannelList.get(pos - 1), "底导航", mColumnTitle,
							mChannelList.get(pos - 1).getId());
				BuryUtils.buryPoint(NetLiveFragment.this, "底导航",
						mColumnTitle, "-", "点击", mColumnTitle);
				           }
			}
		});
		
		// Only a pull from the top starts a refresh; there is no load-more from the bottom.
		mPuListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	/**
	 * View相关
	 */
	private void initView() {
		// The API and the list must exist here because onCreate calls getChannelData right after
		// initView.
		mAPI = new API();
		mContentItemClass = NetLiveFragmentItemChannel.class;
		mChannelList = new ArrayList<ChannelItem>();
		mListAdapter = new MyListAdapter<ChannelItem>(this, mContentItemClass,
				mChannelList);
		mPuListView.setAdapter(mListAdapter);
		/**
		 * 标题设置为固定值“活动直播”
		 */
		title.setText("活动直播");
	}

	@OnClick(R.id.iv_actionbar_back)
	public void onBack() {
		onBackPressed();
	}

	public void setLoadingStatus(int status) {
		mLoadingView.setStatus(status);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停掉定时器操作
		TIMER_HANDLER.removeCallbacks(TIMER_RUNNABLE);
		ButterKnife.unbind(this);
	}

}
