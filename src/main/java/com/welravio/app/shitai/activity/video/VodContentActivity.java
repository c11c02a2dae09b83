/*
 * Hosts a content list for one video category. It reads the category target, menu id and tracking
 * labels from the intent and hands them to a ListContentFragment placed in the content frame. The
 * menu id is both written into the target and passed on separately, and the action bar shows a
 * fixed title.
 */
package com.welravio.app.shitai.activity.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseActivity;
import com.welravio.app.shitai.bean.category.CategoryTargetView;
import com.welravio.app.shitai.fragment.ListContentFragment;

public class VodContentActivity extends BaseActivity {

    private CategoryTargetView targetView;
    private String mMenuId;
    private String mBasePage;
    private String mPageTitle;
    private String mTabTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_content);
        if (getIntent() != null) {
            targetView = (CategoryTargetView) getIntent().getSerializableExtra("INTENT_KEY_PARAM");
            mMenuId = getIntent().getStringExtra("INTENT_KEY_MENU_ID");
            mBasePage = getIntent().getStringExtra("page");
            mPageTitle = getIntent().getStringExtra("pagetTitle");
            mTabTitle = getIntent().getStringExtra("tabTitle");
            // On recreation the fragment manager restores the existing fragment, so adding another
            // one here would stack a duplicate.
            if (savedInstanceState == null) {
                loadFragment();
            }

        }
    }

    @Override
    public void initCustomActionBarView() {
        super.initCustomActionBarView();
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText("点播");
    }

    private void loadFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        ListContentFragment mFragment = new ListContentFragment();
        Bundle data = new Bundle();
        // The target is changed before it is put in the arguments, so the fragment receives it
        // with the menu id already set.
        targetView.setMenuId(mMenuId);
        data.putSerializable("INTENT_KEY_PARAM", targetView);
        data.putString("INTENT_KEY_MENU_ID",mMenuId);
        data.putString("page",mBasePage);
        data.putString("pagetTitle",mPageTitle);
        data.putString("tabTitle",mTabTitle);
        mFragment.setArguments(data);
        transaction.add(R.id.fl_vod_content, mFragment);
        transaction.commit();
    }

    /**
     * The keys here must match those read in onCreate, including "pagetTitle"; the last argument
     * becomes the tab title.
     */
    public static void goToVodContentActivity(Context ctx, CategoryTargetView targetView,String menuId,String basePage,String pageTitle,String position) {
        Intent intent = new Intent(ctx, VodContentActivity.class);
        intent.putExtra("INTENT_KEY_PARAM", targetView);
        intent.putExtra("INTENT_KEY_MENU_ID",menuId);
        intent.putExtra("page",basePage);

        intent.putExtra("pagetTitle",pageTitle);
        intent.putExtra("tabTitle",position);
        ctx.startActivity(intent);
    }

}
