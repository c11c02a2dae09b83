/*
 * Shows the photo-live feed as a paged list. The mode string from the launch intent and a page
 * index go to mAPI.getHotPhotosCommentChannel, and each successful response either builds the
 * adapter, replaces its data or appends to it. The fields hotPhotosPage and totalPage are shared
 * between the request callbacks and the list listeners: page 0 means a first load or a
 * pull-to-refresh, and a higher page means load-more. The load-more and refresh listeners are
 * attached only when the first response builds the adapter. Two image buttons pass the same intent
 * extras on to IntroductionActivity and CommentActivity.
 */
package com.welravio.app.shitai.activity.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.adapter.NetLiveHotPhotosCommentRvAdapter;
import com.welravio.app.shitai.base.BaseActivity;
import com.welravio.app.shitai.bean.ProviderResult;
import com.welravio.app.shitai.bean.channel.ChannelItem;
import com.welravio.app.shitai.bean.channel.NetLiveHotPhotosCommentBean;
import com.welravio.app.shitai.request.GetJsonListener;
import com.welravio.app.shitai.widget.LoadingView;

public class PhotosLiveActivity extends BaseActivity {
    //图文直播的view
    RecyclerView rv;
    LoadingView mLoadingView;
    SwipeRefreshLayout swHot;
    ImageView fab1;
    ImageView fab;


    private final static String INTENT_KEY_PARAM = "INTENT_KEY_PARAM";
    private String mMode;

