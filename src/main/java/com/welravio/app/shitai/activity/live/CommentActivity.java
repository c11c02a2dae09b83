/*
 * Lists comments for a live activity with pull-to-refresh and paged loading, and lets a logged-in
 * user post a new comment. getHotCommentData fetches one page for the mode taken from
 * INTENT_KEY_PARAM. Its success handler keeps the result and its total page count and passes it to
 * initCommentView, which creates the adapter on the first load, appends later pages and replaces
 * the list on page 0. onLoadMoreRequested and onRefresh move the shared page counter and fetch
 * again, and a successful post clears the input and refreshes from page 0.
 */
package com.welravio.app.shitai.activity.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.login.LoginActivity;
import com.welravio.app.shitai.adapter.NetLiveHotCommentRvAdapter;
import com.welravio.app.shitai.base.BaseActivity;
import com.welravio.app.shitai.bean.ProviderResult;
import com.welravio.app.shitai.bean.channel.ChannelItem;
import com.welravio.app.shitai.bean.channel.NetLiveHotCommentBean;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.request.GetJsonListener;
import com.welravio.app.shitai.utils.ToastUtil;
import com.welravio.app.shitai.widget.LoadingView;

/**
 * 评论页面
 */
public class CommentActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    LoadingView mLoadingView;
    RecyclerView rv;
    SwipeRefreshLayout swHot;
    NetLiveHotCommentRvAdapter netLiveHotCommentRvAdapter = null;
    /**
     * Zero-based index of the last requested page, shared by all handlers. It is moved back by one
     * when loading more fails.
     */
    int page = 0;
    int totalPage = 0;
    NetLiveHotCommentBean mNetLiveHotCommentBean;
    EditText et;
    Button bt;
    private String mMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment2);
        initView();
        initData();

    }

    private void initData() {
        // The mode must be read before the first request, because every fetch and post sends it.
        mMode = getIntent().getStringExtra("INTENT_KEY_PARAM");
        getHotCommentData(page);
    }

    private void initView() {
        mLoadingView = (LoadingView) findViewById(R.id.id_content_loading_view);
        rv = (RecyclerView) findViewById(R.id.id_content_rv);
        swHot = (SwipeRefreshLayout) findViewById(R.id.sw);
        et = (EditText) findViewById(R.id.et);
        bt = (Button) findViewById(R.id.bt);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String affairs = et.getText().toString();
                // Empty input is ignored. A logged-in user posts only when the last loaded comment
                // data grants authority.
                if (!TextUtils.isEmpty(affairs)) {
                    if (PreferenceUtil.getInstance(MyApplication.getInstance()).getBoolean("preference_key_is_login")) {
                        // Posting also needs the last loaded comment data to grant authority;
                        // otherwise the tap does nothing.
                        if (mNetLiveHotCommentBean != null && mNetLiveHotCommentBean.isAuthority()) {
                            sendMsg(affairs, et);

                        }
                    } else {
                        //没有登录,跳转登录界面
                        Intent intent = new Intent(MyApplication.getInstance(), LoginActivity.class);
                        // NEW_TASK is needed because the login screen is started from the
                        // application context rather than from this activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApplication.getInstance().startActivity(intent);
                    }
                }


            }
        });
    }

    @Override
    public void initCustomActionBarView() {
        super.initCustomActionBarView();
        mIvBack.setVisibility(View.VISIBLE);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText("评论");
    }

    private void sendMsg(String Msg, final EditText ettext) {
        // After a successful post with content, the input is cleared and the list is reloaded from
        // page 0. On failure, the server's message is shown in a toast.
        mAPI.pushCommentData("activitylive", mMode, Msg, new GetJsonListener<NetLiveHotCommentBean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(NetLiveHotCommentBean info) {
                if (info == null || info.getContent() == null) {
                    return;
                } else {
                    ettext.setText("");
                    onRefresh();
                }
            }

            @Override
            public void onFailed(ProviderResult r) {
                ToastUtil.showToast(MyApplication.getInstance(), r.getMessage(), R.drawable.ic_launcher);
            }
        });
    }

    private void getHotCommentData(final int page) {
        mAPI.getHotCommentChannel("follow", mMode, "activitylive", page, new GetJsonListener<NetLiveHotCommentBean>() {
            @Override
            public void onStart() {
                // The full loading view is shown only for the first page; later pages rely on the
                // adapter's load-more footer.
                if (page == 0) {
                    mLoadingView.setStatus(1);
                }
            }

            @Override
            public void onSuccess(NetLiveHotCommentBean info) {
                swHot.setRefreshing(false);
                if (info == null || info.getContent() == null) {
                    return;
                }
                mNetLiveHotCommentBean = info;
                // The page count arrives as text. A count of zero shows the same empty state used
                // for no_data instead of the list.
                totalPage = Integer.parseInt(info.getTotalPage());
                if (totalPage == 0) {
                    mLoadingView.setStatus(2);
                } else {
                    mLoadingView.setStatus(0);
                    initCommentView(info);
                }
            }

            @Override
            public void onFailed(ProviderResult r) {
                swHot.setRefreshing(false);
                // Failures while loading more pages mark the footer as failed and keep the page
                // for retry, so the list already shown stays visible.
                if (page > 0) {
                    CommentActivity.this.page--;
                    netLiveHotCommentRvAdapter.loadMoreFail();
                    return;
                }
                // For a failed first page, "no_data" shows the empty state and "net_error" the
                // network error state. Any other status leaves the loading view as it was.
                if (r.getStatus().equals("no_data")) {
                    mLoadingView.setStatus(2);
                } else if ("net_error".equals(r.getStatus())) {
                    mLoadingView.setStatus(3);
                }
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // The counter is raised before the check, so with a totalPage of 3, pages 0 to 2 are
        // fetched. The next call makes page 3 and ends loading without a request, and page stays
        // at 3 until a refresh resets it.
        page++;
        if (page == totalPage) {
            netLiveHotCommentRvAdapter.loadMoreEnd();
            netLiveHotCommentRvAdapter.setEnableLoadMore(true);
        } else {
            getHotCommentData(page);
        }
    }

    @Override
    public void onRefresh() {
        page = 0;
        getHotCommentData(page);
    }

    private void initCommentView(NetLiveHotCommentBean info) {
        mNetLiveHotCommentBean = info;
        // The adapter, load-more listener and refresh listener are created only on the first
        // non-empty load, so swipe-to-refresh is not wired before then.
        if (netLiveHotCommentRvAdapter == null) {
            netLiveHotCommentRvAdapter = new NetLiveHotCommentRvAdapter(R.layout.net_live_hot_comment_rv_item, info.getContent().getItems(),MyApplication.getInstance());
            netLiveHotCommentRvAdapter.setOnLoadMoreListener(this, rv);
            swHot.setOnRefreshListener(this);
            rv.setAdapter(netLiveHotCommentRvAdapter);
        } else {
            // Later pages are appended and the footer is released, while page 0 replaces the whole
            // list.
            if (page > 0) {
                netLiveHotCommentRvAdapter.addData(info.getContent().getItems());
                netLiveHotCommentRvAdapter.loadMoreComplete();
            } else {
                swHot.setRefreshing(false);
                netLiveHotCommentRvAdapter.setNewData(info.getContent().getItems());
            }
        }
    }

    /**
     * This screen reads only the INTENT_KEY_PARAM extra.
     */
    public static void startCommentActivity(Context context, ChannelItem item, String page, String pageTitle, String mode) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("INTENT_KEY_PARAM", mode);
        intent.putExtra("obj", item);
        intent.putExtra("page", page);
        intent.putExtra("pagetTitle", pageTitle);
        context.startActivity(intent);
    }
}
