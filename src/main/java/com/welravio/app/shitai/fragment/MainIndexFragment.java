/*
 * Drives the news home tab. Once the activity is created, it binds the views, prepares the
 * gallery, menu and recommend lists, and posts a home-page request through a Volley queue owned by
 * the fragment. Each returned data model item is routed by its type string to the auto-scrolling
 * gallery, the paged menu grid or the fixed recommend list. Filling the recommend list then
 * requests live categories for the two live tiles. Clicks go through toSummaryActivity or
 * onMenuItemClicked, which pick a screen by type, id or flavor and record a tracking point, while
 * two flags decide when a load may start and when a late result is dropped.
 */
package com.welravio.app.shitai.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.MainActivity;
import com.welravio.app.shitai.activity.SearchAllActivity;
import com.welravio.app.shitai.activity.SubMainActivity;
import com.welravio.app.shitai.activity.WebViewActivity;
import com.welravio.app.shitai.activity.diagram.SummaryImageActivity;
import com.welravio.app.shitai.activity.news.SummaryNewsActivity1;
import com.welravio.app.shitai.activity.polling.PollingSummaryActivity;
import com.welravio.app.shitai.activity.special.SpecialSummaryActivity;
import com.welravio.app.shitai.activity.video.VodCateActivity;
import com.welravio.app.shitai.activity.video.VodMultiSummaryActivity;
import com.welravio.app.shitai.activity.video.VodSingleSummaryActivity;
import com.welravio.app.shitai.adapter.IndexRecycleAdapter;
import com.welravio.app.shitai.adapter.MultiTypeItemListAdapter;
import com.welravio.app.shitai.adapter.MyPageAdapter;
import com.welravio.app.shitai.api.ConfigManager;
import com.welravio.app.shitai.api.FeedApi;
import com.welravio.app.shitai.base.BaseFragment;
import com.welravio.app.shitai.bean.ProviderResult;
import com.welravio.app.shitai.bean.category.Category;
import com.welravio.app.shitai.bean.category.CategoryItem;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.bean.content.ContentTargetView;
import com.welravio.app.shitai.bean.homepage.DataModelItems;
import com.welravio.app.shitai.bean.homepage.HomePageData;
import com.welravio.app.shitai.bean.menu.MenuItem;
import com.welravio.app.shitai.bean.menu.MenuTargetView;
import com.welravio.app.shitai.model.DataProviderListener;
import com.welravio.app.shitai.net.GetDataResult;
import com.welravio.app.shitai.net.GetJsonData;
import com.welravio.app.shitai.request.GetJsonListener;
import com.welravio.app.shitai.ui.ContentItemImageView;
import com.welravio.app.shitai.ui.MyIconModel;
import com.welravio.app.shitai.utils.BuryUtils;
import com.welravio.app.shitai.utils.StatusBarTools;
import com.welravio.app.shitai.utils.UIUtils;
import com.welravio.app.shitai.widget.LoadingView;
import com.welravio.app.shitai.widget.MyFixedListView;
import com.welravio.app.shitai.widget.PageGridView;
import com.welravio.app.shitai.widget.RoundNetworkImageView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Bound fields stay null until onActivityCreated runs ButterKnife.bind and are nulled again in
 * onDestroyView, so any code touching them must run between those two calls.
 */
public class MainIndexFragment extends BaseFragment {
    @Bind(R.id.ll_fragment_main_index_container)
    LinearLayout llContainer;
    @Bind(R.id.fragment_index_pullscrollview)
    PullToRefreshScrollView pullScrollview;
    @Bind(R.id.gallery_viewpage)
    AutoScrollViewPager mGallayViewPage;
    @Bind(R.id.gallery_viewpage_indicator)
    CirclePageIndicator mGallayIndicator;
    @Bind(R.id.fragment_index_list)
    MyFixedListView mRecommendFixListView;
    @Bind(R.id.loading_view)
    LoadingView loadingView;
    @Bind(R.id.iv_left)
    RoundNetworkImageView mIvLiveLeft;
    @Bind(R.id.tv_left)
    TextView mTvLeft;

