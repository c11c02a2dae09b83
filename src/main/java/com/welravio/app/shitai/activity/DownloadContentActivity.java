/*
 * Hosts a tabbed pager of download lists and requires a logged-in user. onCreate sends users who
 * are not logged in to LoginActivity and finishes if that returns without RESULT_OK; meanwhile it
 * builds the views and reads a MenuTargetView from the intent or saved state. For the "native"
 * type, initMenuTargetView builds two fixed category items with flavors "downloading" and
 * "downloaded". initSlideCategoryData turns each item into a DownloadContentFragment, and
 * initPageView wires them to the ViewPager and tab indicator. updateMainViewShow switches between
 * the pager container and the loading view's states.
 */
package com.welravio.app.shitai.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.welravio.app.shitai.Constants;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.login.LoginActivity;
import com.welravio.app.shitai.adapter.MyFragmentPagerAdatper;
import com.welravio.app.shitai.base.BaseConfigActivity;
import com.welravio.app.shitai.bean.category.Category;
import com.welravio.app.shitai.bean.category.CategoryItem;
import com.welravio.app.shitai.bean.category.CategoryTargetView;
import com.welravio.app.shitai.bean.menu.MenuTargetView;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.fragment.DownloadContentFragment;
import com.welravio.app.shitai.widget.LoadingView;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载内容的容器界面
 *
 */
public class DownloadContentActivity extends BaseConfigActivity {

