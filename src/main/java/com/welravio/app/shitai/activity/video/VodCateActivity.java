/*
 * Shows a video category page. It reads a menu target and tracking labels from the intent, asks
 * the API for the category data, and builds the page by appending views to one container. First
 * comes a paged icon menu with one entry per category, then one recommendation block per category
 * that has programs, each with a title, a "more" link and a grid of programs. Menu taps and "more"
 * links open the category's content list through onCategoryClick, using the menu id saved from the
 * response. Program taps open a single or multi video screen by content type.
 */
package com.welravio.app.shitai.activity.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.adapter.MyListAdapter;
import com.welravio.app.shitai.base.BaseActivity;
import com.welravio.app.shitai.bean.ProviderResult;
import com.welravio.app.shitai.bean.category.Category;
import com.welravio.app.shitai.bean.category.CategoryItem;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.bean.menu.MenuTargetView;
import com.welravio.app.shitai.request.API;
import com.welravio.app.shitai.request.GetJsonListener;
import com.welravio.app.shitai.ui.ContentItemVodRecommend;
import com.welravio.app.shitai.ui.MyIconModel;
import com.welravio.app.shitai.utils.BuryUtils;
import com.welravio.app.shitai.widget.LoadingView;
import com.welravio.app.shitai.widget.MyGridView;
import com.welravio.app.shitai.widget.PageGridView;

import java.util.ArrayList;
import java.util.Arrays;

public class VodCateActivity extends BaseActivity {

	/**
	 * Created in onCreate and stopped in onDestroy before the base class tears down.
	 */
	private RequestQueue mQueue;
	private API mApi;
	/**
	 * Set by dealCategory; the menu builds its entries from a copy of this array in the same
	 * order.
	 */
	private CategoryItem[] mCategoryItem;
	private String mMenuId;
	private LoadingView mLoadingView;
	private LinearLayout mLLContainer;
    private MenuTargetView targetView;
    private String mBasePage = "-";
	private String mTitle="-";
	/**
	 * Starts as the tab label from the intent; a menu tap overwrites it with the tapped category's
	 * title before logging.
	 */
	private String mTabTitle="-";