    @Bind(R.id.iv_right)
    RoundNetworkImageView mIvLiveRight;
    @Bind(R.id.tv_right)
    TextView mTvRight;

    private View mRecommendView;
    private Context mContext;
    private RequestQueue queue;
    private ArrayList<MenuItem> mMenuList;
    /**
     * Set on every attach and cleared only after a load that returned at least one data model
     * item. While it is true, each new view requests data as soon as it is set up.
     */
    private boolean firstAttachFlag;
    /**
     * Cleared when a view is inflated and set when it is destroyed. updateAllData and the
     * live-category callback check it so they never touch views that are gone.
     */
    private boolean viewDestoryFlag;

    // image gallery
    private MyPageAdapter<ContentItem> mGalleryAdapter;
    /**
     * Backing list shared with mGalleryAdapter: the adapter and its click handler both read it, so
     * it is refilled in place rather than replaced.
     */
    private ArrayList<ContentItem> mListGallery;
    /**
     * Last non-empty live category array. Index 0 feeds the left tile and index 1, when present,
     * the right tile.
     */
    private CategoryItem[] categoryItems;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        firstAttachFlag = true;
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queue lives from onCreate to onDestroy, longer than any single view, so a request
        // still in flight can complete after the view is gone. This is why the callbacks check the
        // view state first.
        queue = Volley.newRequestQueue(getActivity());
        // Created here, before any request, so onGetStarted can read its size to tell a first load
        // from a refresh.
        dataModelItems = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_index, container, false);
        // The inflated root is cast to LinearLayout here, so the layout's root must be one;
        // 0xFF000000 is opaque black in Android's ARGB colour format.
        StatusBarTools.addStatusView(getActivity(), (LinearLayout) view, 0xFF000000);
        initView(view);
        // Reset for each new view so that loads started from this view are allowed again after an
        // earlier onDestroyView.
        viewDestoryFlag = false;
        return view;
    }

    private void initView(View parent) {
        parent.findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchAllActivity.startActivity(getActivity(), "新闻");
            }
        });
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            // Records the bottom-navigation click only when the tab becomes visible, not when it
            // is hidden.
            BuryUtils.buryPoint(getActivity(), "底导航", "-", "-", "点击", "新闻");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound here rather than in onCreateView, so everything below that touches a
        // bound field must follow this call.
        ButterKnife.bind(this, getView());
        pullScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-to-refresh always reloads the whole page, going through the same
                // view-state check as the first load.
                updateAllData(true);
            }
        });
        // The three init calls create the lists and adapters that dealGetAllData later fills, so
        // they must run before updateAllData. Otherwise the first response would find them null.
        initGalleryView();
        initMenu();//menu grid
        initListView();
        // After a successful load, a view created again without a new attach does not request data
        // here; only pull-to-refresh reloads it.
        if(firstAttachFlag){
            updateAllData(false);
        }
    }

    private void initListView() {
        mRecommendLists = new ArrayList<>();
        mRecommendAdapter = new MultiTypeItemListAdapter(getActivity(),mRecommendLists);
        mRecommendFixListView.setAdapter(mRecommendAdapter);
        mRecommendFixListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int i = position;
                // Positions at or past the list size are ignored, so a row that is not backed by
                // mRecommendLists opens nothing.
                if (i < mRecommendLists.size()) {
                    toSummaryActivity(mRecommendLists.get(i), "列表推荐");
                    BuryUtils.buryPoint(getActivity(), "新闻", "列表推荐", "-", "点击", mRecommendLists.get(i).getTitle());
                }
            }
        });
    }

    private void toLiveSummary(CategoryItem categoryItem) {
        // Only the ids "live" and "broadcast" open a screen; any other id, or an empty one, is a
        // no-op with no tracking.
        String categoryId = categoryItem.getParams().getId();
        if(!TextUtils.isEmpty(categoryId) && categoryId.equals("live")){
            BuryUtils.buryPoint(getActivity(), "新闻", "底部推荐", "-", "点击", "直播");
            startActivity(new Intent(getActivity(), LiveFragment.class));
        } else if(!TextUtils.isEmpty(categoryId) && categoryId.equals("broadcast")){
            BuryUtils.buryPoint(getActivity(), "新闻", "底部推荐", "-", "点击", "广播");
            startActivity(new Intent(getActivity(), BroadCastFragment.class));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, and the flag set next makes later refreshes and the
        // live-category callback skip their work.
        ButterKnife.unbind(this);
        viewDestoryFlag = true;
    }

    @Override
    public void onDestroy() {
        if (queue != null) {
            // Stopping the queue ends this fragment's request processing; it is created per
            // fragment in onCreate, so nothing else uses it.
            queue.stop();
        }
        super.onDestroy();
    }

    private void initGalleryView() {
        // The pager turns pages every 4000 ms. Each page scroll takes three times its normal
        // duration, and the wrap-around from last to first is not animated.
        mGallayViewPage.setInterval(4000);
        mGallayViewPage.setScrollDurationFactor(3);
        mGallayViewPage.setBorderAnimation(false);
        mListGallery = new ArrayList<>();
        // The adapter is built here but only attached to the pager in updateGalleryView, once
        // items exist. The click handler reads the pager's current page at click time to pick the
        // item.
        mGalleryAdapter = new MyPageAdapter<>(getActivity(), ContentItemImageView.class, mListGallery, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = getCurGalleryItemPos();
                toSummaryActivity(mListGallery.get(i), "大图推荐");
                BuryUtils.buryPoint(getActivity(), "新闻", "大图推荐", "-", "点击", mListGallery.get(i).getTitle());
            }
        });
    }

    /**
     * Holds the data model items of the last successful response. It stays empty until then, which
     * onGetStarted uses to decide whether to change the loading view.
     */
    private ArrayList<DataModelItems> dataModelItems;
    private MultiTypeItemListAdapter mRecommendAdapter;
    private ArrayList<ContentItem> mRecommendLists;
    private IndexRecycleAdapter<MenuItem> mMenuAdapter;
    /**
     * Kept parallel to mMenuList: entry i here is the icon model built from mMenuList entry i, so
     * a grid position indexes both.
     */
    private ArrayList<MyIconModel> mPageList;
    @Bind(R.id.pageGrid)
    PageGridView mPageGrid;

    private void initMenu() {
        mMenuList = new ArrayList<>();
        // Only the lists are created; the grid receives data and its click listener in
        // updateMenuView.
        mPageList = new ArrayList<>();

    }

    private void updateAllData(boolean immediately) {
        if (!viewDestoryFlag) {
            getAllData(immediately);
        }
    }

    private void getLiveData() {
        // The success path drops the result if the view is gone, the content is missing or the
        // item array is empty. A failure is ignored, so the tiles keep whatever they showed
        // before.
        mAPI.getLiveCate(new GetJsonListener<Category>() {
            @Override
            public void onStart() {
            }
            @Override
            public void onSuccess(Category data) {
                if (viewDestoryFlag) {
                    return;
                }
                if (data == null || data.getContent() == null) {
                    return;
                }
                CategoryItem[] items = data.getContent().getItems();
                if (items == null || items.length == 0) {
                    return;
                }
                categoryItems = items;
                loadLiveView();


            }
            @Override
            public void onFailed(ProviderResult msg) {
            }
        });
    }

    private void loadLiveView() {
        // The listeners read categoryItems when clicked, not when set, so a later response
        // retargets the tiles without new listeners.
        mIvLiveLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(categoryItems != null && categoryItems[0] != null) {
                    toLiveSummary(categoryItems[0]);
                }
            }
        });
        mIvLiveRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(categoryItems != null && categoryItems.length > 1 && categoryItems[1] != null) {
                    toLiveSummary(categoryItems[1]);
                }
            }
        });
        // Relies on getLiveData having stored a non-empty array. With one item, for example, the
        // left tile is filled; the right tile keeps its old title and image, and its click does
        // nothing because the length check fails.
        mTvLeft.setText(categoryItems[0].getTitle());
        UIUtils.loadImage(mIvLiveLeft, categoryItems[0].getIconUrl(), R.drawable.content_image_test);//加载图片
        if (categoryItems.length > 1) {
            mTvRight.setText(categoryItems[1].getTitle());
            UIUtils.loadImage(mIvLiveRight, categoryItems[1].getIconUrl(), R.drawable.content_image_test);//加载图片
        }
    }

    private void getAllData(boolean immediately) {
        // A new GetJsonData and listener are made per load, so overlapping refreshes each report
        // to their own callback.
        GetJsonData<HomePageData> getJsonData = new GetJsonData<HomePageData>();
        getJsonData.setOnGetDataListener(new DataProviderListener<HomePageData>() {
            @Override
            public void onGetStarted() {
                // The loading view is switched only while nothing has loaded yet, so a refresh
                // over content already shown leaves it alone.
                if (dataModelItems == null || dataModelItems.size() == 0) {
                    loadingView.setStatus(1);
                }
            }

            @Override
            public void onGetCompleted(GetDataResult result, HomePageData data) {
                if (isViewDestroyed()) return;
                // Both branches end the pull-to-refresh animation. On success, status 0 is set
                // first and dealGetAllData may then override it with 2 for empty content.
                if (result.isSuccess()) {
                    loadingView.setStatus(0);
                    // Guarded because unbind nulls this field, and the response can arrive after
                    // the view is destroyed.
                    if (pullScrollview != null) {
                        pullScrollview.onRefreshComplete();
                    }
                    dealGetAllData(data);
                } else {
                    if (pullScrollview != null) {
                        pullScrollview.onRefreshComplete();
                    }
                    loadingView.setStatus(3);
                }
            }
        });

        String urlById = ConfigManager.instance().getUrlById("feed.pre.api.url");
        String homeJsonValue = FeedApi.getHomeJsonValue();
        // The home JSON from FeedApi is sent as the single form parameter "json" to the URL stored
        // under "feed.pre.api.url".
        getJsonData.post(queue, urlById, GetJsonData.getPostParam("json", homeJsonValue), HomePageData.class);
    }

    private void dealGetAllData(HomePageData data) {
        // Missing content or an empty model array sets status 2 and returns early. The old lists
        // stay on screen, and firstAttachFlag stays true so the next view created loads again.
        if (data.getContent() == null) {
            loadingView.setStatus(2);
            return;
        }
        DataModelItems[] items = data.getContent().getDataModel();
        if (items == null || items.length == 0) {
            loadingView.setStatus(2);
            return;
        }
        // The previous items are replaced, not merged, so only the latest response's models are
        // kept.
        if (dataModelItems != null && dataModelItems.size() > 0) {
            dataModelItems.clear();
        }
        dataModelItems.addAll(Arrays.asList(items));
        for (int i = 0; i < dataModelItems.size(); i++) {
           initViewData(dataModelItems.get(i));
        }
        firstAttachFlag = false;

    }

    /**
     * Types other than the three shown are skipped. If two items share a type, the later one wins,
     * because each update method clears its list before refilling it.
     */
    private void initViewData(DataModelItems dataModelItem) {
        if (dataModelItem == null) {
            return;
        }
        if ("topItem".equals(dataModelItem.getType())) {//updateGalleryView
            updateGalleryView(dataModelItem);
        } else if ("menuItem".equals(dataModelItem.getType())) {//menu grid
            updateMenuView(dataModelItem);
        } else if ("recommendItem".equals(dataModelItem.getType())) {//recommend list
            updateRecommendView(dataModelItem);
        }
    }

    private void updateMenuView(DataModelItems item) {
        if (item == null) {
            return;
        }
        MenuItem[] items = item.getMenuItems();
        // An empty menu array leaves the current grid untouched instead of clearing it.
        if (items == null || items.length == 0) {
            return;
        }
        mMenuList.clear();
        mMenuList.addAll(Arrays.asList(items));
        mPageList.clear();
        // Icon models are built in mMenuList order, so the grid position passed to the click
        // listener indexes mMenuList directly.
        for (MenuItem menuItem: mMenuList) {
            MyIconModel myIconModel = new MyIconModel(getContext(),menuItem.getTitle(),menuItem.getIcon());
            mPageList.add(myIconModel);
        }
        mPageGrid.setData(mPageList);
        // The listener is replaced on each update and reads mMenuList at click time, so it always
        // matches the latest menu.
        mPageGrid.setOnItemClickListener(new PageGridView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MenuItem menuItem = mMenuList.get(position);
                onMenuItemClicked(menuItem.getTargetView());
                //直播、分类、爆料、报料不在此埋点
                String title = menuItem.getTargetView().getTitle();
                if(!("直播".equals(title) || "分类".equals(title) || "爆料".equals(title) || "报料".equals(title))){
                    BuryUtils.buryPoint(getActivity(), "新闻", "-", "-", "点击", menuItem.getTargetView().getTitle());
                }
            }
        });
    }

    protected void onMenuItemClicked(MenuTargetView targetView) {
        // The checks run in order, and the first match wins. Ids broadcast, activitylive, live,
        // expose and find, in any case, are handed to the host, which must be a MainActivity for
        // this cast. An empty flavor then stops, the flavor "webview" opens a web page, and the id
        // "vod" opens the video category. Anything else opens SubMainActivity. For example, id
        // "VOD" with flavor "list" reaches SubMainActivity, because the vod test is
        // case-sensitive, and a "vod" item with an empty flavor opens nothing.
        String id = targetView.getParams() != null ? targetView.getParams().getId() : null;
        // 菜单推荐
        if ("broadcast".equalsIgnoreCase(id) || "activitylive".equalsIgnoreCase(id) || "live".equalsIgnoreCase(id) || "expose".equalsIgnoreCase(id) || "find".equalsIgnoreCase(id)) {
            ((MainActivity)getActivity()).forIndexMenuClick(targetView);
            return;
        }
        // 判断flavor，空或空字符串不跳转
        if (TextUtils.isEmpty(targetView.getFlavor())) {
            return;
        }
        // 跳转webview
        if (targetView.getFlavor().equals("webview")) {
            WebViewActivity.gotoWebActivity(getActivity(), targetView.getParams().getLinkUrl(), targetView.getTitle(), "新闻", "-", "-");
            return;
        }
        if(targetView.getParams() != null && "vod".equals(targetView.getParams().getId())){//点播
            VodCateActivity.goToVideoCateActivity(getActivity(),targetView, "新闻", "-", "-");
            return;
        }
        // 跳转分类
        Intent intent = new Intent(getActivity(), SubMainActivity.class);
        // SubMainActivity receives the whole target under "INTENT_KEY_PARAM", together with the
        // menu title and the page label.
        intent.putExtra("INTENT_KEY_PARAM", targetView);
        intent.putExtra("menuTitle", targetView.getTitle());
        intent.putExtra("page", "新闻");
        startActivity(intent);
    }

    private void updateGalleryView(DataModelItems item) {
        if (item == null) {
            return;
        }
        ContentItem[] items = item.getItems();
        // An empty gallery array keeps the current pages rather than blanking the pager.
        if (items == null || items.length == 0) {
            return;
        }
        mListGallery.clear();
        mListGallery.addAll(Arrays.asList(items));
        // The adapter is attached on each update, and the indicator is bound to the pager, before
        // both are notified. Auto-scroll then starts, or restarts, with the new pages.
        mGallayViewPage.setAdapter(mGalleryAdapter);
        mGallayIndicator.setViewPager(mGallayViewPage);
        mGalleryAdapter.notifyDataSetChanged();
        mGallayIndicator.notifyDataSetChanged();
        mGallayViewPage.startAutoScroll();
    }

    private int getCurGalleryItemPos() {
        // Returns -1 when the pager field is null, as it is after unbind.
        return mGallayViewPage != null ? mGallayViewPage.getCurrentItem() : -1;
    }

    private void updateRecommendView(DataModelItems item) {
        if (item == null) {
            return;
        }
        if (item.getItems() == null || item.getItems().length == 0) {
            return;
        }
        mRecommendLists.clear();
        mRecommendLists.addAll(Arrays.asList(item.getItems()));
        mRecommendAdapter.notifyDataSetChanged();
        // Live categories are requested only after a recommend item with content arrives, so a
        // response without one leaves the live tiles as they were.
        getLiveData();
    }

    private TextView getDividerView() {
        TextView tvDivider = new TextView(getActivity());
        tvDivider.setBackgroundColor(getResources().getColor(R.color.color_f0f0f0));
        return tvDivider;
    }

    /**
     * 根据不同type跳转不同的页面
     *
     * @param item    点击的每一栏
     * @param section 位置（栏目），列表推荐/大图推荐/...
     */
    protected void toSummaryActivity(ContentItem item, String section) {
        // The target's id, type and menu id are read before the type check, so an item must carry
        // a target view even if its type is null.
        ContentTargetView target = item.getTargetView();
        String id = target.getId();
        String type = target.getType();
        String tagid = target.getMenuId();
        // A null type returns before tracking, so such a click records nothing.
        if (type == null)
            return;
        Log.d("flag--", "(MainIndexFragment.java:504)-->>" + "页面：新闻  栏目：" + section + " 位置：- 事件：" + item.getTitle());
        BuryUtils.buryPoint(getActivity(), "新闻", section, "-", "点击", item.getTitle());
        // Types are compared ignoring case, except "web", which must match exactly. A "player"
        // item whose show type is neither "video" nor "multiVideo" is tracked but opens nothing.
        if (type.equalsIgnoreCase("news")) {
            SummaryNewsActivity1.gotoSummaryNewsActivity(getActivity(), id, tagid, "新闻", section, "-", false);
        } else if (type.equalsIgnoreCase("photo")) {
            SummaryImageActivity.gotoSummaryImageActivity(getActivity(), id, tagid, "新闻", section, "-");
        } else if (type.equalsIgnoreCase("player")) {
            if ("video".equals(item.getShowType())) {
                VodSingleSummaryActivity.goToVodSingleActivity(getActivity(), tagid, id, "新闻", section, "-");
            } else if ("multiVideo".equals(item.getShowType())) {
                VodMultiSummaryActivity.goToVodMultiActivity(getActivity(), tagid, id, "新闻", section, "-");
            }
        } else if (type.equals("web")) {
            // The first thumbnail, if any, goes to the web page as its image.
            String[] thumbs = item.getThumbUrls();
            WebViewActivity.gotoWebActivity(getActivity(), (thumbs != null && thumbs.length > 0) ? thumbs[0] : null, item.getTitle(), target.getLinkUrl(),target.getId(),true, "新闻", section, "-");
        } else if (type.equalsIgnoreCase("spotlight")) {
            // Spotlight pages get only the id and section, with no menu id, unlike the other
            // content types.
            SpecialSummaryActivity.gotoSpecialSummaryActivity(getActivity(), id, "新闻", section);
        } else if (type.equalsIgnoreCase("polling")) {
            PollingSummaryActivity.gotoPollingSummaryActivity(getActivity(), id, tagid, "新闻", section, "-");
        }
    }
}