    /**
     * The extra keys written here must match the ones read back in initData and onClick, including
     * "pagetTitle" as spelled. The channel is read back with getSerializableExtra.
     */
    public static void startLivePhotosActivity(Context context, ChannelItem channel, String page, String pageTitle,String mode) {
        Intent intent = new Intent(context, PhotosLiveActivity.class);
        intent.putExtra(INTENT_KEY_PARAM, mode);
        intent.putExtra("obj", channel);
        intent.putExtra("page", page);
        intent.putExtra("pagetTitle", pageTitle);
        context.startActivity(intent);
    }
    /**
     * Stays null until the first response with content arrives, and initHotPhotosCommentView uses
     * that null to tell the first build from later pages.
     */
    NetLiveHotPhotosCommentRvAdapter netLiveHotPhotosCommentRvAdapter=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because the request started there reports through
        // mLoadingView and the list views found here.
        setContentView(R.layout.activity_photos_live);
        initView();
        initData();
    }

    private void initData() {
        // Read before the first request, since getHotPhotosCommentData sends mMode with every
        // page.
        mMode = getIntent().getStringExtra(INTENT_KEY_PARAM);
        getHotPhotosCommentData(hotPhotosPage);
    }

    private void initView() {
        mLoadingView = (LoadingView) findViewById(R.id.id_content_loading_view);
        rv = (RecyclerView) findViewById(R.id.id_content_rv);
        swHot = (SwipeRefreshLayout) findViewById(R.id.sw);
        fab1 = (ImageView) findViewById(R.id.fab1);
        fab = (ImageView) findViewById(R.id.fab);
        fab1.setOnClickListener(this);
        fab.setOnClickListener(this);
    }

    @Override
    public void initCustomActionBarView() {
        super.initCustomActionBarView();
        mIvBack.setVisibility(View.VISIBLE);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText("图文直播");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.fab1:
                IntroductionActivity.startIntroductionActivity(this,
                        (ChannelItem) getIntent().getSerializableExtra("obj"),
                        getIntent().getStringExtra("page"),
                        getIntent().getStringExtra("pagetTitle"),getIntent().getStringExtra(INTENT_KEY_PARAM));
                break;
            case R.id.fab:
                CommentActivity.startCommentActivity(this,
                        (ChannelItem) getIntent().getSerializableExtra("obj"),
                        getIntent().getStringExtra("page"),
                        getIntent().getStringExtra("pagetTitle"),getIntent().getStringExtra(INTENT_KEY_PARAM));
                break;
        }
    }



    /**
     * Zero-based index of the page most recently requested. onStart, initHotPhotosCommentView and
     * onFailed all branch on whether it is 0.
     */
    int hotPhotosPage = 0;
    /**
     * Page count parsed from each successful response and compared with hotPhotosPage on
     * load-more.
     */
    int totalPage = 0;

    private void initHotPhotosCommentView(final NetLiveHotPhotosCommentBean netLiveHotPhotosCommentBean) {
        // On the first response the adapter is created with that page's items and the listeners
        // are attached. Later responses only change the adapter's data.
        if(netLiveHotPhotosCommentRvAdapter==null){
            //适配器
            netLiveHotPhotosCommentRvAdapter = new NetLiveHotPhotosCommentRvAdapter(R.layout.net_live_hot_photos_comment_viewpager_item, netLiveHotPhotosCommentBean.getContent().getItems(), MyApplication.getInstance());
            rv.setAdapter(netLiveHotPhotosCommentRvAdapter);
            //监听
            netLiveHotPhotosCommentRvAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Example: with totalPage 3, pages 0, 1 and 2 are fetched. The next request
                    // raises the index to 3, which equals totalPage, so the footer is set to its
                    // end state and no request is sent.
                    hotPhotosPage += 1;
                    if (hotPhotosPage == totalPage) {
                        netLiveHotPhotosCommentRvAdapter.loadMoreEnd();
                        netLiveHotPhotosCommentRvAdapter.setEnableLoadMore(true);
                    } else {
                        getHotPhotosCommentData(hotPhotosPage);
                    }
                }
            }, rv);

            swHot.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Refresh resets to page 0 before the request, so the success path replaces
                    // the list instead of appending and onStart sets the loading view.
                    hotPhotosPage = 0;
                    getHotPhotosCommentData(hotPhotosPage);
                }
            });
        } else{
            // Any page above 0 came from load-more, so its items are added and the footer
            // released. Page 0 came from a refresh, so the list is replaced and the spinner
            // stopped.
            if (hotPhotosPage > 0) {
                netLiveHotPhotosCommentRvAdapter.addData(netLiveHotPhotosCommentBean.getContent().getItems());
                netLiveHotPhotosCommentRvAdapter.loadMoreComplete();

            } else {
                swHot.setRefreshing(false);
                netLiveHotPhotosCommentRvAdapter.setNewData(netLiveHotPhotosCommentBean.getContent().getItems());
            }
        }

    }


    //图文直播的
    private void getHotPhotosCommentData(final int page) {
        // The page argument is sent as given, but the callbacks read the shared hotPhotosPage
        // field, which every caller sets to the same value first.
        mAPI.getHotPhotosCommentChannel("photolive", mMode, page, new GetJsonListener<NetLiveHotPhotosCommentBean>() {
            @Override
            public void onStart() {
                if (hotPhotosPage == 0) {
                    // Only the first page or a refresh changes the loading view; load-more pages
                    // show progress through the adapter footer instead.
                    mLoadingView.setStatus(1);
                }
            }

            @Override
            public void onSuccess(NetLiveHotPhotosCommentBean netLiveHotPhotosCommentBean) {
                // A response without content returns here before the loading view or the refresh
                // spinner is touched.
                if (netLiveHotPhotosCommentBean == null || netLiveHotPhotosCommentBean.getContent() == null) {
                    return;
                }
                // Integer.parseInt throws NumberFormatException if the total is not a decimal
                // integer, and then the list is not updated.
                totalPage = Integer.parseInt(netLiveHotPhotosCommentBean.getTotalPage());

                mLoadingView.setStatus(0);
                initHotPhotosCommentView(netLiveHotPhotosCommentBean);
            }

            @Override
            public void onFailed(ProviderResult result) {
                swHot.setRefreshing(false);
                // A failed later page marks the footer as failed and keeps the page for retry.
                if (hotPhotosPage > 0) {
                    hotPhotosPage--;
                    netLiveHotPhotosCommentRvAdapter.loadMoreFail();
                    return;
                }
                // Only a failed first page or refresh reaches here. Status "no_data" sets the
                // loading view to 2, "net_error" sets it to 3, and any other status leaves it as
                // it was.
                if (result.getStatus().equals("no_data")) {
                    mLoadingView.setStatus(2);
                } else if ("net_error".equals(result.getStatus())) {
                    mLoadingView.setStatus(3);
                }
            }
        });
    }
}
