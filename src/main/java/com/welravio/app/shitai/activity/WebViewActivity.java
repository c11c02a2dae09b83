/*
 * Opens a web page inside a WebViewFragment and wraps it in an action bar that can offer a share
 * button. The static launchers pack the link, the titles and the page labels (page, pagetTitle,
 * tabTitle) into intent extras. onCreate reads them into fields, reports a click count when a
 * content id is present, and adds the fragment with the link and labels as arguments. Back
 * presses, from the system or the action-bar icon, go to the fragment's goBack, while the share
 * icon reuses the stored fields.
 */
package com.welravio.app.shitai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseConfigActivity;
import com.welravio.app.shitai.common.ShareCommon;
import com.welravio.app.shitai.fragment.WebViewFragment;

public class WebViewActivity extends BaseConfigActivity {

    /**
     * Holds the fragment in R.id.activity_webview_fl, either the one restored by the fragment
     * manager or the one created in onCreate.
     */
    private WebViewFragment frag;

    private String mShareThumbUrl, mShareTitle, mLinkUrl, mContentId, mTitleStr, mBasePage, mPageTitle, mTabTitle;

    /**
     * Full launcher: imgUrl and title become the share thumbnail and share title, menuId becomes
     * the content id that is counted in onCreate and on share, and showShare controls the right
     * icon.
     */
    public static void gotoWebActivity(Context context, String imgUrl, String title, String linkUrl,
                                       String menuId, boolean showShare, String basePage, String pageTitle, String tabTitle) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("INTENT_KEY_THUMB_URL", imgUrl);
        intent.putExtra("INTENT_KEY_TITLE", title);
        intent.putExtra("linkUrl", linkUrl);
        intent.putExtra("INTENT_KEY_CONTENT_ID", menuId);
        intent.putExtra("INTENT_KEY_WEBVIEW_SHOW_SHARE_BUTTON", showShare);
        intent.putExtra("page", basePage);
        intent.putExtra("pagetTitle", pageTitle);
        intent.putExtra("tabTitle", tabTitle);
        context.startActivity(intent);
    }

    /**
     * Minimal launcher with only the link, so share stays hidden, no title is set and no click
     * count is sent because the content id is empty.
     */
    public static void gotoWebActivity(Context context, String linkUrl) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("linkUrl", linkUrl);
        context.startActivity(intent);
    }

    /**
     * Sets the action-bar title through menuTitle rather than the share title, and leaves share
     * hidden.
     */
    public static void gotoWebActivity(Context context, String linkUrl, String title,
                                       String basePage, String pageTitle, String tabTitle) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("linkUrl", linkUrl);
        intent.putExtra("menuTitle", title);
        intent.putExtra("page", basePage);
        intent.putExtra("pagetTitle", pageTitle);
        intent.putExtra("tabTitle", tabTitle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Defaults to false, so only the full launcher with showShare set to true makes the share
        // icon visible.
        boolean showShare = getIntent().getBooleanExtra("INTENT_KEY_WEBVIEW_SHOW_SHARE_BUTTON", false);
        if (showShare) {
            mIvRight.setImageResource(R.drawable.icon_share);
            mIvRight.setVisibility(View.VISIBLE);
        }

        mShareThumbUrl = getIntent().getStringExtra("INTENT_KEY_THUMB_URL");
        mShareTitle = getIntent().getStringExtra("INTENT_KEY_TITLE");
        mLinkUrl = getIntent().getStringExtra("linkUrl");

        mBasePage = getIntent().getStringExtra("page");
        mPageTitle = getIntent().getStringExtra("pagetTitle");
        mTabTitle = getIntent().getStringExtra("tabTitle");
        mTitleStr = getIntent().getStringExtra("menuTitle");
        if (!TextUtils.isEmpty(mTitleStr)) {
            mTvTitle.setText(mTitleStr);
        }

        mContentId = getIntent().getStringExtra("INTENT_KEY_CONTENT_ID");
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string, so launchers
        // without a menu id send nothing.
        if (!TextUtils.isEmpty(mContentId)) {
            mAPI.sendWebClickCount(mContentId, null);
        }

        FragmentManager fmanager = getSupportFragmentManager();
        frag = (WebViewFragment) fmanager.findFragmentById(R.id.activity_webview_fl);
        // After recreation the manager already holds the fragment, so returning here avoids adding
        // a second copy while the fields above are still refilled for the share action.
        if (frag != null) {
            return;
        }
        FragmentTransaction ftransaction = fmanager.beginTransaction();
        frag = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_PARAM", mLinkUrl);
        // Copied straight from the intent; none of the launchers above put this key, so it is null
        // unless the intent carries it.
        bundle.putString("intent_key_param_id", getIntent().getStringExtra("intent_key_param_id"));
        bundle.putString("page", mBasePage);
        bundle.putString("pagetTitle", mPageTitle);
        bundle.putString("tabTitle", mTabTitle);
        frag.setArguments(bundle);
        ftransaction.add(R.id.activity_webview_fl, frag);
        ftransaction.commit();
    }

    @Override
    public void initCustomActionBarView() {
        super.initCustomActionBarView();
        mIvBack.setVisibility(View.VISIBLE);
        mTvTitle.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                if (frag != null) {
                    frag.goBack();
                }
                break;
            case R.id.iv_actionbar_right:
                // Counts the share with the same content id that onCreate used for the click
                // count.
                mAPI.sendWebClickCount(mContentId, "share");
                ShareCommon.getInstance().showShareNormal(this, mLinkUrl, mShareTitle, "",
                        mShareThumbUrl, mBasePage, mPageTitle, mTabTitle);
                break;
            default:
                break;
        }
    }

    /**
     * super is not called, so this method does not finish the activity itself; it only forwards to
     * the fragment's goBack.
     */
    @Override
    public void onBackPressed() {
        if (frag != null) {
            frag.goBack();
        }
    }

}
