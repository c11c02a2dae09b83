/*
 * Shows a pull-to-refresh list of radio channels in an activity. onCreate inflates and binds the
 * layout, builds the API client and an adapter over a shared channel list, wires the listeners and
 * starts the first fetch in "broadcast" mode. Each fetch goes through getLiveChannel; its
 * callbacks stop the refresh animation, set the loading view's status and, when there is content,
 * refill the shared list the adapter was built with. Tapping a row opens the channel summary
 * screen and records a click event.
 */
package com.welravio.app.shitai.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.live.BroadcastSummaryActivity;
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

/**
 * 电台
 */
public class BroadCastFragment extends BaseActivity {
    private static BroadCastFragment mBroadCastFragment;
    protected API mAPI;
    // 电台数据源
    private List<ChannelItem> mChannelList;
    //内容列表
    @Bind(R.id.id_content_listview)
    PullToRefreshListView mPuListView;
    //加载动画
    @Bind(R.id.id_content_loading_view)
    LoadingView mLoadingView;
    // adapter
    private MyListAdapter mListAdapter;
    // 电台内容class
    private Class<? extends BaseViewGroup<ChannelItem>> mContentItemClass;
    //统计
    private String mColumnTitle;
    /**
     * Mode string sent on every channel request, both the first load and each pull refresh.
     */
    private String mMode = "broadcast";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = View.inflate(this, R.layout.fragment_broad_cast, null);
        // Binding has to come before initView, which attaches the adapter to mPuListView. initView
        // has to come before the fetch, since mAPI is created there.
        ButterKnife.bind(this, view);
        setContentView(view);
        initView();
        initListener();
        getChannelData(true, mMode);

    }

    @OnClick(R.id.iv_actionbar_back)
    public void onBack() {
        onBackPressed();
    }

    /**
     * 获取广播电台列表的数据
     *
     * @param isFrist 是否是第一次获取
     * @param mode    获取广播电台数据
     */
    private void getChannelData(final boolean isFrist, String mode) {

        mAPI.getLiveChannel(mode, new GetJsonListener<Channel>() {
            @Override
            public void onStart() {
                // Only the first load sets status 1; a pull refresh passes false and relies on the
                // list's own refresh indicator.
                if (isFrist) {
                    mLoadingView.setStatus(1);
                }
            }

            @Override
            public void onSuccess(Channel result) {
                // After onDestroy, ButterKnife.unbind has nulled the bound views, so a late
                // response returns here without touching them.
                if (BroadCastFragment.this.isActivityDestroyFlag)
                    return;

                mPuListView.onRefreshComplete();
                // A missing body or missing content gets status 3, the same status the failure
                // path uses for "net_error". An empty items array inside valid content is handled
                // later by dealChannel with status 2.
                if (result == null || result.getContent() == null) {
                    mLoadingView.setStatus(3);
                } else {
                    mLoadingView.setStatus(0);
                    //处理电台请求数据
                    dealChannel(result);
                }
            }

            @Override
            public void onFailed(ProviderResult result) {
                if (BroadCastFragment.this.isActivityDestroyFlag)
                    return;

                mPuListView.onRefreshComplete();
                // Only "no_data" (status 2) and "net_error" (status 3) change the loading view;
                // any other status leaves it as it was.
                if (result.getStatus().equals("no_data")) {
                    mLoadingView.setStatus(2);
                } else if ("net_error".equals(result.getStatus())) {
                    mLoadingView.setStatus(3);
                }
            }
        });
    }

    /**
     * 处理电台请求数据
     */
    private void dealChannel(Channel channel) {
        ChannelItem[] channelItems = channel.getContent().getItems();
        // Null or empty items keep the previous rows in the list and only switch the loading view
        // to status 2.
        if (channelItems == null || channelItems.length == 0) {
            setLoadingStatus(2);
            return;
        }

        // The list is cleared and refilled in place rather than replaced, since the adapter was
        // built with this same list instance.
        mChannelList.clear();
        mChannelList.addAll(Arrays.asList(channelItems));
        mListAdapter.notifyDataSetChanged();
    }


    /**
     * 初始化监听
     */
    private void initListener() {
        mPuListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // A refresh reuses the same mode and passes false, so the loading view is
                        // not reset to its start status.
                        getChannelData(false, mMode);
                    }
                });
        mPuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // header 占一个数据项
                mColumnTitle = "广播_"
                        + mChannelList.get(position - 1)
                        .getTitle();
                // Row positions are one ahead of list indices, so tapping position 3 reads
                // mChannelList.get(2); a title "A" there gives mColumnTitle "广播_A", which is
                // passed to the summary screen and to the click record.
                BroadcastSummaryActivity.startBroadcastActivity(BroadCastFragment.this,
                        mChannelList.get(position - 1), "底导航"
                        , mColumnTitle);
                // The same title fills two argument slots of the click record, alongside the fixed
                // source "底导航" and the action "点击".
                BuryUtils.buryPoint(BroadCastFragment.this, "底导航",
                        mColumnTitle, "-", "点击", mColumnTitle);
            }
        });
        // Only pulling down from the top of the list triggers a refresh.
        mPuListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * 初始化视图和数据
     */
    private void initView() {
        mAPI = new API();

        // Each row is built by ContentItemChannel, which the adapter receives as a class rather
        // than an instance.
        mContentItemClass = ContentItemChannel.class;

        mChannelList = new ArrayList<>();
        mListAdapter = new MyListAdapter<ChannelItem>(this,
                mContentItemClass, mChannelList);
        mPuListView.setAdapter(mListAdapter);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the bound view fields set when onCreate bound the layout.
        ButterKnife.unbind(this);
    }

    /**
     * 设置加载状态
     */
    public void setLoadingStatus(int status) {
        // dealChannel also calls this for the empty-items case; it takes the same integer statuses
        // used in the request callbacks.
        mLoadingView.setStatus(status);
    }
}
