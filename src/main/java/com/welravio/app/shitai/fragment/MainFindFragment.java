/*
 * Shows the category tab. It posts a request for a list of menu categories and builds one titled
 * grid per category inside a pull-to-refresh scroll view. Tapping a grid item opens a matching
 * screen. Two flags gate loading: firstAttachFlag lets onActivityCreated load only after an attach
 * and is cleared once data is shown, and viewDestoryFlag stops requests from starting while no
 * view exists. The Volley queue lives from onCreate to onDestroy. A tap on an item that has a
 * target writes the category and item titles into mPageTitle, which goes to analytics and to the
 * opened screen.
 */
package com.welravio.app.shitai.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.orhanobut.logger.Logger;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.MainActivity;
import com.welravio.app.shitai.activity.SubMainActivity;
import com.welravio.app.shitai.activity.WebViewActivity;
import com.welravio.app.shitai.activity.video.VodCateActivity;
import com.welravio.app.shitai.adapter.MyListAdapter;
import com.welravio.app.shitai.api.ConfigManager;
import com.welravio.app.shitai.api.FeedApi;
import com.welravio.app.shitai.base.BaseFragment;
import com.welravio.app.shitai.bean.menu.MenuCategory;
import com.welravio.app.shitai.bean.menu.MenuCategoryItem;
import com.welravio.app.shitai.bean.menu.MenuItem;
import com.welravio.app.shitai.bean.menu.MenuTargetView;
import com.welravio.app.shitai.net.GetDataListener;
import com.welravio.app.shitai.net.GetDataResult;
import com.welravio.app.shitai.net.GetJsonData;
import com.welravio.app.shitai.ui.FindMenuItemViewGrid;
import com.welravio.app.shitai.utils.BuryUtils;
import com.welravio.app.shitai.utils.StatusBarTools;
import com.welravio.app.shitai.widget.LoadingView;
import com.welravio.app.shitai.widget.MyGridView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 底导航——分类
 */
