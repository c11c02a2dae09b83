/*
 * Shows the expose section as a tab strip over a pager of content fragments. onCreate binds the
 * views, attaches an adapter over two shared lists and asks for the "expose" category. The
 * response travels from getCatorage through dealCategory into initSlideCategoryData, which refills
 * the fragment and title lists together and refreshes the pager and tabs. The publish button
 * builds post targets from the same category and opens the publish screen with request code 9; a
 * successful return from that screen makes every post-list page reload. isDestroyView keeps the
 * network callback from touching views after onDestroy.
 */
package com.welravio.app.shitai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.testpic.PublishedActivity;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.adapter.MyFragmentPagerAdatper;
import com.welravio.app.shitai.bean.category.Category;
import com.welravio.app.shitai.bean.category.CategoryItem;
import com.welravio.app.shitai.bean.menu.MenuTargetView;
import com.welravio.app.shitai.bean.menu.Params;
import com.welravio.app.shitai.common.MyLog;
import com.welravio.app.shitai.fragment.FilterGirdContentFragment;
import com.welravio.app.shitai.fragment.GridContentFragment;
import com.welravio.app.shitai.fragment.LineContentFragment;
import com.welravio.app.shitai.fragment.ListContentFragment;
import com.welravio.app.shitai.fragment.PostListContentFragment;
import com.welravio.app.shitai.fragment.RouteContentFragment;
import com.welravio.app.shitai.fragment.TripCotentFragment;
import com.welravio.app.shitai.model.DataProviderCategory;
import com.welravio.app.shitai.model.DataProviderListener;
import com.welravio.app.shitai.net.GetDataResult;
import com.welravio.app.shitai.utils.BuryUtils;
import com.welravio.app.shitai.utils.ToastUtil;
import com.welravio.app.shitai.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class MainExposeActivity extends FragmentActivity {

    @Bind(R.id.tab_layout)
    SlidingTabLayout tabLayout;
    @Bind(R.id.pager)
    ViewPager pager;
    @Bind(R.id.loading_view)
    LoadingView loadingView;
    @Bind(R.id.iv_publish)
    ImageView ivPublish;

    /**
     * Pages and their tab titles are kept index-aligned, so entry i of pageTitles labels entry i
     * of pageFragments. Both lists are handed to the adapter once and are afterwards only refilled
     * in place.
     */
    private List<Fragment> pageFragments;
    private List<String> pageTitles;
    private MyFragmentPagerAdatper pageAdapter;
    private RequestQueue queue;
    /**
     * Last category received, used by postMoments. It stays null until the first successful load,
     * and in that case publishing shows the not-found toast.
     */
    private Category mCategory;
    private Activity mActivity;
    /**
     * This menu id is stamped into each page's params and arguments, and it is sent with the
     * publish intent.
     */
    private String curMenuId = "expose";

    /**
     * Set in onDestroy. A category response that arrives later is ignored, because unbind has
     * already nulled the view fields.
     */
    private boolean isDestroyView = false;
    private String mTabTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main_news);
        mActivity = this;
        queue = Volley.newRequestQueue(this);

        pageFragments = new ArrayList<>();
        pageTitles = new ArrayList<>();
        // Binding must come before the adapter and tab setup below, which use pager and tabLayout.
        // The two lists must exist before the adapter is built around them.
        ButterKnife.bind(this);
        pageAdapter = new MyFragmentPagerAdatper(getSupportFragmentManager(), pageFragments, pageTitles);
        pager.setAdapter(pageAdapter);
        tabLayout.setViewPager(pager);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The remembered title is also passed to post-list pages created later, as their
                // page title.
                mTabTitle = pageTitles.get(position);
                BuryUtils.buryPoint(MainExposeActivity.this, "报料", "报料", mTabTitle, "点击", mTabTitle);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        findViewById(R.id.iv_actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Loading starts at once, and the pager has no pages until the response is handled.
        getExposedDate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Each state save starts another category request, which rebuilds the pages when it
        // returns.
        getExposedDate();
    }

    /**
     * Builds the request target for the native "expose" category menu and hands it to getCatorage.
     */
    private void getExposedDate() {
        MenuTargetView menuTarget = new MenuTargetView();
        Params params = new Params();
        params.setId("expose");
        menuTarget.setParams(params);
        menuTarget.setType("native");
        menuTarget.setFlavor("category");
        getCatorage(menuTarget);
    }


    /**
     * Runs the request on this activity's queue. The loading view is set to status 1 when the
     * request starts and to status 3 when it fails. A successful result is passed on to
     * dealCategory.
     */
    private void getCatorage(MenuTargetView targetView) {
        DataProviderCategory.getInstance().getCategory(queue, new DataProviderListener<Category>() {
            @Override
            public void onGetStarted() {
                loadingView.setStatus(1);
            }

            @Override
            public void onGetCompleted(GetDataResult result, Category data) {
                if (isDestroyView) {
                    return;
                }
                if (result.isSuccess()) {
                    dealCategory(data);
                } else {
                    loadingView.setStatus(3);
                }
            }
        }, targetView);
    }

    /**
     * Checks the response in this order: null content gives status 2; an empty type, or a null or
     * empty item array, gives status 3; "slide" builds the pages and gives status 0; any other
     * type except "filter" gives status 2. The tab strip is hidden when exactly one page was
     * built, while two listContent items, for example, yield two pages with visible tabs.
     */
    private void dealCategory(Category mCategory) {
        this.mCategory = mCategory;
        if (mCategory.getContent() == null) {
            loadingView.setStatus(2);
            return;
        }
        String flaver = mCategory.getContent().getType();
        if (TextUtils.isEmpty(flaver)) {
            loadingView.setStatus(3);
            return;
        }
        CategoryItem[] categoryItems = mCategory.getContent().getItems();
        if (categoryItems == null || categoryItems.length <= 0) {
            loadingView.setStatus(3);
            return;
        }
        if (flaver.equals("slide")) {
            CategoryItem[] items = mCategory.getContent().getItems();
            if (items == null) {
                loadingView.setStatus(3);
            }
            initSlideCategoryData(items);
            if (pageFragments.size() == 1) {
                tabLayout.setVisibility(View.GONE);
                loadingView.setStatus(0);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
                loadingView.setStatus(0);
            }
        } else if (flaver.equals("filter")) {
            // filter categories leave the loading view as it is
        } else {
            loadingView.setStatus(2);
        }
    }

    /**
     * Turns each item into a page according to its params flavor. Null items, items without a
     * flavor and unknown flavors are skipped, so there can be fewer pages than items. Each page
     * gets its params and the menu id under INTENT_KEY_PARAM and INTENT_KEY_MENU_ID, except
     * travelContent pages, which get no arguments.
     */
    private void initSlideCategoryData(CategoryItem[] items) {
        String mCurMenuId = curMenuId;
        Log.d("flag--", "initSlideCategoryData(MainExposeFragment.java:202)-->>mCurMenuId = " + mCurMenuId + " category items=" + items.length + " fragments=" + null);
        // Pages are collected into temporary lists first, so the shared lists change in one step.
        // Each fragment is added together with its title, which keeps the indexes aligned for
        // onTabSelect.
        List<Fragment> tempFragment = new ArrayList<Fragment>();
        List<String> tempTag = new ArrayList<String>();
        for (CategoryItem item : items) {
            if (item == null) {
                continue;
            }
            String flavor = item.getParams().getFlavor();
            if (flavor == null) {
                continue;
            }
            if (flavor.equals("listContent")) {
                Fragment fragment = new ListContentFragment();
                Bundle bargs = new Bundle();
                // Under the "video" menu a list page uses its own id as its menu id; under any
                // other menu it takes the current menu id.
                if (mCurMenuId.equals("video")) {
                    item.getParams().setMenuId(item.getParams().getId());
                } else {
                    item.getParams().setMenuId(mCurMenuId);
                }

                bargs.putSerializable("INTENT_KEY_PARAM", item.getParams());
                bargs.putString("INTENT_KEY_MENU_ID", mCurMenuId);
                fragment.setArguments(bargs);
                tempFragment.add(fragment);
                tempTag.add(item.getTitle());
            } else if (flavor.equals("gridContent")) {
                item.getParams().setMenuId(mCurMenuId);
                Fragment fragment = new GridContentFragment();
                Bundle bargs = new Bundle();
                bargs.putSerializable("INTENT_KEY_PARAM", item.getParams());
                bargs.putString("INTENT_KEY_MENU_ID", mCurMenuId);
                fragment.setArguments(bargs);
                tempFragment.add(fragment);
                tempTag.add(item.getTitle());
            } else if (flavor.equals("postListContent")) {
                Fragment fragment = new PostListContentFragment();
                Bundle bargs = new Bundle();
                item.getParams().setMenuId(mCurMenuId);
                bargs.putSerializable("INTENT_KEY_PARAM", item.getParams());
                bargs.putString("INTENT_KEY_MENU_ID", mCurMenuId);
                // Only post-list pages get posting enabled plus the section and tab labels.
                // pagetTitle holds whichever tab was last selected, and it is null if no tab has
                // been selected yet.
                bargs.putBoolean("FRAGMENT_KEY_POST_ENABLE", true);
                bargs.putString("page", "报料");
                bargs.putString("pagetTitle", mTabTitle);
                bargs.putString("tabTitle", "-");
                fragment.setArguments(bargs);
                tempFragment.add(fragment);
                tempTag.add(item.getTitle());
            } else if (flavor.equals("routeContent")) {
                Fragment fragment = new RouteContentFragment();
                Bundle bargs = new Bundle();
                bargs.putSerializable("INTENT_KEY_PARAM", item.getParams());
                bargs.putString("INTENT_KEY_MENU_ID", mCurMenuId);
                fragment.setArguments(bargs);
                tempFragment.add(fragment);
                tempTag.add(item.getTitle());
            } else if (flavor.equals("lineContent")) {
                Fragment fragment = new LineContentFragment();
                Bundle bargs = new Bundle();
                bargs.putSerializable("INTENT_KEY_PARAM", item.getParams());
                bargs.putString("INTENT_KEY_MENU_ID", mCurMenuId);
                fragment.setArguments(bargs);
                tempFragment.add(fragment);
                tempTag.add(item.getTitle());
            } else if (flavor.equals("travelContent")) {
                Fragment fragment = new TripCotentFragment();
                tempFragment.add(fragment);
                tempTag.add(item.getTitle());
            } else if (flavor.equals("filterGridContent")) {
                Fragment fragment = new FilterGirdContentFragment();
                Bundle bargs = new Bundle();
                // Under the "video" menu the item's menu id is left as it came in; under any other
                // menu it is set to the current menu id.
                if (!mCurMenuId.equals("video")) {
                    item.getParams().setMenuId(mCurMenuId);
                }
                bargs.putSerializable("INTENT_KEY_PARAM", item.getParams());
                bargs.putString("INTENT_KEY_MENU_ID", mCurMenuId);
                fragment.setArguments(bargs);
                tempFragment.add(fragment);
                tempTag.add(item.getTitle());
            } else {
                MyLog.d("flavor=" + flavor + " is not match...");
            }
        }
        // The contents are swapped first, then the adapter is notified before the tab layout, so
        // the tabs are rebuilt from the new page count. Tab 0 is selected afterwards.
        pageFragments.clear();
        pageFragments.addAll(tempFragment);
        pageTitles.clear();
        pageTitles.addAll(tempTag);
        pageAdapter.notifyDataSetChanged();
        tabLayout.notifyDataSetChanged();
        tabLayout.setCurrentTab(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once this flag is set, any response delivered afterwards is dropped. Stopping the queue
        // halts further requests, and unbind nulls the view fields.
        isDestroyView = true;
        queue.stop();
        ButterKnife.unbind(this);
    }

    /**
     * Public entry to the publish flow, using the last loaded category.
     */
    public void post() {
        postMoments(mCategory);
    }

    /**
     * Titles and ids of items 1 to n-1 go into two parallel arrays, so five items give four
     * choices. The starting choice is the current page minus one, clamped at 0: page 3 maps to
     * choice 2, and pages 0 and 1 both map to 0. With a single item or no category, a toast is
     * shown instead of opening the screen.
     */
    private void postMoments(Category mCategory) {
        Intent intent = new Intent(mActivity, PublishedActivity.class);
        String[] items = null;
        String[] targets = null;
        intent.putExtra("INTENT_KEY_POST_TYPE", 0);
        if (mCategory != null && mCategory.getContent() != null && mCategory.getContent().getItems() != null) {
            int size = mCategory.getContent().getItems().length;
            CategoryItem[] categoryItems = mCategory.getContent().getItems();
            if (size > 1) {
                // the first category item is skipped
                items = new String[size - 1];
                targets = new String[size - 1];
                for (int i = 0; i < size - 1; i++) {
                    items[i] = categoryItems[i + 1].getTitle();
                    targets[i] = categoryItems[i + 1].getParams().getId();
                }
            }
        }
        if (items != null && items.length > 0) {
            intent.putExtra("INTENT_KEY_MENU_ID", curMenuId);
            intent.putExtra("INTENT_KEY_PARAM", items);
            intent.putExtra("INTENT_KEY_PARAM_2", targets);
            int pos = pager.getCurrentItem() == 0 ? 0 : (pager.getCurrentItem() - 1);
            intent.putExtra("INTENT_KEY_POS", pos);
            // Request code 9 is matched in onActivityResult to refresh the post lists.
            mActivity.startActivityForResult(intent, 9);
        } else {
            ToastUtil.showToast(mActivity, R.string.sub_main_not_find_type, R.drawable.ic_toast_sad);
        }
    }

    @OnClick(R.id.iv_publish)
    public void onClick(View view) {
        // The publish image is the only view bound to this handler. A click opens the publish
        // screen and records a tracking event.
        if (view.getId() == R.id.iv_publish) {
            postMoments(mCategory);
            BuryUtils.buryPoint(this, "报料", "报料", "", "写报料", "写报料");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the publish screen reloads the post-list pages.
        if (requestCode == 9 && resultCode == RESULT_OK) {
            updatePostListContent();
        }
    }

    /**
     * Forces a full reload on every post-list page currently in the list; other page types are
     * left alone.
     */
    public void updatePostListContent() {
        for (Fragment pageFragment : pageFragments) {
            if (pageFragment instanceof PostListContentFragment) {
                ((PostListContentFragment) pageFragment).forceUpdateAll();
            }
        }
    }
}