    /**
     * Page states passed to updateMainViewShow; LOADING is also the request code for the login
     * screen.
     */
    private static final int MUTILPLE_SLIDE_VIEW = 1;
    private static final int LOADING = 2;
    private static final int NO_DATA = 3;
    private View mContainerViewPage;
    private ViewPager mPage;
    private TabPageIndicator mSlideIndicator;
    private MyFragmentPagerAdatper mPageAdapter;
    private LoadingView mLoadingView;
    private MenuTargetView mMenuTargetView;
    private TextView mTvTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The login check does not stop the setup below; the screen is built anyway and
        // onActivityResult closes it if login fails.
        boolean isLogin = PreferenceUtil.getInstance(this).getBoolean("preference_key_is_login");
        if (!isLogin) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, LOADING);
        }

        mMenuTargetView = (MenuTargetView) getIntent().getSerializableExtra("INTENT_KEY_MENU_TARGETVIEW");

        setContentView(R.layout.download_content_activity);
        initViewPage();
        // initActionBar runs before the saved-state check below, so the title comes from the
        // intent extra.
        initActionBar();

        mLoadingView = (LoadingView) findViewById(R.id.id_main_laoding_view);

        // A MenuTargetView in the saved state takes precedence over the intent extra when the
        // pages are built.
        if (savedInstanceState != null && savedInstanceState.containsKey("INTENT_KEY_MENU_TARGETVIEW")) {
            mMenuTargetView = (MenuTargetView) savedInstanceState
                    .getSerializable("INTENT_KEY_MENU_TARGETVIEW");
        }
        initMenuTargetView(mMenuTargetView);
    }

    @Override
    protected void onDestroy() {
        // References are dropped after the base teardown, so nothing here holds on to the views or
        // adapter once the activity is gone.
        super.onDestroy();

        mContainerViewPage = null;
        mPage = null;
        mSlideIndicator = null;
        mPageAdapter = null;
        mLoadingView = null;
        mTvTitle = null;
        mMenuTargetView = null;
    }

    private void initViewPage() {

        // 多页滚动界面
        mContainerViewPage = findViewById(R.id.id_main_container_viewpage_view);
        mPage = (ViewPager) findViewById(R.id.pager);
        mSlideIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        // The pager stays hidden until initPageView has pages to show.
        mContainerViewPage.setVisibility(View.GONE);

    }

    protected void initActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The placeholder title is a full-width space; the visible title is the custom TextView
        // added below.
        actionBar.setTitle("　");
        actionBar.setDisplayOptions(0);
        // Within the mask, home-as-up, title and custom view are switched on and show-home is
        // switched off, which lets the centred TextView appear.
        actionBar.setDisplayOptions(
                ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE
                        | ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);

        mTvTitle = new TextView(this);
        mTvTitle.setTextSize(20);
        // The title colour depends on the app type: 1 uses the theme colour, 2 uses black, and any
        // other value uses white.
        if (Constants.APP_TYPE == 1) {
            mTvTitle.setTextColor(getResources().getColor(R.color.color_theme));
        } else if(Constants.APP_TYPE == 2){
            mTvTitle.setTextColor(Color.BLACK);
        } else {
            mTvTitle.setTextColor(Color.WHITE);
        }
        mTvTitle.setText(mMenuTargetView != null ? mMenuTargetView.getTitle() : "");
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        actionBar.setCustomView(mTvTitle, lp);
    }

    public void initMenuTargetView(MenuTargetView menuTargetView) {

        // With no target there is nothing to load, so only the loading view is reset to 0.
        if (menuTargetView == null) {
            mLoadingView.setStatus(0);
            return;
        }
        String type = menuTargetView.getType();
        // Only the native type builds pages; any other type leaves the loading view and pager
        // untouched.
        if (type != null && type.equals("native")) {
            mLoadingView.setStatus(0);

            CategoryItem[] ci = new CategoryItem[2];
            ci[0] = new CategoryItem();
            ci[0].setTitle("下载中");
            ci[0].setParams(new CategoryTargetView("downloading"));
            ci[1] = new CategoryItem();
            ci[1].setTitle("已下载");
            ci[1].setParams(new CategoryTargetView("downloaded"));
            // The items are wrapped in a Category and read straight back out, which gives
            // initSlideCategoryData the same two-item array.
            Category.ContentData contentData = new Category.ContentData();
            contentData.setItems(ci);
            Category category = new Category();
            category.setContent(contentData);
            initSlideCategoryData(category.getContent().getItems());
        }

    }

    private void initSlideCategoryData(CategoryItem[] items) {
        if (items == null || items.length == 0) {
            return;
        }

        // Titles and fragments are parallel lists. A null item adds to neither, and
        // getContnetFragment never returns null, so both lists stay the same length.
        List<String> titleList = new ArrayList<>();
        List<Fragment> fragmentList = new ArrayList<>();

        Fragment fragment = null;

        for (CategoryItem item : items) {
            if (item != null) {
                titleList.add(item.getTitle());
                fragment = getContnetFragment(item.getParams());
                if (fragment != null) {
                    fragmentList.add(fragment);
                }
            }
        }

        // NO_DATA hides the pager and sets the loading view to 2.
        if (fragmentList.size() == 0) {
            updateMainViewShow(NO_DATA);
        } else {
            initPageView(fragmentList, titleList);
        }
    }

    private void initPageView(List<Fragment> fragments, List<String> titles) {
        mPageAdapter = new MyFragmentPagerAdatper(getSupportFragmentManager(), fragments, titles);
        mPage.setAdapter(mPageAdapter);
        mSlideIndicator.setViewPager(mPage);
        mSlideIndicator.notifyDataSetChanged();
        mSlideIndicator.setCurrentItem(0);
        // The tab strip is shown only when there is more than one page; the native case always
        // yields two.
        if (fragments.size() > 1) {
            mSlideIndicator.setVisibility(View.VISIBLE);
        } else {
            mSlideIndicator.setVisibility(View.GONE);
        }

        mContainerViewPage.setVisibility(View.VISIBLE);
        updateMainViewShow(MUTILPLE_SLIDE_VIEW);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateMainViewShow(int show) {
        switch (show) {
            case MUTILPLE_SLIDE_VIEW:
                mContainerViewPage.setVisibility(View.VISIBLE);
                mLoadingView.setStatus(0);
                break;
            case LOADING:
                mContainerViewPage.setVisibility(View.GONE);
                mLoadingView.setStatus(1);
                break;
            case NO_DATA:
                mContainerViewPage.setVisibility(View.GONE);
                mLoadingView.setStatus(2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case LOADING:
                // Any result from the login screen other than RESULT_OK, such as backing out,
                // closes this screen.
                if (resultCode != RESULT_OK) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * categoryTargetView must be non-null. Its flavor is passed to the fragment under
     * "INTENT_KEY_PARAM", so each tab's fragment receives "downloading" or "downloaded".
     */
    private Fragment getContnetFragment(CategoryTargetView categoryTargetView) {
        String type = categoryTargetView.getFlavor();
        Fragment fragment = new DownloadContentFragment();
        Bundle args = new Bundle();
        args.putString("INTENT_KEY_PARAM", type);
        fragment.setArguments(args);
        return fragment;

    }

}
