/*
 * Shows one or more content fragments in a tabbed ViewPager, chosen from a MenuTargetView taken
 * from the launching Intent or from saved state. onCreate reads the extras, binds the views and
 * creates a Volley queue. initMenuTargetView then branches on the target's flavor. "category"
 * fetches a Category asynchronously and turns each slide item into a tab. "content" builds one
 * fragment directly. getContnetFragment maps a flavor string to a fragment and packs its
 * arguments, including the tracking strings mBasePage, mPageTitle and mTabTitle, which change
 * while tabs are built. If the user is not logged in, a login screen is started, and a non-OK
 * result finishes this activity.
 */
package com.welravio.app.shitai.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.login.LoginActivity;
import com.welravio.app.shitai.adapter.MyFragmentPagerAdatper;
import com.welravio.app.shitai.base.BaseConfigActivity;
import com.welravio.app.shitai.bean.category.Category;
import com.welravio.app.shitai.bean.category.CategoryItem;
import com.welravio.app.shitai.bean.category.CategoryTargetView;
import com.welravio.app.shitai.bean.menu.MenuTargetView;
import com.welravio.app.shitai.common.MyLog;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.fragment.FollowListContentFragment;
import com.welravio.app.shitai.fragment.GridContentFragment;
import com.welravio.app.shitai.fragment.ListContentFragment;
import com.welravio.app.shitai.fragment.LotteryContentFragment;
import com.welravio.app.shitai.fragment.MyFavoritListContentFragment;
import com.welravio.app.shitai.fragment.MyFollowListContentFragment;
import com.welravio.app.shitai.fragment.MyPostListContentFragment;
import com.welravio.app.shitai.fragment.UserListContentFragment;
import com.welravio.app.shitai.fragment.PostListContentFragment;
import com.welravio.app.shitai.model.DataProviderCategory;
import com.welravio.app.shitai.model.DataProviderListener;
import com.welravio.app.shitai.net.GetDataResult;
import com.welravio.app.shitai.utils.BuryUtils;
import com.welravio.app.shitai.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class SlideContentActivity extends BaseConfigActivity{
	/**
	 * Codes for updateMainViewShow, which maps them to different LoadingView statuses:
	 * MUTILPLE_SLIDE_VIEW 1 becomes status 0, LOADING 2 becomes 1, NO_DATA 3 becomes 2.
	 */
	private static final int MUTILPLE_SLIDE_VIEW = 1; // 加载多个分类
	private ViewPager mPage;
	private View mContainerViewPage;
	private SlidingTabLayout tabLayout;
	private MyFragmentPagerAdatper mPageAdapter;
	private RequestQueue mQueue;
	private LoadingView mLoadingView;
	private MenuTargetView mMenuTargetView;
	/**
	 * Menu id from the Intent, passed as INTENT_KEY_MENU_ID to every fragment built here.
	 */
	private String mCurMenuId;
	private static final int LOADING = 2;
	private static final int NO_DATA = 3;

    /**
     * Tracking strings copied into fragment arguments; the "-" defaults are replaced in onCreate
     * by Intent extras, which are null when an extra is absent.
     */
    private String mBasePage = "-";
    private String mPageTitle = "-";
    private String mTabTitle = "-";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 判断用户是否已经登录
        if (!PreferenceUtil.getInstance(this).getBoolean("preference_key_is_login")) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 2);
        }

        mMenuTargetView = (MenuTargetView) getIntent().getSerializableExtra("INTENT_KEY_MENU_TARGETVIEW");
        mCurMenuId = getIntent().getStringExtra("INTENT_KEY_MENU_ID");
        mBasePage = getIntent().getStringExtra("page");
        mPageTitle = getIntent().getStringExtra("pagetTitle");
        mTabTitle = getIntent().getStringExtra("tabTitle");

        // The layout must be set before initViewPage and findViewById look up the views.
        setContentView(R.layout.list_content_activity);
        initViewPage();
        // The queue must exist before initMenuTargetView, because the category branch sends its
        // request on it.
        mQueue = Volley.newRequestQueue(this);
        mLoadingView = (LoadingView) findViewById(R.id.id_main_laoding_view);

        // On recreation the saved target replaces the one from the Intent; onSaveInstanceState
        // writes it under the same key.
        if (savedInstanceState != null) {
            mMenuTargetView = (MenuTargetView) savedInstanceState.getSerializable("INTENT_KEY_MENU_TARGETVIEW");
        }
        initMenuTargetView(mMenuTargetView);
    }

    @Override
    public void initCustomActionBarView() {
        super.initCustomActionBarView();
        mIvBack.setVisibility(View.VISIBLE);
        mTvTitle.setVisibility(View.VISIBLE);
        // Reads mMenuTargetView, so the title comes from the menu target and requires that field
        // to be set.
        mTvTitle.setText(mMenuTargetView.getTitle());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("INTENT_KEY_MENU_TARGETVIEW", mMenuTargetView);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled before the queue stops; the async callback also checks
        // isActivityDestroyed in case a response still arrives.
        mQueue.cancelAll();
        mQueue.stop();
        mQueue = null;
    }

    private void initViewPage() {
        mContainerViewPage = findViewById(R.id.id_main_container_viewpage_view);
        mPage = (ViewPager) findViewById(R.id.pager);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        // The pager container stays hidden until initPageView has an adapter to show.
        mContainerViewPage.setVisibility(View.GONE);
    }

    /**
     * A null target only sets the loading view to status 0. A non-"native" type returns with the
     * views untouched, and so does a flavor other than "category" or "content".
     */
    public void initMenuTargetView(MenuTargetView menuTargetView) {
        if (menuTargetView == null) {
            mLoadingView.setStatus(0);
            return;
        }
        // mPageTitle becomes the target's title before any fragment is built, so each fragment
        // receives it as "pagetTitle".
        mPageTitle = menuTargetView.getTitle();
        String type = menuTargetView.getType();

        if (type == null || !type.equals("native")) {
            return;
        }

        String flavor = menuTargetView.getFlavor();
        mLoadingView.setStatus(0);
        MyLog.d("Rigiht menu flavor =" + flavor);
        // 添加内容
        if (flavor.equals("category")) {
            getCatorage(menuTargetView);
        } else if (flavor.equals("content")) {
            initContentData(menuTargetView);
        }
    }

    /**
     * Status 1 is shown when the request starts. On success the status goes to 0 and the result
     * goes to dealCategory; on failure the status becomes 3.
     */
    private void getCatorage(final MenuTargetView menuTargetView) {
        DataProviderCategory.getInstance().getCategory(mQueue, new DataProviderListener<Category>() {

            @Override
            public void onGetStarted() {
                mLoadingView.setStatus(1);
            }

            @Override
            public void onGetCompleted(GetDataResult errResult, Category t) {
                // The response can arrive after the activity is gone, so it is ignored then.
                if (isActivityDestroyed()) {
                    return;
                }
                if (errResult.isSuccess()) {
                    mLoadingView.setStatus(0);
                    dealCategory(t);
                } else {
                    mLoadingView.setStatus(3);
                }

            }
        }, menuTargetView);

    }

    /**
     * A null content sets status 2 directly. Only content of type "slide" builds tabs; any other
     * type leaves the views as they are.
     */
    private void dealCategory(Category t) {

        if (t.getContent() == null) {
            mLoadingView.setStatus(2);
            return;
        }
        if (t.getContent().getType().equals("slide")) {
            if (t.getContent().getItems() == null) {
                updateMainViewShow(NO_DATA);
            } else {
                initSlideCategoryData(t.getContent().getItems());
            }
        }

    }

    /**
     * Items are skipped when they are null, their flavor is null, or getContnetFragment returns
     * null for them. For example, flavors "listContent", null and "unknown" give one fragment and
     * one title, and the tab bar is then hidden.
     */
    private void initSlideCategoryData(CategoryItem[] items) {
        if (items == null || items.length == 0) {
            updateMainViewShow(NO_DATA);
            return;
        }
        String curMenuId = mCurMenuId;

        List<String> titles = new ArrayList<String>();
        List<Fragment> listFragment = new ArrayList<>();
        for (CategoryItem item : items) {
            if (item != null) {
                // mTabTitle is set before the fragment is built, so each fragment's "tabTitle"
                // argument is its own item's title. After the loop it holds the title of the last
                // non-null item.
                mTabTitle = item.getTitle();
                String flavor = item.getParams().getFlavor();
                if (flavor != null) {
                    // enablePost is false here, so a postListContent tab gets
                    // FRAGMENT_KEY_POST_ENABLE false.
                    Fragment fragment = getContnetFragment(item.getParams(), flavor, curMenuId, false);
                    if (fragment != null) {
                        titles.add(item.getTitle());
                        listFragment.add(fragment);
                    }
                }
            }
        }
        // titles and listFragment grow together, so their indexes match for the adapter and the
        // tab listener.
        if (listFragment.size() != 0) {
            initPageView(listFragment, titles);
        } else {
            updateMainViewShow(NO_DATA);
        }

    }

    /**
     * Wraps the menu target's params in a new CategoryTargetView carrying flavor, id and menu id,
     * then shows it as a single page. A null flavor returns without changing the views.
     */
    private void initContentData(final MenuTargetView menuTargetView) {
        String curMenuId = mCurMenuId;
        String flavor;
        List<String> titles = new ArrayList<String>();
        List<Fragment> listFragment = new ArrayList<>();

        flavor = menuTargetView.getParams().getFlavor();
        if (flavor == null) {
            return;
        }
        mTabTitle = menuTargetView.getTitle();
        titles.add(menuTargetView.getTitle());

        CategoryTargetView targetView = new CategoryTargetView();
        targetView.setFlavor(flavor);
        targetView.setId(menuTargetView.getParams().getId());
        targetView.setMenuId(curMenuId);

        Fragment fragment = getContnetFragment(targetView, flavor, curMenuId, false);
        if (fragment != null) {
            listFragment.add(fragment);
            initPageView(listFragment, titles);
        } else {
            updateMainViewShow(NO_DATA);
        }
    }


    /**
     * Attaches the fragments to the pager, links the tab bar to it, selects the first tab and
     * shows the container.
     */
    private void initPageView(final List<Fragment> listFragment, final List<String> titles) {
        mPageAdapter = new MyFragmentPagerAdatper(getSupportFragmentManager(), listFragment, titles);
        mPage.setAdapter(mPageAdapter);
        tabLayout.setViewPager(mPage);
        // The tab bar is refreshed after setViewPager so that its tabs are rebuilt from the
        // adapter's titles.
        tabLayout.notifyDataSetChanged();
        tabLayout.setCurrentTab(0);

        // mPageTitle is reset to the menu title after the fragments have captured their arguments.
        mPageTitle = mMenuTargetView.getTitle();

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                                             @Override
                                             public void onTabSelect(int position) {
                                                 // position indexes titles directly, because titles
                                                 // and fragments were added in the same order.
                                                 mTabTitle = titles.get(position);
                                                 Log.d("flag--", "(SlideContentActivity.java:251)-->>" +"页面："+ mBasePage +
                                                         " 栏目："+mPageTitle+" 位置："+mTabTitle);
                                                 // Passes the page, menu title and selected tab title
                                                 // to BuryUtils.buryPoint with the action "点击".
                                                 BuryUtils.buryPoint(SlideContentActivity.this, mBasePage, mMenuTargetView.getTitle(),
                                                         mTabTitle, "点击", mTabTitle);
                                             }

                                             @Override
                                             public void onTabReselect(int position) {
                                             }
                                         }

        );
        // A single page shows no tab bar; two or more pages show it.
        if (listFragment.size() > 1) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        mContainerViewPage.setVisibility(View.VISIBLE);
        updateMainViewShow(MUTILPLE_SLIDE_VIEW);
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Returns the first item whose isDefault is true; otherwise returns the first item. A null
     * list gives null.
     */
    public CategoryItem getDefaultCategory(final List<CategoryItem> items) {
        if (items == null) {
            return null;
        }
        for (CategoryItem item : items) {
            if (item.isDefault()) {
                return item;
            }
        }
        return items.get(0);
    }

    /**
     * Codes other than the three constants change nothing.
     */
    private void updateMainViewShow(int message) {
        switch (message) {
            case LOADING:
                mContainerViewPage.setVisibility(View.GONE);
                mLoadingView.setStatus(1);
                break;
            case NO_DATA:
                mContainerViewPage.setVisibility(View.GONE);
                mLoadingView.setStatus(2);
                break;
            case MUTILPLE_SLIDE_VIEW:
                mContainerViewPage.setVisibility(View.VISIBLE);
                mLoadingView.setStatus(0);
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Each PostListContentFragment gets the back key first, and the first that returns
                // true consumes it. Otherwise the default handling runs, which closes the
                // activity.
                List<Fragment> listFragments = getSupportFragmentManager().getFragments();
                if (listFragments == null) {
                    return super.onKeyDown(keyCode, event);
                }
                for (Fragment fragment : listFragments) {
                    if (fragment instanceof PostListContentFragment) {
                        if (((PostListContentFragment) fragment).onBackKeyDown()) {
                            return true;
                        }
                    }
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // Request code 2 is the login screen started in onCreate; any result other than
            // RESULT_OK closes this activity.
            case 2:
                if (resultCode != RESULT_OK) {
                    finish();
                }
                break;

        }

    }

    @SuppressLint("ValidFragment")
    private Fragment getContnetFragment(CategoryTargetView categoryItem, String flavor, String curMenuId, boolean enablePost) {
        Fragment fragment = null;
        if (flavor.equals("lotteryContent")) {
            fragment = new LotteryContentFragment();
            Bundle bundle = new Bundle();

            bundle.putSerializable("INTENT_KEY_PARAM", categoryItem);
            fragment.setArguments(bundle);
        } else if (flavor.equals("listContent")) {
            fragment = new ListContentFragment();
            Bundle bundle = new Bundle();

            bundle.putSerializable("INTENT_KEY_PARAM", categoryItem);
            bundle.putString("INTENT_KEY_MENU_ID", curMenuId);
            bundle.putString("page",mBasePage);
            bundle.putString("pagetTitle", mPageTitle);
            bundle.putString("tabTitle",mTabTitle);
            fragment.setArguments(bundle);
        } else if (flavor.equals("gridContent")) {
            fragment = new GridContentFragment();
            Bundle bundle = new Bundle();

            bundle.putSerializable("INTENT_KEY_PARAM", categoryItem);
            bundle.putString("INTENT_KEY_MENU_ID", curMenuId);
            bundle.putString("page", mBasePage);
            bundle.putString("pagetTitle", mPageTitle);
            bundle.putString("tabTitle", mTabTitle);
            fragment.setArguments(bundle);
        } else if (flavor.equals("postListContent")) {
            fragment = new PostListContentFragment();
            Bundle bundle = new Bundle();

            bundle.putSerializable("INTENT_KEY_PARAM", categoryItem);
            bundle.putString("INTENT_KEY_MENU_ID", curMenuId);
            bundle.putBoolean("FRAGMENT_KEY_POST_ENABLE", enablePost);
            bundle.putString("page", mBasePage);
            bundle.putString("pagetTitle", mPageTitle);
            bundle.putString("tabTitle", mTabTitle);
            fragment.setArguments(bundle);
        } else if (flavor.equals("followListContent")) {
            fragment = new FollowListContentFragment();
            Bundle bundle = new Bundle();

            bundle.putSerializable("INTENT_KEY_PARAM", categoryItem);
            bundle.putString("INTENT_KEY_MENU_ID", curMenuId);
            bundle.putString("page",mBasePage);
            bundle.putString("pagetTitle", mPageTitle);
            bundle.putString("tabTitle",mTabTitle);
            fragment.setArguments(bundle);
        } else if (flavor.equals("myfollowListContent")) {
            fragment = new MyFollowListContentFragment();
            Bundle bundle = new Bundle();
            // Here and for myFavListContent, the passed categoryItem itself gets the menu id
            // before it is serialized into the bundle.
            categoryItem.setMenuId(curMenuId);
            bundle.putSerializable("INTENT_KEY_PARAM", categoryItem);
            bundle.putString("INTENT_KEY_MENU_ID", curMenuId);
            bundle.putString("page",mBasePage);
            bundle.putString("pagetTitle", mPageTitle);
            bundle.putString("tabTitle",mTabTitle);
            fragment.setArguments(bundle);
        } else if (flavor.equals("myFavListContent")) {
            fragment = new MyFavoritListContentFragment();
            Bundle bundle = new Bundle();
            categoryItem.setMenuId(curMenuId);
            bundle.putSerializable("INTENT_KEY_PARAM", categoryItem);
            bundle.putString("INTENT_KEY_MENU_ID", curMenuId);
            bundle.putString("page",mBasePage);
            bundle.putString("pagetTitle", mPageTitle);
            bundle.putString("tabTitle",mTabTitle);
            fragment.setArguments(bundle);
        } else if (flavor.equals("myExposeListContent")) {
            fragment = new MyPostListContentFragment();
            Bundle bundle = new Bundle();
            // The param's menu id is set to "mypublish", while INTENT_KEY_MENU_ID in the bundle
            // keeps curMenuId.
            categoryItem.setMenuId("mypublish");
            bundle.putSerializable("INTENT_KEY_PARAM", categoryItem);
            bundle.putString("INTENT_KEY_MENU_ID", curMenuId);
            bundle.putString("page",mBasePage);
            bundle.putString("pagetTitle", mPageTitle);
            bundle.putString("tabTitle",mTabTitle);
            fragment.setArguments(bundle);
        } else if (flavor.equals("userListContent")) {
            fragment = new UserListContentFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("INTENT_KEY_PARAM", categoryItem);
            bundle.putString("INTENT_KEY_MENU_ID", curMenuId);
            // The person id is taken straight from this activity's Intent.
            bundle.putString("INTENT_KEY_PERSON_ID", getIntent().getStringExtra("INTENT_KEY_PERSON_ID"));
            fragment.setArguments(bundle);
        }
        return fragment;
    }
}
