/*
 * Shows one menu's content screen, picked by the MenuTargetView that the launching intent carries.
 * After a short delay, changeView chooses between three paths: a category fetch that builds tabbed
 * pages or a single filter page, a single content fragment, or three fixed bus tabs. Every path
 * fills the same mPageFragments and mPageTitles lists that the pager adapter reads, then calls
 * updateMainViewShow to choose which container, tab strip and loading state are visible.
 * mPageItems holds the category item behind each page, so the right action-bar icon and its click
 * handler can depend on the menu id and the selected tab. Lifecycle flags decide whether a late
 * category result is applied, dropped or fetched again, and publish screens opened with request
 * code 9 make the list pages refresh when they return.
 */
package com.welravio.app.shitai.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.testpic.PublishPaikeActivity;
import com.example.testpic.PublishedActivity;
import com.example.testpic.PublishedHelpActivity;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.welravio.app.shitai.Constants;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.adapter.MyFragmentPagerAdatper;
import com.welravio.app.shitai.base.BaseActivity;
import com.welravio.app.shitai.bean.HfCategoryData;
import com.welravio.app.shitai.bean.category.Category;
import com.welravio.app.shitai.bean.category.CategoryItem;
import com.welravio.app.shitai.bean.category.CategoryTargetView;
import com.welravio.app.shitai.bean.menu.MenuTargetView;
import com.welravio.app.shitai.common.MyLog;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.common.ShareCommon;
import com.welravio.app.shitai.common.UiUtil;
import com.welravio.app.shitai.fragment.BusChangeFragment;
import com.welravio.app.shitai.fragment.BusLinesFragment;
import com.welravio.app.shitai.fragment.BusNearbyFragment;
import com.welravio.app.shitai.fragment.CarGridContentFragment;
import com.welravio.app.shitai.fragment.FilterGirdContentFragment;
import com.welravio.app.shitai.fragment.FilterListContentFragment;
import com.welravio.app.shitai.fragment.GridContentFragment;
import com.welravio.app.shitai.fragment.LineContentFragment;
import com.welravio.app.shitai.fragment.ListContentFragment;
import com.welravio.app.shitai.fragment.PaikeListContentFragment;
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

public class SubMainActivity extends BaseActivity {
	private static final String TAG = "SubMainActivity";
	/**
	 * onCreate turns a null id into "" so that the many mCurMenuId.equals checks below never run
	 * on null.
	 */
	private String mCurMenuId = "";
	private String mRightMenuId = "";
	private Category mCurCategory;
	/**
	 * Fragments that destroyDirtyFrags removes in one transaction; only obtenDirtyFrags fills it,
	 * and that method clears it first.
	 */
	private List<Fragment> mDirtyFragList;

	/**
	 * Both flags start true and are cleared only at the end of view setup in onCreate, so
	 * isActivityDestroyed reports true until the activity is built and again after onDestroy.
	 */
	private boolean mActivityDestroyFlag = true;
	private boolean mActivityStopFlag = true;
	// set when a category result arrived while stopped, so it is requested again in onStart
	private boolean mCategoryPending = false;

	private View mContainerViewPage;
	private ViewPager mPage;
	private SlidingTabLayout mTabLayout;
	private MyFragmentPagerAdatper mPageAdapter;
	private List<String> mPageTitles;
	// the category item behind each page, in page order
	private List<CategoryItem> mPageItems = new ArrayList<CategoryItem>();
	private List<Fragment> mPageFragments;
	private LoadingView mLoadingView;
	/**
	 * View states for updateMainViewShow; each case sets container visibility, tab strip
	 * visibility and loading status together.
	 */
	private static final int NO_DATA = 0;
	private static final int SINGAL_VIEW = 1;
	private static final int SLIDE_VIEW = 2;
	private static final int FILTER_VIEW = 3;
	private static final int NULL_VIEW = 4;
	private static final int LOADING_VIEW = 5;
	/**
	 * Created in onCreate and shared by getCategory and post; onDestroy cancels, stops and
	 * releases it.
	 */
	private RequestQueue mQueue;
	private MenuTargetView mCurMenuTargetView;

	/**
	 * These defaults are overwritten in onCreate: mBasePage and mTabTitle take the raw intent
	 * extras, which may be null, and mPageTitle falls back to the menu target's title.
	 */
	private String mPageTitle = "-"; // 一级页面标题（菜单）
	private String mBasePage = "-"; // 所在父级页面
	private String mTabTitle = "-"; // 二级页面标题（Tab名称）

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry a MenuTargetView under INTENT_KEY_PARAM; without it the
		// next line throws a NullPointerException.
		mCurMenuTargetView = (MenuTargetView) getIntent().getSerializableExtra("INTENT_KEY_PARAM");
		mCurMenuId = mCurMenuTargetView.getParams().getId();
		mBasePage = getIntent().getStringExtra("page");
		mPageTitle = getIntent().getStringExtra("pagetTitle");
		if (mPageTitle == null) {
			mPageTitle = mCurMenuTargetView.getTitle();
		}
		mTabTitle = getIntent().getStringExtra("tabTitle");
		if (mCurMenuId == null) {
			mCurMenuId = "";
		}

