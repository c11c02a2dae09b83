/*
 * Loads one category's content items into a pull-to-refresh grid, appends further pages when the
 * last cell comes into view, and opens a detail screen or web page when a cell is tapped. The
 * category, menu id and page labels come from the fragment arguments in onAttach. The first load
 * starts in onActivityCreated, and pull-to-refresh or foreceUpdateAll repeat it without the cache.
 * Both load paths send requests through the Volley queue created in onCreate and stopped in
 * onDetach. A full load rebuilds the item list and adapter, while a page load appends to that same
 * list.
 */
package com.welravio.app.shitai.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.WebViewActivity;
import com.welravio.app.shitai.activity.diagram.SummaryImageActivity;
import com.welravio.app.shitai.activity.video.VodSingleSummaryActivity;
import com.welravio.app.shitai.activity.news.SummaryNewsActivity1;
import com.welravio.app.shitai.adapter.MyListAdapter;
import com.welravio.app.shitai.base.BaseFragment;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.category.CategoryTargetView;
import com.welravio.app.shitai.bean.content.Content;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.bean.content.ContentTargetView;
import com.welravio.app.shitai.common.MyLog;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.model.DataProviderContent;
import com.welravio.app.shitai.model.DataProviderListener;
import com.welravio.app.shitai.net.GetDataResult;
import com.welravio.app.shitai.ui.ContentItemImageView2;
import com.welravio.app.shitai.ui.ContentItemMultiImageView;
import com.welravio.app.shitai.ui.ContentItemTextView;
import com.welravio.app.shitai.ui.ContentItem_news_1;
import com.welravio.app.shitai.utils.ToastUtil;
import com.welravio.app.shitai.widget.LoadingView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *第一个tap出内容
 * 
 */
public class GridContentFragment extends BaseFragment {

	/**
	 * Both stay -1 until a response arrives, so the bottom-of-grid check in getMoreData fails
	 * before the first load (0 < -1 is false).
	 */
	private int mCurPage = -1, mTotalPage = -1;
	
	protected  CategoryTargetView mParams;
	private PullToRefreshGridView mPullGridView;
	private LoadingView mLoadingView;
	private MyListAdapter<ContentItem> mGirdAdapter; 
	/**
	 * Set on each attach and cleared only after a full load that returns content, so together with
	 * a null adapter it gates the automatic first load.
	 */
	private boolean mFirstAttachFlag = false;
	private RequestQueue mQueue;
	private List<ContentItem> mGridItems;
	/**
	 * Row view class picked in initGridViewData from the first item's type; the adapter uses it
	 * for every cell.
	 */
	private Class<? extends BaseViewGroup<ContentItem>> mContentItemClass;
	private String mMenuId;
	
	private String mBasePage = "-", mPageTitle = "-", mTabTitle = "-";
	
	@Override
	public void onAttach(Activity activity) {
		Bundle args = getArguments();
		
		// The arguments bundle must hold a CategoryTargetView under this key, because the next
		// line reads its menu id at once.
		mParams = (CategoryTargetView) args.getSerializable("INTENT_KEY_PARAM");
		mMenuId = mParams.getMenuId();
		mBasePage = args.getString("page");
		mPageTitle = args.getString("pagetTitle");
		mTabTitle = args.getString("tabTitle");
		mFirstAttachFlag = true;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {//init data
		mQueue = Volley.newRequestQueue(getActivity());
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.content_fragment_grid, null);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		initLoadingView(view);
		initFooterView();
		initRefreshGridView(view);
		
		// When the view is recreated and an adapter already exists, initRefreshGridView reattaches
		// the old adapter instead of fetching again.
		if (mFirstAttachFlag && mGirdAdapter == null) {// first get data
			getAllData(false);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDetach() {
		mFirstAttachFlag = false;
		super.onDetach();
		// Cancelling before stopping means pending requests deliver no callbacks once the fragment
		// has left its activity.
		mQueue.cancelAll();
		mQueue.stop();mQueue = null;
	}
	 
	private void initLoadingView(View view) {
		mLoadingView = (LoadingView) view.findViewById(R.id.id_content_loading_view);
	}
	
	private void initFooterView() {
		
	}

	private void initRefreshGridView(View vi) {
		mPullGridView = (PullToRefreshGridView) vi.findViewById(R.id.id_content_gridview);
		//Set a listener to be invoked when the list should be refreshed.
		mPullGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				GridContentFragment.this.getAllData(true);
			}
		});
		
