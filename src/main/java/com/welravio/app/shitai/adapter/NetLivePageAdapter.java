/*
 * Backs a three-page pager for a live activity: a text summary, a list of hot comments with a
 * comment box, and a list of hot photos. The page titles come from the given list. The two list
 * pages load only when the pager instantiates them, and each list keeps its own page counter and
 * total page count. The first response for a list builds its adapter and wires load-more and
 * pull-to-refresh; each later response appends when the page is above zero and replaces the data
 * when it is zero. The hot comments list uses this class itself as its load-more and refresh
 * listener, so onLoadMoreRequested and onRefresh need hotCommentView, which is set only when page
 * 1 is instantiated.
 */
package com.welravio.app.shitai.adapter;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.login.LoginActivity;
import com.welravio.app.shitai.bean.ProviderResult;
import com.welravio.app.shitai.bean.channel.NetLiveActivityInfo;
import com.welravio.app.shitai.bean.channel.NetLiveHotCommentBean;
import com.welravio.app.shitai.bean.channel.NetLiveHotPhotosCommentBean;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.request.API;
import com.welravio.app.shitai.request.GetJsonListener;
import com.welravio.app.shitai.utils.ToastUtil;
import com.welravio.app.shitai.widget.LoadingView;

import java.util.ArrayList;

public class NetLivePageAdapter extends PagerAdapter implements BaseQuickAdapter.RequestLoadMoreListener,SwipeRefreshLayout.OnRefreshListener {

    /**
     * Page titles; its size sets the page count, while instantiateItem builds a layout only for
     * positions 0 to 2.
     */
    private ArrayList<String> mList;
    /**
     * Source of the summary text shown on page 0.
     */
    NetLiveActivityInfo channel;
    /**
     * Root view of page 1, kept so refresh and load-more requests can find its loading view again.
     */
    View hotCommentView;
    View hotCommentPhotosView;
    /**
     * Null until the first hot comments response arrives; this null check decides whether a
     * response builds the list or updates it.
     */
    NetLiveHotCommentRvAdapter netLiveHotCommentRvAdapter = null;
    NetLiveHotPhotosCommentRvAdapter netLiveHotPhotosCommentRvAdapter = null;
    /**
     * Null until the hot comments list is built, so the failure handler checks it before stopping
     * the spinner.
     */
    SwipeRefreshLayout sw = null;
    SwipeRefreshLayout swHot;
    API mAPI;
    /**
     * Sent unchanged with every list request and with each posted comment.
     */
    private String mMode;
    /**
     * Zero-based index of the last requested page of each list; zero means a first load or a
     * refresh.
     */
    int page = 0,hotPhotosPage = 0;
    /**
     * Page counts of the hot comments and the photo list, each from its own latest response.
     */
    int totalPage = 0, hotPhotosTotalPage = 0;

    /**
     * Creates its own API instance; nothing is fetched until the list pages are instantiated.
     */
    public NetLivePageAdapter(String mode, ArrayList<String> list,NetLiveActivityInfo channel) {
        mList = list;
        mMode = mode;
        this.channel = channel;
        mAPI = new API ();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mList.get(position).toString();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view1 = null;
        // Each list page starts a request for its current page index, and the response fills the
        // inflated view later.
        switch (position) {
            case 0:
                view1 = LayoutInflater.from(container.getContext()).inflate(R.layout.net_live_summary_viewpager_item, null);
                ((TextView)view1.findViewById(R.id.tv_summary)).setText(channel.getContent().getDescription());
                break;
            case 1:
                view1 = LayoutInflater.from(container.getContext()).inflate(R.layout.net_live_hot_comment_viewpager_item, null);
                hotCommentView = view1;
                getHotCommentData(page,view1);
                break;
            case 2:
                view1 = LayoutInflater.from(container.getContext()).inflate(R.layout.net_live_hot_photos_viewpager_item, null);
                hotCommentPhotosView = view1;
                getHotPhotosCommentData(hotPhotosPage,view1);
                break;
        }
        container.addView(view1);
        return view1;
    }

