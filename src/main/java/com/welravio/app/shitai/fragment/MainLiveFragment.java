/*
 * Shows the video tab as a list of categories fetched with mAPI.getLiveCate each time
 * onActivityCreated runs. The request listener drives the LoadingView: status 1 on start, 0 after
 * a response with content, 2 for "no_data" and 3 for "net_error". On success the category items
 * fill the ListView through MyListAdapter with CategoryItemLive rows. Tapping a row calls
 * toLiveSummary with that item and logs an analytics click named by its title.
 */
package com.welravio.app.shitai.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welravio.app.shitai.R;
import android.content.Intent;
import com.welravio.app.shitai.adapter.MyListAdapter;
import com.welravio.app.shitai.base.BaseFragment;
import com.welravio.app.shitai.bean.ProviderResult;
import com.welravio.app.shitai.bean.category.Category;
import com.welravio.app.shitai.bean.category.CategoryItem;
import com.welravio.app.shitai.request.GetJsonListener;
import com.welravio.app.shitai.ui.CategoryItemLive;
import com.welravio.app.shitai.utils.BuryUtils;
import com.welravio.app.shitai.utils.StatusBarTools;
import com.welravio.app.shitai.widget.LoadingView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 底导航视频
 */
public class MainLiveFragment extends BaseFragment {

    private ListView mLvContent;
    private LoadingView mLoadingView;
    /**
     * Set only by dealCateGory, and it is the adapter's backing list, so a row position indexes it
     * directly.
     */
    private ArrayList<CategoryItem> mCateItemList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_live, container, false);
        // Casts the root view, so the root of fragment_main_live must be a LinearLayout; the added
        // status view is opaque black.
        StatusBarTools.addStatusView(getActivity(), (LinearLayout) view, 0xFF000000);
        mLvContent = (ListView) view.findViewById(R.id.lv_content);
        mLvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position is also used for the analytics title below, so both use the same
                // item.
                toLiveSummary(mCateItemList.get(position));
                //视频_区域点击
                BuryUtils.buryPoint(getActivity(), "视频", mCateItemList.get(position).getTitle(), "-", "点击", mCateItemList.get(position).getTitle());
            }
        });
        mLoadingView = (LoadingView) view.findViewById(R.id.loading_view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            //界面可见情况下
            BuryUtils.buryPoint(getActivity(), "底导航", "-", "-", "点击", "视频");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // There is no first-load flag here, so every onActivityCreated starts a new request.
        getData();
    }

    private void getData() {
        mAPI.getLiveCate(new GetJsonListener<Category>() {

            @Override
            public void onStart() {
                mLoadingView.setStatus(1);
            }

            @Override
            public void onSuccess(Category category) {
                // With a null category or null content nothing changes, and the loading view stays
                // at status 1.
                if (category != null && category.getContent() != null) {
                    dealCateGory(category);
                    // Status 0 is set even when dealCateGory returned early because the item array
                    // was null.
                    mLoadingView.setStatus(0);
                }
            }

            @Override
            public void onFailed(ProviderResult providerResult) {
                // Any status other than these two leaves the loading view unchanged.
                if (providerResult.getStatus().equals("no_data")) {
                    mLoadingView.setStatus(2);
                } else if ("net_error".equals(providerResult.getStatus())) {
                    mLoadingView.setStatus(3);
                }
            }
        });
    }

    private void dealCateGory(Category category) {
        CategoryItem[] cateItems = category.getContent().getItems();
        // A null item array sets no adapter, so the list stays as it was.
        if (cateItems == null) return;
        mCateItemList = new ArrayList<>();
        mCateItemList.addAll(Arrays.asList(cateItems));
        MyListAdapter adapter = new MyListAdapter(getActivity(), CategoryItemLive.class, mCateItemList);
        mLvContent.setAdapter(adapter);
    }

    private void toLiveSummary(CategoryItem categoryItem) {
        // Requires non-null params; the id match is case-sensitive, and any id other than "live"
        // or "broadcast" does nothing.
        String type = categoryItem.getParams().getId();
        if (!TextUtils.isEmpty(type) && type.equals("live")) {
            startActivity(new Intent(getActivity(), LiveFragment.class));
        } else if (!TextUtils.isEmpty(type) && type.equals("broadcast")) {
            startActivity(new Intent(getActivity(), BroadCastFragment.class));
        }
    }
}
