/*
 * An activity that lists live TV channels in a pull-to-refresh list. onCreate inflates and binds
 * the layout, then builds the adapter and the API object. Next it wires the listeners and loads
 * the channels in "live" mode. Each load or pull-down refresh calls the API. On success, the one
 * mChannelList that backs the adapter is refilled. Tapping a row opens the live summary for that
 * channel and records a tracking event.
 */
package com.welravio.app.shitai.fragment;

import android.os.Bundle;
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
import com.welravio.app.shitai.activity.live.LiveSummaryActivity;
import com.welravio.app.shitai.adapter.MyListAdapter;
import com.welravio.app.shitai.base.BaseActivity;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.ProviderResult;
import com.welravio.app.shitai.bean.channel.Channel;
import com.welravio.app.shitai.bean.channel.ChannelItem;
import com.welravio.app.shitai.request.API;
import com.welravio.app.shitai.request.GetJsonListener;
import com.welravio.app.shitai.ui.ContentItemChannel;
import com.welravio.app.shitai.utils.BuryUtils;
import com.welravio.app.shitai.widget.LoadingView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LiveFragment extends BaseActivity {

    @Bind(R.id.id_content_listview) PullToRefreshListView mPuListView;
    @Bind(R.id.id_content_loading_view) LoadingView mLoadingView;
    @Bind(R.id.title) TextView title;

    /**
     * Mode string sent with every channel request; it never changes here.
     */
    private String mMode = "live";

    private MyListAdapter mListAdapter;
    protected API mAPI;
    private List<ChannelItem> mChannelList;
    private String mColumnTitle;

    private Class<? extends BaseViewGroup<ChannelItem>> mContentItemClass;
    private static LiveFragment mLiveFragment;

    /**
     * initView must run before initListener and getChannelData, because they use mAPI,
     * mChannelList and the adapter it creates.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = View.inflate(this, R.layout.fragment_live, null);
        ButterKnife.bind(this, rootView);
        setContentView(rootView);
        initView();
        initListener();
        getChannelData(true, mMode);
    }

    @OnClick(R.id.iv_actionbar_back) public void onBack(){
        onBackPressed();
    }

    /**
     * isFrist shows the loading status only on the first load; refreshes rely on the list's own
     * pull indicator.
     */
    private void getChannelData(final boolean isFrist, final String mode) {
        mAPI.getLiveChannel(mode, new GetJsonListener<Channel>() {
            @Override public void onStart() {
                if (isFrist) {
                    mLoadingView.setStatus(1);
                }
            }

            @Override public void onSuccess(Channel channel) {
                // Skips view updates once the activity has been destroyed.
                if (isActivityDestroyFlag) return;
                // Ends the pull indicator on both success and failure, so a refresh never stays
                // spinning.
                mPuListView.onRefreshComplete();
                // A response without content is shown with status 3, the same status used for a
                // network error.
                if (channel == null || channel.getContent() == null) {
                    mLoadingView.setStatus(3);
                    return;
                } else {
                    mLoadingView.setStatus(0);
                    dealChannel(channel);
                }
            }

            @Override public void onFailed(ProviderResult result) {
                if (isActivityDestroyFlag) return;
                mPuListView.onRefreshComplete();
                // Failure statuses other than "no_data" and "net_error" leave the loading view as
                // it was.
                if (result.getStatus().equals("no_data")) {
                    mLoadingView.setStatus(2);
                } else if ("net_error".equals(result.getStatus())) {
                    mLoadingView.setStatus(3);
                }
            }
        });
    }

    private void dealChannel(Channel channel) {
        ChannelItem[] items = channel.getContent().getItems();
        // An empty channel array shows status 2 and keeps the previously listed channels.
        if (items == null || items.length == 0) {
            setLoadingStatus(2);
            return;
        }
        // The list the adapter holds is cleared and refilled in place, so notifyDataSetChanged
        // sees the new channels.
        mChannelList.clear();
        mChannelList.addAll(Arrays.asList(items));
        mListAdapter.notifyDataSetChanged();
    }

    private void initListener() {
        mPuListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getChannelData(false, mMode);
            }
        });
        mPuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted down by one before indexing mChannelList, so the first
                // channel is reached at position 1. The same title serves as the tracking label
                // and the summary screen's column title.
                mColumnTitle = "直播_"+mChannelList.get(position - 1).getTitle();
                LiveSummaryActivity.startLiveSummary(LiveFragment.this, mChannelList.get(position - 1), "底导航", mColumnTitle);
                BuryUtils.buryPoint(LiveFragment.this, "底导航", mColumnTitle, "-", "点击", mColumnTitle);
            }
        });
        // Only pull-down refresh is enabled; there is no loading of further pages.
        mPuListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void initView() {
        mAPI = new API();
        mContentItemClass = ContentItemChannel.class;
        mChannelList = new ArrayList<>();
        mListAdapter = new MyListAdapter(this, mContentItemClass, mChannelList);
        mPuListView.setAdapter(mListAdapter);
        // The screen title is fixed and does not come from the response.
        title.setText("电视");
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    public void setLoadingStatus(int status) {
        mLoadingView.setStatus(status);
    }
}
