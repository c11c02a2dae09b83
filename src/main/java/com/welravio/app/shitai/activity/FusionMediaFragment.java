/*
 * Shows a grid of menu icons fetched from the fusion-media API and opens the matching screen when
 * one is tapped. onCreateView binds the views, creates the page list and calls getChannelData,
 * whose callbacks set the loading view and pass the reply to updateMenuView. updateMenuView turns
 * each menu item into an icon model for the PageGridView and installs a click listener that routes
 * by the item's flavor and id. The callbacks check isViewDestroyed because a reply can arrive
 * after onDestroyView has cleared the bound views.
 */
package com.welravio.app.shitai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseFragment;
import com.welravio.app.shitai.bean.FusionMediaDate;
import com.welravio.app.shitai.bean.ProviderResult;
import com.welravio.app.shitai.fragment.BroadCastFragment;
import com.welravio.app.shitai.fragment.LiveFragment;
import com.welravio.app.shitai.fragment.NetLiveFragment;
import com.welravio.app.shitai.request.GetJsonListener;
import com.welravio.app.shitai.ui.MyIconModel;
import com.welravio.app.shitai.widget.LoadingView;
import com.welravio.app.shitai.widget.PageGridView;

import java.util.ArrayList;
import java.util.List;

public class FusionMediaFragment extends BaseFragment {

    /**
     * Shared instance handed out by getInstance; it is created once and never cleared here.
     */
    private static FusionMediaFragment mLiveFragment;

    private String mColumnTitle;

    @Bind(R.id.id_content_loading_view)
    LoadingView mLoadingView;
    @Bind(R.id.pageGrid)
    PageGridView pageGrid;
    private ArrayList<MyIconModel> mPageList;


    /**
     * Lazily creates the single instance under a class lock, so concurrent first calls still get
     * the same object.
     */
    public static FusionMediaFragment getInstance() {
        synchronized (FusionMediaFragment.class) {
            if (mLiveFragment == null) {
                mLiveFragment = new FusionMediaFragment();
            }
        }
        return mLiveFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fusion_media, container, false);
        ButterKnife.bind(this,view);
        initLogic();
        getChannelData(true);
        return view;
    }

    private void initLogic() {
        mPageList = new ArrayList<>();
    }

    private void updateMenuView(FusionMediaDate data){
        if(data == null){
            return;
        }
        // getContent() is not null-checked here; getChannelData calls this only after confirming
        // it is present.
        final List<FusionMediaDate.ContentBean.MenuItemsBean> menuItems = data.getContent().getMenuItems();
        if(menuItems == null || menuItems.size()==0){
            return;
        }
        // mPageList is rebuilt in the same order as menuItems, so a grid position indexes the
        // matching menu item.
        mPageList.clear();
        for (FusionMediaDate.ContentBean.MenuItemsBean item : menuItems){
            mPageList.add(new MyIconModel(getContext(),item.getTitle(),item.getLeftIcon()));
        }


        pageGrid.setData(mPageList);


        // The listener captures this call's menuItems, so after a later refresh, taps go to the
        // new listener and its list.
        pageGrid.setOnItemClickListener(new PageGridView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                FusionMediaDate.ContentBean.MenuItemsBean bean = menuItems.get(position);
                String flavor = bean.getTargetView().getFlavor();

                if (TextUtils.isEmpty(flavor)) {
                    return;
                }

                // Web links open with the item's linkUrl and title, and this branch needs no id.
                if ("webview".equals(flavor)) {
                    WebViewActivity.gotoWebActivity(getActivity(), bean.
                            getTargetView().getParams().getLinkUrl(), bean.getTitle(), "新闻", "-", "-");

                    return;
                }

                Intent intent = null;

                String id = bean.getTargetView().getParams() == null ? null : bean.getTargetView().getParams().getId();
                // A missing id, like an unknown one, does nothing.
                if (id == null) {
                    return;
                }
                // Each known id starts its screen with request code 0.
                switch (id) {
                    case "activitylive":
                        intent = new Intent(getActivity(), NetLiveFragment.class);
                        startActivityForResult(intent, 0);
                        break;
                    case "live":
                        intent = new Intent(getActivity(), LiveFragment.class);
                        startActivityForResult(intent, 0);
                        break;
                    case "broadcast":
                        intent = new Intent(getActivity(), BroadCastFragment.class);
                        startActivityForResult(intent, 0);
                        break;
                    case "expose":
                        intent = new Intent(getActivity(), MainExposeActivity.class);
                        startActivityForResult(intent, 0);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 获取数据
     */
    private void getChannelData(final boolean isFrist) {

        mAPI.getFUsionMediaData(new GetJsonListener<FusionMediaDate>() {
            @Override
            public void onStart() {
                // 显示loading的动画
                if (isFrist) {
                    mLoadingView.setStatus(1);
                }
            }

            @Override
            public void onSuccess(FusionMediaDate model) {

                if (isViewDestroyed()) { // 当前界面已经关闭
                    return;
                }
                // A reply without content gets status 3, the same as a network error.
                if (model != null && model.getContent() != null) {
                    mLoadingView.setStatus(0);
                    updateMenuView(model);
                } else {
                    // 没有数据
                    mLoadingView.setStatus(3);
                }
            }

            @Override
            public void onFailed(ProviderResult result) {
                if (isViewDestroyed()) { // 当前界面已经关闭
                    return;
                }
                // no_data gives status 2 and net_error gives status 3; any other status leaves the
                // loading view as it was.
                if (result.getStatus().equals("no_data")) {
                    mLoadingView.setStatus(2);
                } else if ("net_error".equals(result.getStatus())) {
                    mLoadingView.setStatus(3);
                }
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields, which is why the data callbacks check isViewDestroyed first.
        ButterKnife.unbind(this);
    }

    /**
     * Valid only while the view is bound; after onDestroyView, mLoadingView is null.
     */
    public void setLoadingStatus(int status) {
        mLoadingView.setStatus(status);
    }



}
