/*
 * Shows a tabbed page whose tabs come from a category list loaded over the network. onCreate makes
 * the Volley queue and the two lists that onCreateView hands to the pager adapter.
 * onActivityCreated then requests the category for menu id "expose", and the callback passes it to
 * dealCategory. For a "slide" category, initSlideCategoryData turns each item into a child
 * fragment and a title and refills those same lists in place, so the adapter and tab strip show
 * the new pages once notified. The stored category is later reused by postMoments to fill the
 * publish screen's list of types.
 */
package com.welravio.app.shitai.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.welravio.app.shitai.base.BaseFragment;
import com.welravio.app.shitai.bean.category.Category;
import com.welravio.app.shitai.bean.category.CategoryItem;
import com.welravio.app.shitai.bean.menu.MenuTargetView;
import com.welravio.app.shitai.bean.menu.Params;
import com.welravio.app.shitai.common.MyLog;
import com.welravio.app.shitai.model.DataProviderCategory;
import com.welravio.app.shitai.model.DataProviderListener;
import com.welravio.app.shitai.net.GetDataResult;
import com.welravio.app.shitai.utils.BuryUtils;
import com.welravio.app.shitai.utils.StatusBarTools;
import com.welravio.app.shitai.utils.ToastUtil;
import com.welravio.app.shitai.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部-->>报料fragment
 */
public class MainExposeFragment extends BaseFragment {
    @Bind(R.id.tab_layout)
    SlidingTabLayout tabLayout;

    @Bind(R.id.pager)
    ViewPager pager;

    @Bind(R.id.loading_view)
    LoadingView loadingView;


    @Bind(R.id.iv_publish)
    ImageView ivPublish;

    @Bind(R.id.iv_actionbar_back)
    ImageView iv_actionbar_back;


    /**
     * Built once in onCreateView over pageFragments and pageTitles; later loads only tell it to
     * refresh and never replace it.
     */
    private MyFragmentPagerAdatper pageAdapter;
    /**
     * Created in onCreate and kept as the same instance, because the adapter holds it;
     * initSlideCategoryData swaps its contents, and it always has the same length as pageTitles.
     */
    private List<Fragment> pageFragments;
    private List<String> pageTitles;

    /**
     * Sent as the id of the category request and copied into every child page's arguments and into
     * the publish intent.
     */
    private String curMenuId = "expose";


    /**
     * Set in onAttach; postMoments uses it to build the intent, start PublishedActivity and show
     * the toast.
     */
    private Activity mActivity;
    private RequestQueue queue;
    /**
     * Last category passed to dealCategory, kept so postMoments can list its items; null until a
     * load succeeds.
     */
    private Category mCategory;
    /**
     * Written only by the tab-select listener, so it is still null when the first pages are built
     * and handed to PostListContentFragment.
     */
    private String mTabTitle;//保存报料下的tablayout对应的title

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mActivity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The queue lives as long as the fragment and is stopped in onDestroy.
        queue = Volley.newRequestQueue(getActivity());

