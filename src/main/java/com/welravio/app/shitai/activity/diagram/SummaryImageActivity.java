/*
 * Hosts a PictureViewFragment in R.id.pic_content for one summary. The static launcher packs the
 * summary id, menu id and page labels into intent extras. onCreate applies the status-bar
 * handling, stores the display size in static fields, reads those extras into fields, and only
 * then builds the fragment with the menu id and labels as arguments. The summary id and the preset
 * image array are not put in the bundle and can be reached only through the getters.
 */
package com.welravio.app.shitai.activity.diagram;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseConfigActivity;
import com.welravio.app.shitai.fragment.PictureViewFragment;
import com.welravio.app.shitai.utils.StatusBarTools;

public class SummaryImageActivity extends BaseConfigActivity {

	/**
	 * Static and overwritten by each onCreate, so it holds the most recently measured display
	 * width; screenHeight works the same way.
	 */
	public static int screenWidth;

	public static int screenHeight;

	/**
	 * 图片id
	 */
	private String summaryId = null;

	/**
	 * 图片URL集合
	 */
	private String[] imageUrls = {
			"http://f.hiphotos.baidu.com/image/pic/item/c75c10385343fbf25f57e7abb27eca8065388f3b.jpg",
			"http://g.hiphotos.baidu.com/image/pic/item/fd039245d688d43fd1eed3007f1ed21b0ff43bf8.jpg",
			"http://f.hiphotos.baidu.com/image/pic/item/78310a55b319ebc4327336118026cffc1e17162a.jpg" };

	private FragmentManager mFmanager;

    /**
     * The '-' values are only initial, because onCreate assigns all three from the intent before
     * initFragment copies them.
     */
    private String mMenuId, mBasePage = "-", mPageTitle = "-", mTabTitle = "-";

	public String getSummaryId() {
		return summaryId;
	}

	public String[] getImageUrls() {
		return imageUrls;
	}

	/**
	 * The summary id travels under intent_key_param_id, the same key that WebViewActivity forwards
	 * to its fragment.
	 */
	public static void gotoSummaryImageActivity(Context context, String summaryId, String menuId, String basePage, String pageTitle, String tabTitle) {
		Intent intent = new Intent(context, SummaryImageActivity.class);
		intent.putExtra("intent_key_param_id", summaryId);
        intent.putExtra("INTENT_KEY_MENU_ID", menuId);
        intent.putExtra("page", basePage);
        intent.putExtra("pagetTitle", pageTitle);
        intent.putExtra("tabTitle", tabTitle);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summary_image_activity, true);
        StatusBarTools.dealStatusBar(this);
		// 获取屏幕尺寸
		Point size = new Point();
		getWindow().getWindowManager().getDefaultDisplay().getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;

		summaryId = getIntent().getStringExtra("intent_key_param_id");
        mMenuId = getIntent().getStringExtra("INTENT_KEY_MENU_ID");
        mBasePage = getIntent().getStringExtra("page");
        mPageTitle = getIntent().getStringExtra("pagetTitle");
        mTabTitle = getIntent().getStringExtra("tabTitle");

		// Must run after the extras are read, since it copies mMenuId and the labels into the
		// bundle. A recreated screen keeps its restored fragment.
		if (savedInstanceState == null) {
			initFragment();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After destruction, getImageUrls returns null.
		imageUrls = null;
	}

	/**
	 * mFmanager is set only here, so it stays null on a recreated screen.
	 */
	private void initFragment() {
		mFmanager = getSupportFragmentManager();
		FragmentTransaction ftransaction = mFmanager.beginTransaction();
		Fragment frag = new PictureViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_MENU_ID", mMenuId);
        bundle.putString("page", mBasePage);
        bundle.putString("pagetTitle", mPageTitle);
        bundle.putString("tabTitle", mTabTitle);
        frag.setArguments(bundle);
		ftransaction.add(R.id.pic_content, frag);
		ftransaction.commit();
	}
}