    /**
     * On the first response this finds the list and refresh layout inside the page view and
     * installs a load-more listener and a refresh listener that restarts at page 0. On later
     * responses, a page above zero appends items and ends the load-more state, while page 0 stops
     * the spinner and replaces every item.
     */
    private void initHotPhotosCommentView(View hotCommentPhotosView, NetLiveHotPhotosCommentBean mNetLiveHotPhotosCommentBean) {
        if(netLiveHotPhotosCommentRvAdapter == null){
            RecyclerView id_content_rv = (RecyclerView)hotCommentPhotosView.findViewById(R.id.id_content_rv);
            swHot = (SwipeRefreshLayout) hotCommentPhotosView.findViewById(R.id.sw);
            netLiveHotPhotosCommentRvAdapter = new NetLiveHotPhotosCommentRvAdapter(R.layout.net_live_hot_photos_comment_viewpager_item,mNetLiveHotPhotosCommentBean.getContent().getItems(), MyApplication.getInstance());
            id_content_rv.setAdapter(netLiveHotPhotosCommentRvAdapter);
            netLiveHotPhotosCommentRvAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Increment before the check. With hotPhotosTotalPage 3, pages 1 and 2 are
                    // fetched, and reaching index 3 ends loading without a request.
                    hotPhotosPage ++;
                    if(hotPhotosPage == hotPhotosTotalPage){
                        netLiveHotPhotosCommentRvAdapter.loadMoreEnd();
                        netLiveHotPhotosCommentRvAdapter.setEnableLoadMore(true);
                    }else {
                        getHotPhotosCommentData(hotPhotosPage,NetLivePageAdapter.this.hotCommentPhotosView);
                    }
                }
            },id_content_rv);

            swHot.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    hotPhotosPage = 0;
                    getHotPhotosCommentData(hotPhotosPage,NetLivePageAdapter.this.hotCommentPhotosView);
                }
            });
        }else {
            if(hotPhotosPage > 0){
                netLiveHotPhotosCommentRvAdapter.addData (mNetLiveHotPhotosCommentBean.getContent().getItems());
                netLiveHotPhotosCommentRvAdapter.loadMoreComplete();
            }else{
                swHot.setRefreshing (false);
                netLiveHotPhotosCommentRvAdapter.setNewData (mNetLiveHotPhotosCommentBean.getContent ().getItems ());
            }
        }
    }

    /**
     * Unlike the photos list, the first build also wires the comment box, and its listeners are
     * this adapter's own onLoadMoreRequested and onRefresh.
     */
    private void initCommentView(View view, NetLiveHotCommentBean mNetLiveHotCommentBean) {
        if(netLiveHotCommentRvAdapter == null){
            RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.id_content_rv);
            sw = (SwipeRefreshLayout) view.findViewById(R.id.sw);
            netLiveHotCommentRvAdapter = new NetLiveHotCommentRvAdapter(R.layout.net_live_hot_comment_rv_item,mNetLiveHotCommentBean.getContent().getItems(), MyApplication.getInstance());
            netLiveHotCommentRvAdapter.setOnLoadMoreListener(this,recyclerView);
            sw.setOnRefreshListener (this);
            recyclerView.setAdapter(netLiveHotCommentRvAdapter);
            // Wired once, so the permission check in the comment box always reads the first
            // response.
            initCommentHeardView(view, mNetLiveHotCommentBean);
        }else {
            if(page > 0){
                netLiveHotCommentRvAdapter.addData (mNetLiveHotCommentBean.getContent().getItems());
                netLiveHotCommentRvAdapter.loadMoreComplete();
            }else{
                sw.setRefreshing (false);
                netLiveHotCommentRvAdapter.setNewData (mNetLiveHotCommentBean.getContent ().getItems ());
            }
        }
    }

    /**
     * Empty text does nothing. Without the saved login flag, the login screen opens instead. When
     * logged in, the comment is sent only if that response allowed commenting, and otherwise the
     * click is ignored.
     */
    private void initCommentHeardView(View view,final NetLiveHotCommentBean mNetLiveHotCommentBean) {
        final EditText et = (EditText) view.findViewById (R.id.et);
        Button bt = (Button) view.findViewById (R.id.bt);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String s = et.getText ().toString ();
                if (!TextUtils.isEmpty (s)) {
                    if (PreferenceUtil.getInstance(MyApplication.getInstance()).getBoolean ("preference_key_is_login")) {
                        if (mNetLiveHotCommentBean.isAuthority ()) {
                            sendMsg (s, et);
                        }
                    } else {
                        // The activity is started from the application context, which is why the
                        // new-task flag is set.
                        Intent intent = new Intent(MyApplication.getInstance (),LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApplication.getInstance ().startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Posts the text for this mode. A reply with content clears the box and reloads comments from
     * page 0 so the new comment shows, and a failure shows the server message as a toast.
     */
    private void sendMsg(String s, final EditText et) {
        mAPI.pushCommentData ("activitylive", mMode, s, new GetJsonListener<NetLiveHotCommentBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(NetLiveHotCommentBean mComment) {
                if (mComment != null && mComment.getContent () != null) {
                    //说明评论成功
                    et.setText ("");
                    onRefresh ();
                }
            }

            @Override
            public void onFailed(ProviderResult pr) {
                ToastUtil.showToast (MyApplication.getInstance (),pr.getMessage (),R.drawable.ic_launcher);
            }
        });
    }

    /**
     * Requests one page of photos for this mode and looks up the loading view inside the given
     * page view.
     */
    private void getHotPhotosCommentData(final int page,final View view){
        final LoadingView mLoadingView = (LoadingView) view.findViewById(R.id.id_content_loading_view);
        mAPI.getHotPhotosCommentChannel("photolive", mMode, page, new GetJsonListener<NetLiveHotPhotosCommentBean>() {

            @Override
            public void onStart() {
                // Reads the shared field rather than the parameter, so the full-screen loading
                // state shows only while the counter is 0.
                if(hotPhotosPage == 0){
                    // loading
                    mLoadingView.setStatus(1);
                }
            }

            @Override
            public void onSuccess(NetLiveHotPhotosCommentBean mNetLiveHotPhotosCommentBean) {
                // A null reply, or one without content, is dropped, and the loading view stays as
                // it was.
                if (mNetLiveHotPhotosCommentBean == null || mNetLiveHotPhotosCommentBean.getContent() == null) {
                    return;
                }
                // Updated on every reply; Integer.parseInt throws on a non-numeric value.
                hotPhotosTotalPage = Integer.parseInt(mNetLiveHotPhotosCommentBean.getTotalPage());
                // hide
                mLoadingView.setStatus(0);
                initHotPhotosCommentView(view, mNetLiveHotPhotosCommentBean);
            }

            @Override
            public void onFailed(ProviderResult pr) {
                // A failed later page returns at once and leaves the counter advanced. Only a
                // first-page failure stops the spinner and updates the loading view, and statuses
                // other than no_data and net_error leave the view unchanged.
                if(hotPhotosPage > 0){
                    return;
                }else {
                    if (swHot != null) {
                        swHot.setRefreshing(false);
                    }
                    if (pr.getStatus().equals("no_data")) {
                        // empty
                        mLoadingView.setStatus(2);
                    } else if ("net_error".equals(pr.getStatus())) {
                        // no network
                        mLoadingView.setStatus(3);
                    }
                }
            }
        });
    }

    /**
     * Same flow as getHotPhotosCommentData for the hot comments, but onStart and the failure path
     * test the page parameter, and a failed later page is rolled back.
     */
    private void getHotCommentData(final int page,final View view) {
        final LoadingView mLoadingView = (LoadingView) view.findViewById(R.id.id_content_loading_view);
        mAPI.getHotCommentChannel("follow", mMode, "activitylive",page, new GetJsonListener<NetLiveHotCommentBean>() {
            @Override
            public void onStart() {
                if(page == 0){
                    // loading
                    mLoadingView.setStatus(1);
                }
            }

            @Override
            public void onSuccess(NetLiveHotCommentBean mNetLiveHotCommentBean) {
                if (mNetLiveHotCommentBean == null || mNetLiveHotCommentBean.getContent () == null) {
                    return;
                }
                totalPage = Integer.parseInt(mNetLiveHotCommentBean.getTotalPage());
                // hide
                mLoadingView.setStatus(0);
                initCommentView(view, mNetLiveHotCommentBean);
            }

            @Override
            public void onFailed(ProviderResult pr) {
                // Steps the counter back so the next load-more asks for the same page: if page 2
                // fails, page becomes 1, and the next request raises it to 2 again.
                if(page > 0){
                    NetLivePageAdapter.this.page = page - 1;
                    netLiveHotCommentRvAdapter.loadMoreFail();
                    return;
                }else {
                    if (sw != null) {
                        sw.setRefreshing(false);
                    }
                    if (pr.getStatus().equals("no_data")) {
                        // empty
                        mLoadingView.setStatus(2);
                    } else if ("net_error".equals(pr.getStatus())) {
                        // no network
                        mLoadingView.setStatus(3);
                    }
                }
            }
        });
    }



    @Override
    public void onLoadMoreRequested() {
        page ++;
        if(page == totalPage){
            netLiveHotCommentRvAdapter.loadMoreEnd();
            netLiveHotCommentRvAdapter.setEnableLoadMore(true);
        }else {
            getHotCommentData(page,hotCommentView);
        }
    }

    @Override
    public void onRefresh() {
        page = 0;
        getHotCommentData(page,hotCommentView);
    }

}
