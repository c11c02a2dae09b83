/*
 * Hosts a tabbed pager whose pages are built from a category list fetched over the network.
 * onCreate creates the Volley queue and the two shared lists. onCreateView binds views and hands
 * those same list objects to the pager adapter. onActivityCreated then requests the category for
 * curMenuId. On the reply, dealCategory validates it and initSlideCategoryData turns each item
 * into a child fragment plus tab title, refilling the lists and refreshing adapter and tab strip.
 * onDestroyView unbinds the views and onDestroy stops the queue.
 */
package com.welravio.app.shitai.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.flyco.tablayout.SlidingTabLayout;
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
import com.welravio.app.shitai.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class MainNewsFragment extends BaseFragment {
    @Bind(R.id.tab_layout)
    SlidingTabLayout tabLayout;
    @Bind(R.id.pager)
    ViewPager pager;
    @Bind(R.id.loading_view)
    LoadingView loadingView;
    /**
     * Created in onCreate and stopped in onDestroy; the category request runs on it.
     */
    private RequestQueue queue;
    /**
     * The adapter holds this same list instance, so it is refilled in place and never replaced;
     * pageTitles must keep the same length and order.
     */
    private List<Fragment> pageFragments;
    private List<String> pageTitles;
    private MyFragmentPagerAdatper pageAdapter;
    /**
     * Menu id sent with the category request and stamped into each page's params; some page kinds
     * branch on whether it equals "video".
     */
    private String curMenuId = "news";

    public MainNewsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before any view exists so that the request made in onActivityCreated has a queue
        // to run on.
        queue = Volley.newRequestQueue(getActivity());
        pageFragments = new ArrayList<>();
        pageTitles = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_news, container, false);
        ButterKnife.bind(this, view);

        // The adapter receives the list objects themselves, empty at this point, so the pager
        // starts with no pages until the category reply refills them.
        pageAdapter = new MyFragmentPagerAdatper(getChildFragmentManager(), pageFragments, pageTitles);
        pager.setAdapter(pageAdapter);
        // The tab strip is attached after the adapter is set so that it reads its titles from that
        // adapter.
        tabLayout.setViewPager(pager);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Describes a native "category" target whose params id is curMenuId; this runs after
        // onCreateView, so the loading view and adapter exist when the callbacks arrive.
        MenuTargetView targetView = new MenuTargetView();
        Params params = new Params();
        params.setId(curMenuId);
        targetView.setParams(params);
        targetView.setType("native");
        targetView.setFlavor("category");
        getCatorage(targetView);
    }

    /**
     * Fetches through the shared DataProviderCategory instance: the listener sets loading status 1
     * when the fetch starts, and on completion either passes the content to dealCategory or sets
     * status 3.
     */
    private void getCatorage(MenuTargetView targetView) {
        DataProviderCategory.getInstance().getCategory(queue, new DataProviderListener<Category>() {
            @Override
            public void onGetStarted() {
                loadingView.setStatus(1);
            }

            @Override
            public void onGetCompleted(GetDataResult result, Category content) {
                // The reply can arrive after onDestroyView has nulled the bound views, so it
                // returns early rather than touch them.
                if (isViewDestroyed()) {
                    return;
                }
                if (result.isSuccess()) {
                    dealCategory(content);
                } else {
                    loadingView.setStatus(3);
                }
            }
        }, targetView);

    }

    /**
     * Checks the reply in order: missing content sets status 2, and an empty type or no items sets
     * status 3. Type "slide" builds the pages and sets status 0. Any other type except "filter"
     * sets status 2. Example: a slide reply with two listContent items yields two pages and a
     * visible tab strip.
     */
    private void dealCategory(Category content) {
        if (content.getContent() == null) {
            loadingView.setStatus(2);
            return;
        }
        String type = content.getContent().getType();
        if (TextUtils.isEmpty(type)) {
            loadingView.setStatus(3);
            return;
        }

        CategoryItem[] categoryList = content.getContent().getItems();
        if (categoryList == null || categoryList.length <= 0) {
            loadingView.setStatus(3);
            return;
        }
        if (type.equals("slide")) {
            CategoryItem[] cateItems = content.getContent().getItems();
            if (cateItems == null) {
                loadingView.setStatus(3);
            }
            initSlideCategoryData(cateItems);
            // Exactly one page hides the tab strip; zero pages, when every item was skipped, still
            // falls to the visible branch.
            if (pageFragments.size() == 1) {
                tabLayout.setVisibility(View.GONE);
                loadingView.setStatus(0);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
                loadingView.setStatus(0);
            }
        } else if (!type.equals("filter")) {
            loadingView.setStatus(2);
        }


    }

    /**
     * Builds fragments and titles in temporary lists and swaps them into the shared lists only at
     * the end, so the adapter never sees a half-filled state. Null items and items with a null
     * flavor are skipped, and unknown flavors are only logged. Each kept item adds one fragment
     * and its title at the same index. Every kept fragment except the travelContent one gets the
     * item params under INTENT_KEY_PARAM and the menu id under INTENT_KEY_MENU_ID.
     */
    private void initSlideCategoryData(CategoryItem[] categoryItems) {
        String menuId = curMenuId;
        List<Fragment> tmpFragments = new ArrayList<>();
        List<String> tmpTitles = new ArrayList<>();
        for (CategoryItem item : categoryItems) {
            if (item != null) {
                // item.getParams() is dereferenced with no check, so every non-null item must
                // carry params.
                String flavor = item.getParams().getFlavor();
                if (flavor != null) {
                    if (flavor.equals("listContent")) {
                        Fragment fragment = new ListContentFragment();
                        Bundle args = new Bundle();
                        // For the "video" menu each list page takes its own params id as menu id;
                        // otherwise every page takes curMenuId.
                        if (menuId.equals("video")) {
                            item.getParams().setMenuId(item.getParams().getId());
                        } else {
                            item.getParams().setMenuId(menuId);
                        }
                        args.putSerializable("INTENT_KEY_PARAM", item.getParams());
                        args.putString("INTENT_KEY_MENU_ID", menuId);
                        fragment.setArguments(args);
                        tmpFragments.add(fragment);
                        tmpTitles.add(item.getTitle());
                    } else if (flavor.equals("gridContent")) {
                        item.getParams().setMenuId(menuId);
                        Fragment fragment = new GridContentFragment();
                        Bundle args = new Bundle();
                        args.putSerializable("INTENT_KEY_PARAM", item.getParams());
                        args.putString("INTENT_KEY_MENU_ID", menuId);
                        fragment.setArguments(args);
                        tmpFragments.add(fragment);
                        tmpTitles.add(item.getTitle());
                    } else if (flavor.equals("postListContent")) {
                        Fragment fragment = new PostListContentFragment();
                        Bundle args = new Bundle();
                        item.getParams().setMenuId(menuId);
                        args.putSerializable("INTENT_KEY_PARAM", item.getParams());
                        args.putString("INTENT_KEY_MENU_ID", menuId);
                        // Only the post list page gets this flag, and it is always true.
                        args.putBoolean("FRAGMENT_KEY_POST_ENABLE", true);
                        fragment.setArguments(args);
                        tmpFragments.add(fragment);
                        tmpTitles.add(item.getTitle());
                    } else if (flavor.equals("routeContent")) {
                        // Route and line pages pass their params on without setting a menu id on
                        // them.
                        Fragment fragment = new RouteContentFragment();
                        Bundle args = new Bundle();
                        args.putSerializable("INTENT_KEY_PARAM", item.getParams());
                        args.putString("INTENT_KEY_MENU_ID", menuId);
                        fragment.setArguments(args);
                        tmpFragments.add(fragment);
                        tmpTitles.add(item.getTitle());
                    } else if (flavor.equals("lineContent")) {
                        Fragment fragment = new LineContentFragment();
                        Bundle args = new Bundle();
                        args.putSerializable("INTENT_KEY_PARAM", item.getParams());
                        args.putString("INTENT_KEY_MENU_ID", menuId);
                        fragment.setArguments(args);
                        tmpFragments.add(fragment);
                        tmpTitles.add(item.getTitle());
                    } else if (flavor.equals("travelContent")) {
                        // The travel page is added without an arguments bundle.
                        Fragment fragment = new TripCotentFragment();

                        tmpFragments.add(fragment);
                        tmpTitles.add(item.getTitle());
                    } else if (flavor.equals("filterGridContent")) {
                        Fragment fragment = new FilterGirdContentFragment();
                        Bundle args = new Bundle();

                        // For the "video" menu the params keep the menu id they arrived with
                        // instead of taking curMenuId.
                        if (!menuId.equals("video")) {
                            item.getParams().setMenuId(menuId);
                        }

                        args.putSerializable("INTENT_KEY_PARAM", item.getParams());
                        args.putString("INTENT_KEY_MENU_ID", menuId);
                        fragment.setArguments(args);
                        tmpFragments.add(fragment);
                        tmpTitles.add(item.getTitle());
                    } else {
                        MyLog.d("flavor=" + flavor + " is not match...");
                    }
                }
            }
        }
        // Contents are replaced in place because the adapter holds these exact list objects; then
        // the adapter and the tab strip are notified and the first tab is selected.
        pageFragments.clear();
        pageFragments.addAll(tmpFragments);
        pageTitles.clear();
        pageTitles.addAll(tmpTitles);
        pageAdapter.notifyDataSetChanged();
        tabLayout.notifyDataSetChanged();
        tabLayout.setCurrentTab(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bound view fields are null from here until the next onCreateView.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The queue was created in onCreate for this instance; stop its dispatcher threads.
        queue.stop();
    }
}