	/**
	 * The extra keys must match those read in onCreate; the last argument is stored as the tab
	 * title.
	 */
	public static void goToVideoCateActivity(Context ctx, MenuTargetView targetView,String page,String pageTitle,String position) {
		Intent intent = new Intent(ctx, VodCateActivity.class);
		intent.putExtra("targetView", targetView);
		intent.putExtra("page", page);
		intent.putExtra("pagetTitle", pageTitle);
		intent.putExtra("tabTitle", position);
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vod_cate);
        targetView = (MenuTargetView) getIntent().getSerializableExtra("targetView");
        mBasePage=getIntent().getStringExtra("page");
		mTitle=getIntent().getStringExtra("pagetTitle");
		mTabTitle=getIntent().getStringExtra("tabTitle");
		mQueue = Volley.newRequestQueue(this);
		mApi = new API();
		initView();
		getData();
	}

	@Override
	protected void onDestroy() {
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

	@Override
	public void initCustomActionBarView() {
		super.initCustomActionBarView();
		mTvTitle.setVisibility(View.VISIBLE);
	}

	private void initView() {
		mLoadingView = (LoadingView) findViewById(R.id.loading_view);
		mLLContainer = (LinearLayout) findViewById(R.id.ll_container);
	}

	private void getData() {
		mApi.getVideoCateData(targetView, new GetJsonListener<Category>() {
			@Override
			public void onStart() {
				mLoadingView.setStatus(1);
			}

			@Override
			public void onSuccess(Category result) {
				// Skips the update if the response arrives after the screen is gone, so no
				// destroyed views are touched.
				if (isActivityDestroyed()) {
					return;
				}
				// The loading view is cleared when content exists. Otherwise it shows no data.
				if (result != null && result.getContent() != null) {
					dealCategory(result);
					mLoadingView.setStatus(0);
				} else {
					mLoadingView.setStatus(2);
				}
			}

			@Override
			public void onFailed(ProviderResult ret) {
				// Only these two failure statuses change the loading view; any other status leaves
				// it as onStart set it.
				if (ret.getStatus().equals("no_data")) {
					mLoadingView.setStatus(2);
				} else if ("net_error".equals(ret.getStatus())) {
					mLoadingView.setStatus(3);
				}
			}
		});
	}

	private void dealCategory(Category category) {
		// The menu id is kept for onCategoryClick, which passes it to every content list opened
		// from here.
		mMenuId = category.getContent().getMenuId();
		mCategoryItem = category.getContent().getItems();
		// No categories means no menu and no blocks, though onSuccess still sets the loading view
		// to status 0.
		if (mCategoryItem == null || mCategoryItem.length == 0) {
			return;
		}
		loadCateMenu();
		for (int i = 0; i < mCategoryItem.length; i++) {
			loadVodRecommend(mCategoryItem[i]);
		}
	}

	private void loadCateMenu() {
		final ArrayList list = new ArrayList();
		// Copied in array order, so a paged grid position maps straight to the category at that
		// index.
		list.addAll(Arrays.asList(mCategoryItem));
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_vod_cate_menu, null);
		PageGridView mGvCateMenu = (PageGridView) view
				.findViewById(R.id.gv_vod_cate_menu);
		ArrayList<MyIconModel> data = new ArrayList<MyIconModel>();
		for (CategoryItem item : (ArrayList<CategoryItem>) list) {
			data.add(new MyIconModel(this, item.getTitle(), item
					.getIconUrl()));
		}
		mGvCateMenu.setOnItemClickListener(new PageGridView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // For example, tapping position 0 sets the tab title to the first category's
                // title, which is used in both the log line and the tracking event.
                mTabTitle=((CategoryItem) list.get(position)).getTitle();
                Log.d("flag--","onItemClick(VodCateActivity.java:142)-->>页面："+mBasePage+" 栏目："+mTitle+" 位置："+mTabTitle+" 事件："+mTabTitle);
                onCategoryClick(((CategoryItem) list.get(position)));
                BuryUtils.buryPoint(VodCateActivity.this, mBasePage, mTitle,mTabTitle,"点击",mTabTitle);


            }
        });
		mGvCateMenu.setData(data);
		mLLContainer.addView(view);

	}

	private void loadVodRecommend(final CategoryItem categoryItem) {
		ContentItem[] vodRecommend = categoryItem.getPrograms();
		// Categories without programs get no block, but they still appear in the menu.
		if (vodRecommend == null || vodRecommend.length == 0) {
			return;
		}
        final ArrayList list = new ArrayList();
		list.addAll(Arrays.asList(vodRecommend));
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_vod_recommend_item, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		if (categoryItem.getTitle() != null) {
			tvTitle.setText(categoryItem.getTitle());
		}
		View tvMore = view.findViewById(R.id.tv_more);
		tvMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "more" link opens the same content list as tapping this category in the
				// menu.
				onCategoryClick(categoryItem);
                Log.d("flag--","onClick(VodCateActivity.java:168)-->>>页面："+mBasePage+" 栏目："+mTitle+" 位置："+categoryItem.getTitle()+"_更多"+" 事件："+categoryItem.getTitle());
                BuryUtils.buryPoint(VodCateActivity.this,mBasePage,mTitle,categoryItem.getTitle()+"_更多","点击",categoryItem.getTitle());
			}
		});
		MyGridView mGridView = (MyGridView) view
				.findViewById(R.id.gv_vod_recommend);
		mGridView.setAdapter(new MyListAdapter<ContentItem>(
				VodCateActivity.this, ContentItemVodRecommend.class, list));
		mGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
                        Log.d("flag--","onItemClick(VodCateActivity.java:178)-->>跳转 页面："+mBasePage+" 栏目："+mTitle+" 位置："+categoryItem.getTitle());
						// Routing reads the content type; items of any other type open nothing.
						if ("video".equals(((ContentItem) list.get(position)).getContentType())) {
							// The category title is passed as the last label, in place of the tab
							// title field.
							VodSingleSummaryActivity.goToVodSingleActivity(VodCateActivity.this, ((ContentItem) list.get(position)).getTargetView().getMenuId(), ((ContentItem) list.get(position)).getTargetView().getId(), mBasePage, mTitle , categoryItem.getTitle());
						}else if ("multiVideo".equals(((ContentItem) list.get(position)).getContentType())){
							VodMultiSummaryActivity.goToVodMultiActivity(VodCateActivity.this, ((ContentItem) list.get(position)).getTargetView().getMenuId(), ((ContentItem) list.get(position)).getTargetView().getId(),mBasePage, mTitle , categoryItem.getTitle());
						}
					}
				});
		mLLContainer.addView(view);
	}

	private void onCategoryClick(CategoryItem item) {
		// Opens the category's content list with its own params and the menu id saved from the
		// response, labelled with the category title.
		VodContentActivity.goToVodContentActivity(this, item.getParams(),
				mMenuId,mBasePage,mTitle,item.getTitle());
	}

}