        // Both lists must exist before onCreateView, which passes them to the adapter.
        pageFragments = new ArrayList<>();
        pageTitles = new ArrayList<>();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_news, container, false);

        ButterKnife.bind(this, view);
        // This cast needs the root of the inflated layout to be a LinearLayout.
        StatusBarTools.addStatusView(getActivity(), (LinearLayout) view, Color.BLACK);
        iv_actionbar_back.setVisibility(View.GONE);


        pageAdapter = new MyFragmentPagerAdatper(getChildFragmentManager(), pageFragments, pageTitles);
        pager.setAdapter(pageAdapter);
        // The pager already has its adapter here, so the tab strip can read its pages and titles.
        tabLayout.setViewPager(pager);

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The position indexes pageTitles, which matches the pager pages because both
                // lists are filled by the same loop.
                mTabTitle = pageTitles.get(position);
                BuryUtils.buryPoint(getActivity(), "报料", "报料", mTabTitle, "点击", mTabTitle);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        return view;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Only becoming visible records the event; hiding records nothing.
        if (!hidden) {
            BuryUtils.buryPoint(getActivity(), "底导航", "-", "-", "点击", "报料");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Describes the menu to load: id "expose", type "native", flavor "category".
        MenuTargetView targetView2 = new MenuTargetView();
        Params params2 = new Params();
        params2.setId(curMenuId);
        targetView2.setParams(params2);
        targetView2.setType("native");
        targetView2.setFlavor("category");

        // Runs after onCreateView, so loadingView, pager and tabLayout are already bound when the
        // callbacks use them.
        getCatorage(targetView2);

    }


    /**
     * 根据id获取栏目
     *
     * @param menuTarget
     */
    private void getCatorage(final MenuTargetView menuTarget) {
        DataProviderCategory.getInstance().getCategory(queue, new DataProviderListener<Category>() {
            @Override
            public void onGetStarted() {
                loadingView.setStatus(1);
            }

            @Override
            public void onGetCompleted(GetDataResult result, Category data) {
                // Results arriving after the view is gone are dropped, because unbind has already
                // nulled the bound views.
                if (isViewDestroyed()) return;
                if (result.isSuccess()) {
                    dealCategory(data);
                } else {
                    loadingView.setStatus(3);
                }
            }
        }, menuTarget);


    }

    private void dealCategory(Category category) {
        mCategory = category;
        // Checks run in order: no content sets status 2; an empty type, or a null or empty item
        // array, sets status 3.
        if (mCategory.getContent() == null) {
            loadingView.setStatus(2);
            return;
        }

        String categoryType = mCategory.getContent().getType();
        if (TextUtils.isEmpty(categoryType)) {
            loadingView.setStatus(3);
            return;
        }

        CategoryItem[] categoryItems = mCategory.getContent().getItems();
        if (categoryItems == null || categoryItems.length <= 0) {
            loadingView.setStatus(3);
            return;
        }

        if (categoryType.equals("slide")) {
            CategoryItem[] items = mCategory.getContent().getItems();
            if (items == null) {
                loadingView.setStatus(3);
            }

            initSlideCategoryData(items);

            // With exactly one page the tab strip is hidden; with two or more it is shown, and
            // status 0 is set either way.
            if (pageFragments.size() == 1) {
                tabLayout.setVisibility(View.GONE);
                loadingView.setStatus(0);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
                loadingView.setStatus(0);
            }
        } else if (categoryType.equals("filter")) {

        } else {
            // Any type other than "slide" and "filter" sets status 2.
            loadingView.setStatus(2);
        }
    }


    /**
     * 根据栏目项的flavor创建对应的fragment和tab标题
     *
     * @param items
     */
    private void initSlideCategoryData(CategoryItem[] items) {
        // A local copy of the menu id, read by every branch below.
        final String curMenuId = this.curMenuId;
        final int itemCount = items.length;

        Log.d("flag--","initSlideCategoryData(MainExposeFragment.java:202)-->>mCurMenuId = " + curMenuId + " category items=" + itemCount + " fragments=" + null);

        List<Fragment> fragmentList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();

        // Null items and items with a null flavor are skipped, and unknown flavors only log, so
        // there can be fewer pages than items.
        for (CategoryItem item : items) {
            if (item == null)
                continue;

            String flavor = item.getParams().getFlavor();//对应类型
            if (flavor == null)
                continue;

            if (flavor.equals("listContent")) {
                Fragment listContentFragment = new ListContentFragment();
                Bundle bundle = new Bundle();
                // For listContent the menu id is the item's own id when the current menu is
                // "video"; otherwise it is curMenuId.
                if (curMenuId.equals("video")) {
                    item.getParams().setMenuId(item.getParams().getId());
                } else {
                    item.getParams().setMenuId(curMenuId);
                }

                bundle.putSerializable("INTENT_KEY_PARAM", item.getParams());
                bundle.putString("INTENT_KEY_MENU_ID", curMenuId);

                listContentFragment.setArguments(bundle);

                fragmentList.add(listContentFragment);
                titleList.add(item.getTitle());
            } else if (flavor.equals("gridContent")) {
                item.getParams().setMenuId(curMenuId);

                Fragment fragment = new GridContentFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("INTENT_KEY_PARAM", item.getParams());
                bundle.putString("INTENT_KEY_MENU_ID", curMenuId);
                fragment.setArguments(bundle);

                fragmentList.add(fragment);
                titleList.add(item.getTitle());
            } else if (flavor.equals("postListContent")) {
                Fragment postListFragment = new PostListContentFragment();
                Bundle b = new Bundle();
                item.getParams().setMenuId(curMenuId);
                b.putSerializable("INTENT_KEY_PARAM", item.getParams());
                b.putString("INTENT_KEY_MENU_ID", curMenuId);
                // Only post-list pages get these extra flags and the "报料" page name, along with
                // mTabTitle as it is at build time.
                b.putBoolean("FRAGMENT_KEY_POST_ENABLE", true);
                b.putString("page", "报料");
                b.putString("pagetTitle", mTabTitle);
                b.putString("tabTitle", "-");
                postListFragment.setArguments(b);
                fragmentList.add(postListFragment);
                titleList.add(item.getTitle());

            } else if (flavor.equals("routeContent")) {

                Fragment trafficContentFragment = new RouteContentFragment();
                Bundle b2 = new Bundle();
                b2.putSerializable("INTENT_KEY_PARAM", item.getParams());
                b2.putString("INTENT_KEY_MENU_ID", curMenuId);
                trafficContentFragment.setArguments(b2);
                fragmentList.add(trafficContentFragment);
                titleList.add(item.getTitle());

            } else if (flavor.equals("lineContent")) {
                Fragment circleFragment = new LineContentFragment();
                Bundle b = new Bundle();
                b.putSerializable("INTENT_KEY_PARAM", item.getParams());
                b.putString("INTENT_KEY_MENU_ID", curMenuId);
                circleFragment.setArguments(b);

                fragmentList.add(circleFragment);
                titleList.add(item.getTitle());
            } else if (flavor.equals("travelContent")) {
                // Travel pages are created with no arguments.
                fragmentList.add(new TripCotentFragment());
                titleList.add(item.getTitle());
            } else if (flavor.equals("filterGridContent")) {
                Fragment filterGridFragment = new FilterGirdContentFragment();
                Bundle b2 = new Bundle();
                // For filterGridContent the item's menu id is left unchanged when the current menu
                // is "video".
                if (!curMenuId.equals("video")) {
                    item.getParams().setMenuId(curMenuId);
                }
                b2.putSerializable("INTENT_KEY_PARAM", item.getParams());
                b2.putString("INTENT_KEY_MENU_ID", curMenuId);
                filterGridFragment.setArguments(b2);
                fragmentList.add(filterGridFragment);
                titleList.add(item.getTitle());
            }
            else {
                MyLog.d("flavor=" + flavor + " is not match...");
            }
        }

        // The lists are refilled in place instead of replaced, because the adapter keeps a
        // reference to these exact instances.
        pageFragments.clear();
        pageFragments.addAll(fragmentList);

        pageTitles.clear();
        pageTitles.addAll(titleList);

        pageAdapter.notifyDataSetChanged();
        tabLayout.notifyDataSetChanged();
        // After a refresh, the first tab is selected.
        tabLayout.setCurrentTab(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue made in onCreate, so it no longer dispatches requests.
        queue.stop();
    }

    /**
     * Same as the publish click, but with no tracking event.
     */
    public void post() {
        postMoments(mCategory);
    }


    private void postMoments(Category category) {
        Intent intent = new Intent(mActivity, PublishedActivity.class);
        intent.putExtra("INTENT_KEY_POST_TYPE", 0);
        String[] titles = null;
        String[] ids = null;
        // Item 0 is left out and items 1 onward fill titles and ids; for example, 4 items give
        // arrays of length 3 from items[1..3]. A null item leaves null at its slot, and fewer than
        // 2 items leave both arrays null.
        if (category != null && category.getContent() != null && category.getContent().getItems() != null) {
            int length = category.getContent().getItems().length;
            CategoryItem[] items = category.getContent().getItems();
            if (length > 1) {
                titles = new String[length - 1];
                ids = new String[length - 1];
                for (int i = 0; i < length - 1; i++) {
                    if (items[i + 1] == null) continue;
                    titles[i] = items[i + 1].getTitle();
                    ids[i] = items[i + 1].getParams().getId();
                }
            }
        }

        // With no titles, the toast is shown and nothing is started.
        if (titles != null && titles.length > 0) {
            intent.putExtra("INTENT_KEY_MENU_ID", curMenuId);
            intent.putExtra("INTENT_KEY_PARAM", titles);
            intent.putExtra("INTENT_KEY_PARAM_2", ids);
            // Shifts the page index down by one to match the arrays that drop item 0: page 2 gives
            // 1, and pages 0 and 1 both give 0.
            intent.putExtra("INTENT_KEY_POS", pager.getCurrentItem() == 0 ? 0 : pager.getCurrentItem() - 1);
            // Started on the host activity with request code 9, so the result goes to the
            // activity's onActivityResult and not to this fragment.
            mActivity.startActivityForResult(intent, 9);
        } else {
            ToastUtil.showToast(mActivity, R.string.sub_main_not_find_type, R.drawable.ic_toast_sad);
        }
    }

    @OnClick(R.id.iv_publish)
    public void onClick(View view) {
        if (view.getId() == R.id.iv_publish) {
            postMoments(mCategory);
            BuryUtils.buryPoint(getActivity(), "报料", "报料", "", "写报料", "写报料");
        }
    }

    /**
     * 强制更新所有的postListContentFragment
     */
    public void updatePostListContent() {
        // Only pages currently in pageFragments are updated; other page types are ignored.
        for (Fragment fragment : pageFragments) {
            if (fragment instanceof PostListContentFragment) {
                ((PostListContentFragment) fragment).forceUpdateAll();
            }
        }
    }
}