public class MainFindFragment extends BaseFragment {
    /**
     * The three view fields are filled by MainFindFragment$$ViewBinder in onCreateView and nulled
     * in onDestroyView, so they are valid only while the view exists.
     */
    @Bind(R.id.fragment_find_container_linear)
    LinearLayout llContainer;
    @Bind(R.id.fragment_find_pullscrollview)
    PullToRefreshScrollView pullscrollview;
    @Bind(R.id.fragment_find_loading)
    LoadingView loadingView;
    /**
     * RequestQueue
     */
    private RequestQueue queue;
    /**
     * 菜单集合队列
     */
    private ArrayList<MenuCategoryItem> menuCategoryList;
    /**
     * fragment是否第一次被关联
     */
    private boolean firstAttachFlag = false;
    /**
     * fragment是否过期，过期了，做相关判断
     */
    private boolean viewDestoryFlag = true;
    //bury
    private String mBasePage = "分类";
    /**
     * Stays "-" until an item with a target is tapped; after that it holds
     * "categoryTitle_itemTitle", for example category "A" and item "B" give "A_B".
     */
    private String mPageTitle = "-";//子栏目
    /**
     * Nothing in this class changes it; it is passed as "-" to WebViewActivity and
     * VodCateActivity.
     */
    private String mTabTitle = "-";//区块

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set here and again in onDetach so that onActivityCreated loads data after each attach;
        // dealGetAllData clears it once a load succeeds.
        firstAttachFlag = true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One queue per fragment instance; onDestroy stops it.
        queue = Volley.newRequestQueue(getActivity());
        // Created here so the list is never null when dealGetAllData checks and fills it.
        menuCategoryList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_find, container, false);
        ButterKnife.bind(this, view);
        // Casts the root view, so the root of fragment_main_find must be a LinearLayout or this
        // throws ClassCastException; the added status view is opaque black.
        StatusBarTools.addStatusView(getActivity(), (LinearLayout) view, 0xFF000000);
        pullscrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull always goes through updateAllData, which does nothing once the view is
                // destroyed.
                updateAllData(true);
            }
        });
        // Set only after binding and listener setup, so updateAllData starts requests only while
        // the bound views exist.
        viewDestoryFlag = false;
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Called when the fragment is shown or hidden with show/hide; only showing logs the
        // bottom-navigation click for this page.
        if (!hidden) {
            //界面可见情况下
            BuryUtils.buryPoint(getActivity(), "底导航", "-", "-", "点击", mBasePage);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After a successful load the flag is false, so a new view created without a detach in
        // between does not reload here; only a pull does.
        if (firstAttachFlag) {
            updateAllData(false);
        }
    }

    private void updateAllData(boolean refreshFlag) {
        if (!viewDestoryFlag) {
            getAllData(refreshFlag);
        }
    }

    private void getAllData(final boolean refreshFlag) {
        GetJsonData<MenuCategory> getJsonData = new GetJsonData<>();
        getJsonData.setOnGetDataListener(new GetDataListener<MenuCategory>() {
            @Override
            public void onGetStarted() {
                // The loading state (status 1) appears only when nothing is loaded yet, so a pull
                // refresh over existing grids keeps them visible.
                if (menuCategoryList == null || menuCategoryList.size() == 0) {
                    loadingView.setStatus(1);
                }
            }

            @Override
            public void onGetCompleted(GetDataResult result, MenuCategory data) {
                // The response can arrive after onDestroyView, when the bound fields are already
                // null, so the result is dropped.
                if (isViewDestroyed()) {
                    return;
                }
                if (result.isSuccess()) {
                    // The pull indicator is ended on both success and failure; the null check
                    // covers a refresh view that is not bound.
                    if (pullscrollview != null) {
                        pullscrollview.onRefreshComplete();
                    }
                    dealGetAllData(data);
                } else {
                    if (pullscrollview != null) {
                        pullscrollview.onRefreshComplete();
                    }
                    // On failure any grids already built stay in llContainer, and only the loading
                    // view changes to status 3.
                    loadingView.setStatus(3);
                }
            }
        });
        // The endpoint comes from the config id "feed.pre.api.url", and the body carries FeedApi's
        // menu-category JSON under the form key "json".
        String url = ConfigManager.instance().getUrlById("feed.pre.api.url");
        String jsonValue = FeedApi.getMenuCateGoryJsonValue();
        getJsonData.post(queue, url, GetJsonData.getPostParam("json", jsonValue), MenuCategory.class);
    }

    protected void dealGetAllData(MenuCategory menuCategory) {
        // Null content or an empty category array both set status 2 and leave any earlier grids
        // untouched.
        if (menuCategory.getContent() == null) {
            loadingView.setStatus(2);
            return;
        }
        if (menuCategory.getContent().getMenuCategory() == null || menuCategory.getContent().getMenuCategory().length == 0) {
            loadingView.setStatus(2);
        } else {
            // Both the list and the container are cleared before refilling, so a refresh replaces
            // the grids instead of adding to them: three categories loaded twice give three grids,
            // not six.
            if (menuCategoryList != null && menuCategoryList.size() > 0) {
                menuCategoryList.clear();
                llContainer.removeAllViews();
            }
            menuCategoryList.addAll(Arrays.asList(menuCategory.getContent().getMenuCategory()));
            int menuListCount = menuCategoryList.size();
            // updateMenuView skips categories without items, so there can be fewer grids than
            // menuListCount.
            for (int i = 0; i < menuListCount; i++) {
                updateMenuView(menuCategoryList.get(i));
            }
            loadingView.setStatus(0);
            // This is the only place the flag is cleared, so the automatic load in
            // onActivityCreated repeats until some load succeeds.
            firstAttachFlag = false;
        }
    }

    /**
     * Builds one category block, a title and a grid of its items, and appends it to llContainer; a
     * category with null or no items adds nothing.
     */
    private void updateMenuView(final MenuCategoryItem menuCategoryItem) {
        if (menuCategoryItem.getMenuItems() == null || menuCategoryItem.getMenuItems().length == 0) {
            return;
        }
        // Inflated without a parent, so the block gets llContainer's default layout params when it
        // is added below.
        View menuView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_fragment_find_menu_list, null);
        //category
        TextView tvCategoryName = (TextView) menuView.findViewById(R.id.fragment_find_menu_category_name);
        // An empty title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(menuCategoryItem.getTitle())) {
            tvCategoryName.setText(menuCategoryItem.getTitle());
        }
        //menuItems
        MyGridView gridMenu = (MyGridView) menuView.findViewById(R.id.fragment_find_menu_grid);
        // Copied into a final list so the click listener can index it with the grid position.
        final ArrayList<MenuItem> menuItems = new ArrayList<>();
        menuItems.addAll(Arrays.asList(menuCategoryItem.getMenuItems()));
        MyListAdapter<MenuItem> adapter = new MyListAdapter(getActivity(), FindMenuItemViewGrid.class, menuItems);
        gridMenu.setAdapter(adapter);
        gridMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items without a target only log at debug level: there is no navigation and no
                // analytics event.
                if (menuItems.get(position).getTargetView() == null) {
                    Logger.d("getTargetView() == null");
                    return;
                }
                // Set before OnMenuItemClick because that method passes mPageTitle to the screen
                // it starts.
                mPageTitle = menuCategoryItem.getTitle() + "_" + menuItems.get(position).getTargetView().getTitle();
                OnMenuItemClick(menuItems.get(position).getTargetView());
                BuryUtils.buryPoint(getActivity(), mBasePage, mPageTitle, "-", "点击", mPageTitle);
                Log.d("flag--", "onItemClick(MainFindFragment.java:202)-->>页面：" + mBasePage + " 栏目：" + mPageTitle);
            }
        });
        adapter.notifyDataSetChanged();
        llContainer.addView(menuView);
    }

    /**
     * Routes a tap by target. A params id of "live" or "expose" (any case) goes to the host
     * MainActivity, and that cast requires the host to be a MainActivity. Otherwise an empty
     * flavor does nothing, "webview" opens the params link URL, a params id of exactly "vod" opens
     * VodCateActivity, and anything else opens SubMainActivity.
     */
    protected void OnMenuItemClick(MenuTargetView mTargetView) {
        // Null params give a null type, and equalsIgnoreCase(null) returns false, so such targets
        // fall through to the flavor checks.
        String type = mTargetView.getParams() == null ? null : mTargetView.getParams().getId();
        if ("live".equalsIgnoreCase(type) || "expose".equalsIgnoreCase(type)) {
            ((MainActivity) getActivity()).forIndexMenuClick(mTargetView);
        } else {
            if (TextUtils.isEmpty(mTargetView.getFlavor())) {
                return;
            }
            if (mTargetView.getFlavor().equals("webview")) {
                WebViewActivity.gotoWebActivity(getActivity(), mTargetView.getParams().getLinkUrl(), mTargetView.getTitle(), mBasePage, mPageTitle, mTabTitle);
            } else {
                //视频点播
                if (mTargetView.getParams() != null && "vod".equals(mTargetView.getParams().getId())) {
                    VodCateActivity.goToVideoCateActivity(getActivity(), mTargetView, mBasePage, mPageTitle, mTabTitle);
                } else {
                    Intent intent = new Intent(getActivity(), SubMainActivity.class);
                    // SubMainActivity receives the whole target under "INTENT_KEY_PARAM", together
                    // with the analytics page, title and tab values.
                    intent.putExtra("INTENT_KEY_PARAM", mTargetView);
                    intent.putExtra("page", mBasePage);
                    intent.putExtra("pagetTitle", mPageTitle);
                    intent.putExtra("tabTitle", "-");
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Re-arms the first-load flag so that the next attach loads data again in
        // onActivityCreated.
        firstAttachFlag = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields; setting the flag afterwards keeps updateAllData from
        // starting requests with no views.
        ButterKnife.unbind(this);
        viewDestoryFlag = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The queue made in onCreate is stopped here, which ends its dispatcher threads.
        queue.stop();
    }
}