		// The layout must be set before initViewPage, because that method looks up the pager, tab
		// strip and container by id.
		setContentView(R.layout.sub_main_activity);
		initViewPage();

		mLoadingView = (LoadingView) findViewById(R.id.id_main_laoding_view);
		mQueue = Volley.newRequestQueue(this);
		mDirtyFragList = new ArrayList<Fragment>();
		// The flags are cleared only after the queue and the dirty list exist, so a callback that
		// sees them as false can rely on both.
		mActivityStopFlag = false;
		mActivityDestroyFlag = false;
		mTvTitle.setText(mCurMenuTargetView.getTitle());
		// Posting through the loading view's handler runs changeView on the main thread after
		// onCreate has returned, at least 5 ms later, rather than inside onCreate.
		mLoadingView.postDelayed(new Runnable() {
			@Override
			public void run() {
				changeView(mCurMenuTargetView);
			}
		}, 5);
		// mCurCategory is still null at this point, so for localcity and hangfeng the icon is left
		// untouched; initSlideCategoryData runs this check again once pages exist.
		controlActionBarIconShow();
	}

	@Override
	public void initCustomActionBarView() {
		// The base setup runs first, then title and back icon are forced visible for this screen.
		super.initCustomActionBarView();
		mTvTitle.setVisibility(View.VISIBLE);
		mIvBack.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mActivityStopFlag = false;
		// The flag is cleared before the fetch so that the new result can pass the stop check in
		// getCategory.
		if (mCategoryPending) {
			mCategoryPending = false;
			getCategory(mCurMenuTargetView);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		mActivityStopFlag = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag is set before the fields are nulled, so a category callback that arrives later
		// returns early instead of touching the released views.
		mActivityDestroyFlag = true;
		mCurCategory = null;
		PreferenceUtil.getInstance(this).setBoolean("preference_key_is_get_config", true);
		mContainerViewPage = null;
		mPage = null;
		mTabLayout = null;
		mPageAdapter = null;
		mPageTitles = null;
		mPageFragments = null;
		mLoadingView = null;
		mCurMenuTargetView = null;

		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent is never stored; without FLAG_ACTIVITY_CLEAR_TOP the screen keeps showing
		// its current menu, and with it the activity finishes.
		int intentFlag = intent.getFlags();
		if ((intentFlag & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			finish();
		}
	}

	private void controlActionBarIconShow() {
		// Only the menus below ever make the right icon visible. Apart from the localcity trip tab
		// and the hangfeng department tab, this method never hides it, so it keeps whatever state
		// an earlier call left.
		if (mCurMenuId.equals("food") || mCurMenuId.equals("house")
				|| mCurMenuId.equals("shopping") || mCurMenuId.equals("travel")) {
			mIvRight.setVisibility(View.VISIBLE);
			mIvRight.setImageResource(R.drawable.btn_search);
		} else if (mCurMenuId.equals("localcity")) {
			if (mCurCategory != null) {
				// mPageItems is index-aligned with the pager, so the current page maps straight to
				// its category item; a position past the end is treated as a non-trip tab and
				// shows search.
				int pos = mPage.getCurrentItem();
				CategoryItem item = pos < mPageItems.size() ? mPageItems.get(pos) : null;
				if (item == null || !item.getParams().getId().equals("trip")) {
					mIvRight.setVisibility(View.VISIBLE);
					mIvRight.setImageResource(R.drawable.btn_search);
				} else {
					mIvRight.setVisibility(View.GONE);
				}
			}
		} else if (mCurMenuId.equals("vod")) {
			mIvRight.setImageResource(R.drawable.ic_share);
			mIvRight.setVisibility(View.VISIBLE);
		} else if (mCurMenuId.equals("paiker")) {
			mIvRight.setVisibility(View.VISIBLE);
			mIvRight.setImageResource(R.drawable.ic_paiker);
		} else if (mCurMenuId.equals("reporter")) {
			mIvRight.setVisibility(View.VISIBLE);
			mIvRight.setImageResource(R.drawable.ic_write);
		} else if (mCurMenuId.equals("recruit") || mCurMenuId.equals("secondhand")) {
			mIvRight.setVisibility(View.VISIBLE);
			mIvRight.setImageResource(R.drawable.ic_write);
		} else if (mCurMenuId.equals("hangfeng")) {
			if (mCurCategory != null) {
				MyLog.d("mCurCategory != null");
				// Unlike localcity, a position past the end hides the icon. Example: with tabs
				// [general, department] where the second has flavor hfDeptContent, selecting tab 1
				// hides the ask icon and tab 0 shows it.
				int pos = mPage.getCurrentItem();
				if (pos < mPageItems.size() && !"hfDeptContent".equals(mPageItems.get(pos).getParams()
						.getFlavor())) {
					mIvRight.setVisibility(View.VISIBLE);
					mIvRight.setImageResource(R.drawable.ic_hangfeng_ask);
				} else {
					mIvRight.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first for every click, including the right icon, before the
		// menu-specific action below.
		super.onClick(v);
		// The search icon of food, house, shopping, travel and localcity gets only the handling in
		// the base class.
		if (v.getId() == R.id.iv_actionbar_right) {
			if (mCurMenuId.equals("paiker")) {
				postPaike();
			} else if (mCurMenuId.equals("reporter") || mCurMenuId.equals("recruit")
					|| mCurMenuId.equals("secondhand")) {
				// post() fetches the category again before it opens the publish screen, so the
				// type list reflects the server's current items.
				post();
			} else if (mCurMenuId.equals("hangfeng")) {
				postQuestion();
			} else if (mCurMenuId.equals("vod")) {
				ShareCommon.getInstance().showVideoList(this, mBasePage, mPageTitle, mTabTitle);
				return;
			}
		}
	}

	/**
	 * The adapter is given mPageFragments and mPageTitles; later code only clears and refills
	 * these two lists in place and notifies the adapter, and never reassigns them.
	 */
	private void initViewPage() {
		mPageTitles = new ArrayList<String>();
		mPageFragments = new ArrayList<Fragment>();
		mContainerViewPage = findViewById(R.id.id_main_container_viewpage_view);
		mPage = (ViewPager) findViewById(R.id.pager);
		mTabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);

		mPageAdapter = new MyFragmentPagerAdatper(getSupportFragmentManager(), mPageFragments, mPageTitles);
		mPage.setAdapter(mPageAdapter);
		mTabLayout.setViewPager(mPage);
		mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				Log.d(TAG, "onTabSelect: " + position + "\n 标题：" + mPageTitles.get(position));
				// The selected tab title is kept for the share call in onClick and is also
				// reported to BuryUtils as a click event.
				mTabTitle = mPageTitles.get(position);
				BuryUtils.buryPoint(SubMainActivity.this, mBasePage, mPageTitle, mPageTitles.get(position), "点击",
						mPageTitles.get(position));
				UiUtil.hideSoftInput(SubMainActivity.this);
				// Only hangfeng and localcity choose their icon per tab, so only they need the
				// icon checked again on each tab change.
				if (mCurMenuId != null && (mCurMenuId.equals("hangfeng") || mCurMenuId.equals("localcity"))) {
					MyLog.d("onTabSelect controlActionBarIconShow");
					controlActionBarIconShow();
				}
			}

			@Override
			public void onTabReselect(int position) {
			}
		});
		// The container stays hidden until updateMainViewShow chooses a visible state.
		mContainerViewPage.setVisibility(View.GONE);
	}

	SlidingMenu.CanvasTransformer mTransformer = new SlidingMenu.CanvasTransformer() {

		@Override
		public void transformCanvas(Canvas canvas, float percentOpen) {
			// Maps percentOpen from 0..1 to a scale of 0.75..1 around the canvas center: closed
			// gives 0.75, half open gives 0.875 and fully open gives 1.0.
			float scale = (float) (percentOpen * 0.25 + 0.75);
			canvas.scale(scale, scale, canvas.getWidth() / 2, canvas.getHeight() / 2);
		}

	};

	/**
	 * Takes a snapshot of every non-null fragment the support fragment manager holds, replacing
	 * any earlier snapshot.
	 */
	private void obtenDirtyFrags() {
		mDirtyFragList.clear();
		List<Fragment> fragsAttached = this.getSupportFragmentManager().getFragments();
		if (fragsAttached != null && fragsAttached.size() > 0) {
			for (Fragment frag : fragsAttached) {
				if (frag != null) {
					mDirtyFragList.add(frag);
				}
			}
		}
	}

	/**
	 * Removes every fragment in mDirtyFragList in one commit; initBusCategory and
	 * initSlideCategoryData call it after the new page set is installed.
	 */
	private void destroyDirtyFrags() {
		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		for (Fragment frag : mDirtyFragList) {
			transaction.remove(frag);
		}
		transaction.commit();
	}

	private void changeView(final MenuTargetView target) {
		// Only targets of type native are acted on; with any other type, or an unmatched flavor,
		// the loading view keeps its current state. A native target must have a non-null flavor,
		// since it is compared with equals.
		final String type = target.getType();
		if (type != null && type.equals("native")) {
			String flavor = target.getFlavor();
			if (flavor.equals("category")) {
				getCategory(target);
			} else if (flavor.equals("content")) {
				initContentData(target);
			} else if (flavor.equals("bus")) {
				initBusCategory();
			}
		}
	}

	/**
	 * 获取当前菜单的分类
	 * 
	 * @param mtv
	 */
	private void getCategory(MenuTargetView mtv) {
		DataProviderCategory.getInstance().getCategory(mQueue, new DataProviderListener<Category>() {
			@Override
			public void onGetStarted() {
				mLoadingView.setStatus(1);
			}

			@Override
			public void onGetCompleted(GetDataResult result, Category cate) {
				// Results that arrive after destroy are dropped. Results that arrive after onStop
				// are dropped and requested again in onStart.
				if (isActivityDestroyed() || mActivityStopFlag) {
					// Example: a result that arrives while stopped but not destroyed sets the
					// pending flag, and onStart fetches again; a result that arrives after destroy
					// clears the flag, so nothing is fetched again.
					mCategoryPending = !isActivityDestroyed();
					return;
				}
				if (result.isSuccess()) {
					dealCategory(cate);
				} else {
					mLoadingView.setStatus(3);
				}
			}
		}, mtv);
	}

	private void dealCategory(Category cate) {
		// Each check falls back to NO_DATA in order: empty menu id, missing content, empty type,
		// then a null or empty item array.
		if (TextUtils.isEmpty(mCurMenuId) || cate.getContent() == null) {
			updateMainViewShow(NO_DATA);
			return;
		}
		String curMenuId = mCurMenuId;
		MyLog.d("mCurMenuId=" + mCurMenuId + " cate.getMenuId()=" + cate.getContent().getMenuId());
		String type = cate.getContent().getType();
		if (TextUtils.isEmpty(type)) {
			updateMainViewShow(NO_DATA);
			return;
		}

		CategoryItem[] items = cate.getContent().getItems();
		if (items == null || items.length <= 0) {
			updateMainViewShow(NO_DATA);
			return;
		}
		// This must be set before initSlideCategoryData, because the icon check that method runs
		// needs mCurCategory to be non-null for localcity and hangfeng.
		mCurCategory = cate; // 保存当前菜单的分类
		if (type.equals("slide")) { // 滑动型 有TAB
			CategoryItem[] info = cate.getContent().getItems();
			if (info == null) {
				updateMainViewShow(NO_DATA);
			}
			initSlideCategoryData(info);
			// Page count, not item count, chooses the state. Example: three items where one has an
			// unknown flavor build two pages, so SLIDE_VIEW shows the tab strip; a single page
			// hides it.
			if (mPageFragments.size() == 1) {
				updateMainViewShow(SINGAL_VIEW);
			} else {
				updateMainViewShow(SLIDE_VIEW);
			}
		} else if (type.equals("filter")) { // 过滤型，无TAB
			CategoryItem[] info = cate.getContent().getItems();
			initFilterCategoryData(info);
			updateMainViewShow(FILTER_VIEW);
		} else {
			updateMainViewShow(NO_DATA);
		}
		if (curMenuId.equals("moments") || curMenuId.equals("localcity")
				|| curMenuId.equals("hangfeng")) {
			// For these three menus the options menu is rebuilt once the new category is in place.
			supportInvalidateOptionsMenu();
		}
	}

	private void initContentData(MenuTargetView mtv) {
		String curMenuId = mCurMenuId;
		// The fragment is chosen by the flavor in the target's params, not by the target's own
		// flavor, which changeView already matched as "content"; a null flavor returns without
		// changing the view.
		String flavor = mtv.getParams().getFlavor();
		if (flavor == null) {
			return;
		}
		CategoryTargetView ctv = new CategoryTargetView();
		ctv.setFlavor(flavor);
		ctv.setMenuId(curMenuId);
		Fragment f = getContentFragment(ctv, flavor, curMenuId, false);
		if (f != null) {
			addFragmentToContainer(f);
			updateMainViewShow(SINGAL_VIEW);
		} else {
			updateMainViewShow(NO_DATA);
		}
	}

	/**
	 * 返回指定样式的视图Fragment，只支持 listContent、gridContent、paikeListContent 三种样式
	 * 
	 * @param params
	 * @param flavor
	 *            样式标识
	 * @param menuId
	 * @param flag
	 * @return
	 */
	private Fragment getContentFragment(CategoryTargetView params, String flavor, String menuId, boolean flag) {
		if (TextUtils.isEmpty(flavor)) {
			return null;
		}
		Fragment fragment = null;
		if (flavor.equals("listContent")) {
			fragment = new ListContentFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("INTENT_KEY_PARAM", params);
			bundle.putString("INTENT_KEY_MENU_ID", menuId);
			bundle.putString("page", mBasePage);
			bundle.putString("pagetTitle", mPageTitle);
			bundle.putString("tabTitle", "-");
			fragment.setArguments(bundle);
		} else if (flavor.equals("gridContent")) {
			fragment = new CarGridContentFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("INTENT_KEY_PARAM", params);
			bundle.putString("INTENT_KEY_MENU_ID", menuId);
			fragment.setArguments(bundle);
		} else if (flavor.equals("paikeListContent")) {
			fragment = new PaikeListContentFragment();
			Bundle bundle = new Bundle();
			params.setMenuId(menuId);
			bundle.putSerializable("INTENT_KEY_PARAM", params);
			bundle.putString("INTENT_KEY_MENU_ID", menuId);
			fragment.setArguments(bundle);
		}

		return fragment;
	}

	private void initBusCategory() {
		// Three fixed tabs built without any fetch; mPageItems is not touched here.
		List<Fragment> fragments = new ArrayList<Fragment>();
		List<String> titles = new ArrayList<String>();
		titles.add("附近");
		fragments.add(new BusNearbyFragment());
		titles.add("路线");
		fragments.add(new BusLinesFragment());
		titles.add("换乘");
		fragments.add(new BusChangeFragment());
		mPageFragments.clear();
		mPageFragments.addAll(fragments);

		mPageTitles.clear();
		mPageTitles.addAll(titles);
		mPageAdapter.notifyDataSetChanged();
		mTabLayout.notifyDataSetChanged();
		mTabLayout.setCurrentTab(0);
		updateMainViewShow(SLIDE_VIEW);
		destroyDirtyFrags();
	}

	/**
	 * 有TAB的滑动视图，按各分类的样式创建页面。
	 * 
	 * @param items
	 */
	private void initSlideCategoryData(CategoryItem[] items) {
		String mCurMenuId2 = mCurMenuId;
		MyLog.d("mCurMenuId = " + mCurMenuId + " category items=" + items.length + " fragments=" + null);
		List<Fragment> fragments = new ArrayList<Fragment>();
		List<String> titles = new ArrayList<String>();
		Fragment fragment = null;
		mPageItems.clear();
		for (CategoryItem item : items) {
			// The page count before this item shows whether the item added a page, so mPageItems
			// receives only items that produced one and stays aligned with the pager. Example:
			// items [A listContent, B unknown, C gridContent] give pages [A, C] and mPageItems [A,
			// C].
			int pageCount = fragments.size();

			if (item == null) {
				continue;
			}
			String flavor = item.getParams().getFlavor();
			if (flavor == null) {
				continue;
			}

			if (flavor.equals("listContent")) {
				fragment = new ListContentFragment();
				Bundle bundle = new Bundle();
				// The menu id written into params depends on the menu: funanmien keeps whatever
				// params already holds, video uses the item's own id, and every other menu uses
				// the current menu id.
				if (!mCurMenuId2.equalsIgnoreCase("funanmien")) {
					if (mCurMenuId2.equals("video")) {
						item.getParams().setMenuId(item.getParams().getId());
					} else {
						item.getParams().setMenuId(mCurMenuId2);
					}
				}
				bundle.putSerializable("INTENT_KEY_PARAM", item.getParams());
				bundle.putString("INTENT_KEY_MENU_ID", mCurMenuId2);

				bundle.putString("page", mBasePage);
				bundle.putString("pagetTitle", mPageTitle);// menu title
				bundle.putString("tabTitle", item.getTitle());// tab title
				fragment.setArguments(bundle);
				fragments.add(fragment);
				titles.add(item.getTitle());
			} else if (flavor.equals("gridContent")) {

				// A gridContent item whose params type is "single" is shown as a list page with
				// menu id "vodlist" instead of a grid.
				if ("single".equals(item.getParams().getType())) {
					fragment = new ListContentFragment();
					Bundle bundle = new Bundle();
					item.getParams().setMenuId("vodlist");
					bundle.putSerializable("INTENT_KEY_PARAM", item.getParams());
					bundle.putString("INTENT_KEY_MENU_ID", mCurMenuId2);
					bundle.putString("page", mBasePage);
					bundle.putString("pagetTitle", mPageTitle);// menu title
					bundle.putString("tabTitle", item.getTitle());// tab title
					fragment.setArguments(bundle);
					fragments.add(fragment);
					titles.add(item.getTitle());
				} else {
					item.getParams().setMenuId(mCurMenuId2);
					fragment = new GridContentFragment();
					Bundle bundle = new Bundle();
					bundle.putSerializable("INTENT_KEY_PARAM", item.getParams());
					bundle.putString("INTENT_KEY_MENU_ID", mCurMenuId2);

					bundle.putString("page", mBasePage);
					bundle.putString("pagetTitle", mPageTitle);// menu title
					bundle.putString("tabTitle", item.getTitle());// tab title
					fragment.setArguments(bundle);
					fragments.add(fragment);
					titles.add(item.getTitle());
				}
			} else if (flavor.equals("postListContent")) {
				fragment = new PostListContentFragment();
				Bundle bundle = new Bundle();
				item.getParams().setMenuId(mCurMenuId2);
				bundle.putSerializable("INTENT_KEY_PARAM", item.getParams());
				bundle.putString("INTENT_KEY_MENU_ID", mCurMenuId2);
				bundle.putBoolean("FRAGMENT_KEY_POST_ENABLE", true);
				bundle.putString("page", mBasePage);
				bundle.putString("pagetTitle", mPageTitle);// menu title
				bundle.putString("tabTitle", item.getTitle());// tab title
				fragment.setArguments(bundle);
				fragments.add(fragment);
				titles.add(item.getTitle());
			} else if (flavor.equals("routeContent")) {
				fragment = new RouteContentFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("INTENT_KEY_PARAM", item.getParams());
				bundle.putString("INTENT_KEY_MENU_ID", mCurMenuId2);
				fragment.setArguments(bundle);
				fragments.add(fragment);
				titles.add(item.getTitle());
			} else if (flavor.equals("lineContent")) {
				fragment = new LineContentFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("INTENT_KEY_PARAM", item.getParams());
				bundle.putString("INTENT_KEY_MENU_ID", mCurMenuId2);
				fragment.setArguments(bundle);
				fragments.add(fragment);
				titles.add(item.getTitle());
			} else if (flavor.equals("travelContent")) {
				// This page is created without any arguments, so it gets neither params nor
				// tracking titles.
				fragments.add(new TripCotentFragment());
				titles.add(item.getTitle());
			} else if (flavor.equals("filterGridContent")) {
				fragment = new FilterGirdContentFragment();
				Bundle bundle = new Bundle();
				// For video the params keep their own menu id; every other menu overwrites it with
				// the current one.
				if (!mCurMenuId2.equals("video")) {
					item.getParams().setMenuId(mCurMenuId2);
				}
				bundle.putSerializable("INTENT_KEY_PARAM", item.getParams());

				bundle.putString("INTENT_KEY_MENU_ID", mCurMenuId2);
				fragment.setArguments(bundle);
				fragments.add(fragment);
				titles.add(item.getTitle());

			} else {
				MyLog.d("flavor=" + flavor + " is not match...");
			}
			if (fragments.size() > pageCount) {
				mPageItems.add(item);
			}
		}

		mPageFragments.clear();
		mPageFragments.addAll(fragments);

		mPageTitles.clear();
		mPageTitles.addAll(titles);

		mPageAdapter.notifyDataSetChanged();
		mTabLayout.notifyDataSetChanged();
		// getDefaultCategory gives an index into the raw items, and indexOf turns it into a page
		// index, with -1 raised to 0. Example: items [A with null flavor, B marked default] give
		// default index 1, and B is page 0, so tab 0 is selected.
		mTabLayout.setCurrentTab(Math.max(0, mPageItems.indexOf(items[getDefaultCategory(items)])));
		// mCurCategory and mPageItems are both current now, so the per-tab icon can be chosen.
		controlActionBarIconShow();
		destroyDirtyFrags();
	}

	private void initFilterCategoryData(CategoryItem[] items) {
		// Only the first item is read, and only the filterListContent flavor builds a page.
		if (items != null && items.length > 0) {
			CategoryItem item = items[0];
			String curMenuId = mCurMenuId;
			String flavor = item.getParams().getFlavor();

			if (TextUtils.isEmpty(flavor)) {
				updateMainViewShow(NO_DATA);
				return;
			}

			if (flavor.equals("filterListContent")) {
				Fragment fragment = new FilterListContentFragment();
				Bundle bundle = new Bundle();
				item.getParams().setMenuId(curMenuId);
				bundle.putSerializable("INTENT_KEY_PARAM", item.getParams());
				bundle.putString("INTENT_KEY_MENU_ID", curMenuId);
				fragment.setArguments(bundle);
				addFragmentToContainer(fragment);
				updateMainViewShow(FILTER_VIEW);
			} else {
				updateMainViewShow(NO_DATA);
			}

		}
	}

	private void addFragmentToContainer(Fragment fragment) {
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(fragment);
		mPageFragments.clear();
		mPageFragments.addAll(fragments);
		// Titles are emptied and the tab strip is not notified; both callers then pick a state
		// that hides the tab strip.
		mPageTitles.clear();
		mPageAdapter.notifyDataSetChanged();
	}

	/**
	 * Set by the first back press and reset to false by a background thread four seconds later.
	 */
	private boolean backKeyClickedOnce = false;

	private void resetBackKeyClickFlag() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(4000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				backKeyClickedOnce = false;
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Fragments get the back press first: any filter list or post list fragment that handles
		// it ends the event here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			List<Fragment> fs = getSupportFragmentManager().getFragments();
			if (fs == null) {
				return super.onKeyDown(keyCode, event);
			}

			for (Fragment f : fs) {
				if (f == null) {
					continue;
				}
				if (f instanceof FilterListContentFragment) {
					FilterListContentFragment ff = (FilterListContentFragment) f;
					if (ff.onBackKeyDown()) {
						return true;
					}
				}
				if (f instanceof PostListContentFragment) {
					PostListContentFragment ff = (PostListContentFragment) f;
					if (ff.onBackKeyDown()) {
						return true;
					}
				}
			}

			if (mCurMenuId == null) {
				return super.onKeyDown(keyCode, event);
			}

			// When Constants.APP_TYPE equals 3, or on the home menu, back needs a second press to
			// exit. Example: a press at 0 s shows the toast, a press at 2 s goes to super, and
			// after 4 s a press shows the toast again.
			if (Constants.APP_TYPE == 3) {
				if (backKeyClickedOnce) {
					return super.onKeyDown(keyCode, event);
				}
				backKeyClickedOnce = true;
				ToastUtil.showToast(this, R.string.click_to_exit, R.drawable.ic_toast_happy);
				resetBackKeyClickFlag();
				return true;
			} else if (mCurMenuId.equals("home")) {
				if (backKeyClickedOnce) {
					return super.onKeyDown(keyCode, event);
				}
				backKeyClickedOnce = true;
				ToastUtil.showToast(this, R.string.click_to_exit, R.drawable.ic_toast_happy);
				resetBackKeyClickFlag();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns the index of the first non-null item marked default, 0 when none is marked, and -1
	 * only for a null array.
	 */
	private int getDefaultCategory(CategoryItem[] items) {
		if (items == null) {
			return -1;
		}
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null && items[i].isDefault()) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * 显示滑动式or过滤式or空白式视图
	 */
	private void updateMainViewShow(int flag) {
		// NO_DATA, NULL_VIEW and LOADING_VIEW hide the container but leave the tab strip's
		// visibility as it was.
		switch (flag) {
		case NO_DATA:
			mContainerViewPage.setVisibility(View.GONE);
			mLoadingView.setStatus(2);
			break;
		case SINGAL_VIEW:
			mContainerViewPage.setVisibility(View.VISIBLE);
			mTabLayout.setVisibility(View.GONE);
			mLoadingView.setStatus(0);
			break;
		case SLIDE_VIEW:
			mContainerViewPage.setVisibility(View.VISIBLE);
			mTabLayout.setVisibility(View.VISIBLE);
			mLoadingView.setStatus(0);
			break;
		case FILTER_VIEW:
			mContainerViewPage.setVisibility(View.VISIBLE);
			mTabLayout.setVisibility(View.GONE);
			mLoadingView.setStatus(0);
			break;
		case NULL_VIEW:
			mContainerViewPage.setVisibility(View.GONE);
			mLoadingView.setStatus(0);
			break;
		case LOADING_VIEW:
			mContainerViewPage.setVisibility(View.GONE);
			mLoadingView.setStatus(1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MyLog.d("onActivityResult .. requestCode="+requestCode);
		switch (requestCode) {
		// Request code 9 comes from the three publish screens. Every post list page refreshes, and
		// the current page refreshes too if it is a list page; this needs at least one page, since
		// the current item is looked up by index.
		case 9:
			if (resultCode == RESULT_OK) {
				for (Fragment frag : mPageFragments) {
					if (frag instanceof PostListContentFragment) {
						PostListContentFragment plcf = (PostListContentFragment) frag;
						plcf.forceUpdateAll();
					}
				}

				Fragment f = mPageFragments.get(mPage.getCurrentItem());
				if (f instanceof ListContentFragment) {
					ListContentFragment lcf = (ListContentFragment) f;
					lcf.forceUpdateAll();
				}

			}
			break;

		case 10:
			if (resultCode == RESULT_OK) { // 二维码扫码
				Intent mIntent = new Intent(this, ScanningResultActivity.class);
				// Requires result data with a "result" extra; the scanned text is passed on to
				// ScanningResultActivity.
				mIntent.putExtra("result", data.getExtras().getString("result"));
				startActivity(mIntent);
			}
			break;
		case 12:
			// This code only clears the stop flag, so category results are applied again without
			// waiting for onStart.
			mActivityStopFlag = false;
			break;
		}
	}

	@Override
	public boolean isActivityDestroyed() {
		return mActivityDestroyFlag;
	}

	/**
	 * The category is fetched again for the current menu target. Only localcity, reporter, recruit
	 * and secondhand act on the result, and a failed fetch does nothing.
	 */
	private void post() {
		DataProviderCategory.getInstance().getCategory(mQueue, new DataProviderListener<Category>() {

			@Override
			public void onGetStarted() {
			}

			@Override
			public void onGetCompleted(GetDataResult result, Category category) {
				// Unlike getCategory, this callback checks neither the lifecycle flags nor the
				// loading view; it acts only on success.
				if (!result.isSuccess()) {
					return;
				}
				if (mCurMenuId.equals("localcity")) {
					postLocalCity(category);
				} else if (mCurMenuId.equals("reporter") || mCurMenuId.equals("recruit")
						|| mCurMenuId.equals("secondhand")) {
					postMoments(category);
				}
			}
		}, mCurMenuTargetView );
	}

	private void postLocalCity(Category category) {
	}

	/**
	 * 发布爆料
	 */
	private void postMoments(Category category) {
		// Post type 0 opens the publish screen for the reporter, recruit and secondhand menus.
		Intent intent = new Intent(this, PublishedActivity.class);
		intent.putExtra("INTENT_KEY_POST_TYPE", 0);
		String[] types = null;
		String[] typeIds = null;
		if (category != null && category.getContent() != null && category.getContent().getItems() != null) {
			int length = category.getContent().getItems().length;
			CategoryItem[] items = category.getContent().getItems();
			// The first category item is skipped. Example: items [All, News, Jobs] give types
			// [News, Jobs] and their ids; a null item leaves null entries at its slot.
			if (length > 1) { // 跳过第一个分类
				types = new String[length - 1];
				typeIds = new String[length - 1];
				for (int i = 0; i < types.length; i++) {
					if (items[i + 1] == null) continue;
					types[i] = items[i + 1].getTitle();
					typeIds[i] = items[i + 1].getParams().getId();
				}
			}
		}

		if (types != null && types.length > 0) {
			intent.putExtra("INTENT_KEY_MENU_ID", mCurMenuId);
			intent.putExtra("INTENT_KEY_PARAM", types);
			intent.putExtra("INTENT_KEY_PARAM_2", typeIds);
			// The page index is shifted down by one to match the skipped first item, with page 0
			// also mapping to 0; this lines up only when every item produced a page.
			intent.putExtra("INTENT_KEY_POS", (mPage.getCurrentItem() == 0 ? 0 : mPage.getCurrentItem() - 1));
			startActivityForResult(intent, 9);
		} else {
			// Shown when the category has fewer than two items or could not be read.
			ToastUtil.showToast(this, R.string.sub_main_not_find_type, R.drawable.ic_toast_sad);
		}

	}

	private void postPaike() {
		Intent intent = new Intent(this, PublishPaikeActivity.class);
		// Post type 3 uses the same request code 9 as the other publish screens, so a successful
		// return refreshes the list pages.
		intent.putExtra("INTENT_KEY_POST_TYPE", 3);
		startActivityForResult(intent, 9);
	}

	// 发布求助
	private void postQuestion() {
		String[] dept = null;
		String[] ids = null;
		// Departments come from the HfCategoryData singleton; if its content is null or it has no
		// titles, nothing opens and no message is shown.
		if (HfCategoryData.getInstance().getContent() != null) {
			dept = HfCategoryData.getInstance().getTitleData();
			ids = HfCategoryData.getInstance().getIds();
			if (dept != null && dept.length > 0) {
				Intent intent = new Intent(this, PublishedHelpActivity.class);
				intent.putExtra("INTENT_KEY_PARAM", dept);
				intent.putExtra("INTENT_KEY_PARAM_2", ids);
				intent.putExtra("INTENT_KEY_POS", 0);
				intent.putExtra("INTENT_KEY_POST_TYPE", 4);
				
				startActivityForResult(intent, 9);
			}
		}
	}
}