		//Set a listener to be invoked when the bottom is reached
		mPullGridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				GridContentFragment.this.getMoreData();
			}
		});
		
		mPullGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position , long id) {

				// The tapped position is used directly as an index into mGridItems, the same list
				// the adapter shows.
				ContentItem item =  mGridItems.get(position);
				
				String url = item.getLinkUrl();
				if(TextUtils.isEmpty(url)) {
					GridContentFragment.this.toSummaryActivity(item.getTargetView());
					// After a detail screen is requested, the item's code is stored under a key
					// built from its id, e.g. id 42 gives "preference_video_hint_42".
					PreferenceUtil.getInstance(getActivity()).setString("preference_video_hint_"+item.getId(), item.getCode());
				}else {
					WebViewActivity.gotoWebActivity(getActivity(), item.getLinkUrl());
				}
				
				if(mGirdAdapter!=null) {
					// Redraws all cells after the tap so their views are rebuilt.
					mGirdAdapter.notifyDataSetChanged();
				}
			}
		});
		
		//Sets which modes are available for pulling to refresh.
		mPullGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		if(mGirdAdapter!=null) {
			mPullGridView.setAdapter(mGirdAdapter);
		}
		
	}

	/**
	 * Public way to reload page 0 without the cache, skipped once the view is gone.
	 */
	public void foreceUpdateAll() {
		if(!isViewDestroyed()) {
			getAllData(true);
		}
	}
	
	private void getAllData(final boolean notFromCache) {
		if(mParams==null) {
			return;
		}
		if(getDataProvider()!=null) {
			// A full load always asks for page 0; the first automatic load passes false,
			// pull-to-refresh and foreceUpdateAll pass true.
			getDataProvider().getContent(mQueue, getAllListener(), mParams, 0, notFromCache);
		}else {
			Toast.makeText(getActivity(), "Data provider conent == null", Toast.LENGTH_SHORT).show();
		}
	}

	public DataProviderContent	getDataProvider() {
		return DataProviderContent.getInstance();
	}

	public DataProviderListener<Content> getAllListener() {
		return new DataProviderListener<Content>() {
			
			@Override
			public void onGetStarted() {
				// The loading state is shown only for an empty grid, so a refresh over loaded
				// items keeps them visible.
				if(mGridItems==null||mGridItems.size()==0) {
					mLoadingView.setStatus(1);// loading
				}
			}
			
			@Override
			public void onGetCompleted(GetDataResult result, Content data) {
				// Late responses after the view is destroyed are dropped, since the views they
				// would touch are gone.
				if(GridContentFragment.this.isViewDestroyed()) {
					return ;
				}
				// The pull-to-refresh indicator is stopped whether the request succeeded or
				// failed.
				GridContentFragment.this.dataLoadingOver();
				if (result.isSuccess()) {
					mLoadingView.setStatus(0);// success
					GridContentFragment.this.dealGetAllData(data);
				}else {
					mLoadingView.setStatus(3);// net error
				}
			}
		};
	}
	
	public void dataLoadingOver() {
		if(mPullGridView!=null) {
			mPullGridView.onRefreshComplete();
		}
	}
	public void dealGetAllData(Content data) {
		// Page counters are updated before the null-content check, so paging follows the server's
		// numbers even when no items came back.
		mTotalPage = data.getTotalPage();
		mCurPage = data.getCurrentPage();
		MyLog.d("data.content=" + data.getContent());
		if (data.getContent() == null) {
			return ;
		}
		initGridViewData(data.getContent().getItems());
		mFirstAttachFlag = false;
	}

	public void initGridViewData(ContentItem[] items) {
		if(items==null || items.length==0) {
			mLoadingView.setStatus(2);// no data
			return;
		}
		
		// Only the first item's type picks the view class, matched case-insensitively, so "TEXT"
		// selects ContentItemTextView for all items.
		String type = items[0].getType();
		MyLog.d("type=" + type+"items size="+items.length);

		if (type.equalsIgnoreCase("imageAndtext")) {
			mContentItemClass = ContentItem_news_1.class;
		} else if (type.equalsIgnoreCase("text")) {
			mContentItemClass = ContentItemTextView.class;
		} else if (type.equalsIgnoreCase("multiImage")) {
			mContentItemClass = ContentItemMultiImageView.class;
		} else if (type.equalsIgnoreCase("image_2")) {
			mContentItemClass = ContentItemImageView2.class;
		}

		// An unrecognised type with no class chosen earlier leaves the grid as it was.
		if (mContentItemClass == null) {
			return;
		}

		MyLog.d("class name=" + mContentItemClass.getSimpleName());

		// A fresh list and adapter replace the old ones, so a refresh drops any pages appended
		// before.
		mGridItems = new ArrayList<ContentItem>();
		mGridItems.addAll(Arrays.asList(items));
		mGirdAdapter = new MyListAdapter<ContentItem>(getActivity(), mContentItemClass, mGridItems);
		mPullGridView.setAdapter(mGirdAdapter);
	}

	/**
	 * Guards against overlapping page requests when the last-item callback fires repeatedly.
	 */
	private boolean isGetingMoreFlag = false;

	private void getMoreData() {
		// Pages count from 0. With current 0 and total 3, page 1 is requested. At current 2, 3 < 3
		// fails and paging stops. Only one page request runs at a time.
		if(mCurPage+1 < mTotalPage && !isGetingMoreFlag) {
			isGetingMoreFlag = true;
			// Page requests use the four-argument call, without the cache flag used by full loads.
			getDataProvider().getContent(mQueue, getMoreListener(), mParams,  mCurPage+1);
		}
	}

	public DataProviderListener<Content> getMoreListener() {
		return new DataProviderListener<Content>() {
			
			@Override
			public void onGetStarted() {
				
			}
			
			@Override
			public void onGetCompleted(GetDataResult result, Content data) {
				// Cleared before the destroyed-view check so a late response never leaves paging
				// blocked.
				isGetingMoreFlag = false;
				if(GridContentFragment.this.isViewDestroyed()) {
					return ;
				}
				if (result.isSuccess()) {
					GridContentFragment.this.dealGetMoreData(data);
				}else {
					ToastUtil.showToast(mActivity, R.string.net_error, R.drawable.ic_toast_sad);
				}
			}
		};
	}

	public void dealGetMoreData(Content data) {
		mTotalPage = data.getTotalPage();
		mCurPage = data.getCurrentPage();
		
		if (data.getContent() == null || data.getContent().getItems() == null) {
			return ;
		}
		// Relies on mGridItems and mGirdAdapter from an earlier full load; the new page is
		// appended to the end of the shared list.
		mGridItems.addAll(Arrays.asList(data.getContent().getItems()));
		mGirdAdapter.notifyDataSetChanged();
	}
	/**
	 * Maps the item's target type to a detail activity; "commodity" and any unknown or null type
	 * open nothing.
	 */
	private void toSummaryActivity(ContentTargetView targetView) {
		Intent intent = new Intent();
		String childId = targetView.getId();
		String targetType= targetView.getType();
		Class targetClass = null;
		if(targetType==null) {
			return;
		}
		if (targetType.equalsIgnoreCase("news")) {
			targetClass = SummaryNewsActivity1.class;
		} else if (targetType.equalsIgnoreCase("photo")) {
			targetClass = SummaryImageActivity.class;
		} else if (targetType.equalsIgnoreCase("player")) {
			targetClass = VodSingleSummaryActivity.class;
		} else if (targetType.equalsIgnoreCase("commodity")) {
		}
		if(targetClass==null) {
			return;
		}
		
		// The same child id goes under two keys for the receiving activities.
		intent.putExtra("INTENT_KEY_PARAM", childId);
		intent.putExtra("intent_key_param_id", childId);
		
		// The menu id and page labels received in onAttach are passed on unchanged to the detail
		// screen.
		intent.putExtra("INTENT_KEY_MENU_ID", mMenuId);
		intent.putExtra("page", mBasePage);
		intent.putExtra("pagetTitle", mPageTitle);
		intent.putExtra("tabTitle", mTabTitle);
		
		intent.setClass(getActivity(), targetClass);
		getActivity().startActivity(intent);
	}
	

}
