/*
 * Base list screen that inflates a pull-to-refresh list with a loading view, a loading footer and
 * an optional auto-scrolling gallery header, and leaves fetching to subclasses through
 * hasMoreData, getAllData and getMoreData. Pulling down calls getAllData(true), reaching the last
 * item calls getMoreData while hasMoreData is true, and clicks are passed on with header rows
 * subtracted. The list and gallery adapters are kept in fields that outlive the view:
 * onDestroyView drops only views, a rebuilt view gets the kept adapters back, and onDetach drops
 * the adapters. The footer is shown only while hasMoreData returns true.
 */
package com.welravio.app.shitai.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.adapter.MyListAdapter;
import com.welravio.app.shitai.adapter.MyPageAdapter;
import com.welravio.app.shitai.common.MyLog;
import com.welravio.app.shitai.widget.LoadingView;
import com.viewpagerindicator.CirclePageIndicator;

public abstract class BaseListContentFragment<T> extends BaseFragment {
	protected View mView;

	// ===========视图
	protected PullToRefreshListView mPullListView;
	protected ListView mActureListView;
	protected View mFooterView;

	private LoadingView mLoadingView;

	// ============GALLAY图片集视图区
	private View mGallayView;
	private AutoScrollViewPager mViewPage;
	private CirclePageIndicator mIndicator;

	// 判断第一次加入FootView和HeadView
	protected boolean footViewAddedFlag = false;
	/**
	 * Tracks whether mGallayView is currently a list header, so adds and removes stay paired;
	 * reset in onDestroyView because the list it was added to is gone.
	 */
	private boolean headViewAddedFlag = false;
	/**
	 * When false, the gallery header is kept off the list and the gallery adapter is not
	 * refreshed.
	 */
	private boolean hasGallay = true;// 是否要开启广告栏,默认开启

	// 判断是否为初次加入
	private boolean mFirstAttachFlag = false;

	/* 主要用于切换Fragment的回调处理 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mFirstAttachFlag = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.content_fragment_list, null);
		return mView;
	}

	@SuppressLint("InflateParams")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initLoadingView();
		initFooterView();
		initGallayView();
		initRefreshListView();

		addExtraView();

		/* 初次加入且无数据时加载全部数据，否则重载已有视图 */
		if (mFirstAttachFlag && _mListAdapter == null) {
			getAllData(false);
		} else {
			MyLog.d("BaseListContentFragment: reLoadView()");
			reLoadView();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		updateDataChanged();
		// Auto-scroll runs only while resumed and is stopped again in onPause.
		if (mViewPage != null)
			mViewPage.startAutoScroll();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mViewPage != null)
			mViewPage.stopAutoScroll();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/* 在此清理视图资源，需要保存的内容都保存在全局中 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mGallayView = null;
		mViewPage = null;
		mIndicator = null;
		headViewAddedFlag = false;

		mPullListView = null;
		mActureListView = null;
		mFooterView = null;

		mLoadingView = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/* 主要用于切换Fragment时的回调,与onAttach相反 清理一些全局资源 */
	@Override
	public void onDetach() {
		// Adapters are dropped only here, so after the fragment is attached again the next
		// onActivityCreated finds no list adapter and fetches all data.
		super.onDetach();
		mFirstAttachFlag = true;

		_mViewPageAdapter = null;
		_mListAdapter = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void initLoadingView() {
		// Uses getView, so this and initRefreshListView need the view returned by onCreateView;
		// both run from onActivityCreated.
		mLoadingView = (LoadingView) getView().findViewById(R.id.id_content_loading_view);
	}

	@SuppressLint("InflateParams")
	private void initFooterView() {
		mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.view_footer_loading, null);
	}

	@SuppressLint("InflateParams")
	private void initGallayView() {
		// ========================初始化分类的ViewPage轮播图
		mGallayView = LayoutInflater.from(getActivity()).inflate(R.layout.view_gallery, null);
		mViewPage = (AutoScrollViewPager) mGallayView.findViewById(R.id.id_content_viewpage);
		// The gallery advances every 4000 ms, and each swipe animation is stretched by a factor of
		// three.
		mViewPage.setInterval(4000);
		mViewPage.setScrollDurationFactor(3);
		mViewPage.setBorderAnimation(false); // 设置为false，使首尾循环时动画无效
		mIndicator = (CirclePageIndicator) mGallayView.findViewById(R.id.id_content_viewpage_indicator);
		// A subclass may return its own view from reloadListHeadView to use as the header instead;
		// mViewPage and mIndicator still point at the gallery children inflated above.
		View view = reloadListHeadView();
		if (view != null) {
			mGallayView = view;
		}
	}

	/* 每次创建视图时初始化下拉刷新列表及其监听 */
	private void initRefreshListView() {
		this.mPullListView = (PullToRefreshListView) getView().findViewById(R.id.id_content_listview);
		this.mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				forceUpdateAll();
			}
		});
		this.mPullListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (hasMoreData()) {
					getMoreData();
				}
			}
		});
		this.mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The loading footer is not a data item, so taps on it are ignored.
				if (view == mFooterView) {
					return;
				}
				// Adapter positions count header rows, so they are subtracted: with one header, a
				// tap at position 3 is reported as item 2.
				int headViewsCount = mActureListView.getHeaderViewsCount();
				dealOnListItemClick(position - headViewsCount);
			}
		});
		this.mPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		/* 取得实际的ListView 这里取得就是Listview本身 */
		this.mActureListView = this.mPullListView.getRefreshableView();

		this.mActureListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				int headViewsCount = mActureListView.getHeaderViewsCount();
				return dealOnListItemLongClick(position - headViewsCount);
			}
		});
		// The footer is always added here; the first updateDataChanged removes it when hasMoreData
		// is false.
		this.mActureListView.addFooterView(mFooterView);
		footViewAddedFlag = true;
	}

	/**
	 * 是否显示图片集
	 * 
	 * @param hasGallay
	 */
	public void setEnableGallery(boolean hasGallay) {
		// Needs the list view to exist; headViewAddedFlag keeps the header from being added twice
		// or removed when absent.
		this.hasGallay = hasGallay;
		if (this.hasGallay) {
			if (!headViewAddedFlag) {
				mActureListView.addHeaderView(mGallayView);
				headViewAddedFlag = true;
			}
		} else {
			if (headViewAddedFlag) {
				mActureListView.removeHeaderView(mGallayView);
				headViewAddedFlag = false;
			}
		}
	}

	/* 重载ListView夹杂Gallay */
	private void reLoadView() {
		// Runs for a rebuilt view with adapters kept from before; the gallery header is added only
		// when there is a gallery adapter to show.
		if (_mListAdapter != null) {
			this.mPullListView.setAdapter(_mListAdapter);
		}
		if (hasGallay) {
			if (_mViewPageAdapter != null) {
				if (!headViewAddedFlag) {
					mActureListView.addHeaderView(mGallayView);
					headViewAddedFlag = true;
				}
				mViewPage.setAdapter(_mViewPageAdapter);
				mIndicator.setViewPager(mViewPage);
			}
		} else {
			if (headViewAddedFlag) {
				mActureListView.removeHeaderView(mGallayView);
				headViewAddedFlag = false;
			}
		}
		updateDataChanged();
	}

	// 如果有GallaryView这以进行设置
	private MyPageAdapter<T> _mViewPageAdapter;

	public void setGalleryAdapter(MyPageAdapter<T> viewpageAdapter) {
		_mViewPageAdapter = viewpageAdapter;
		// Requires the view, since mViewPage and mIndicator are null after onDestroyView; this
		// does not add the header itself, setEnableGallery or reLoadView do that.
		mViewPage.setAdapter(_mViewPageAdapter);
		mIndicator.setViewPager(mViewPage);
		_mViewPageAdapter.notifyDataSetChanged();
		mIndicator.notifyDataSetChanged();
		mViewPage.startAutoScroll();
	}

	public int getCurGalleryItemPos() {
		if (mViewPage != null) {
			return mViewPage.getCurrentItem();
		}
		// -1 means there is no gallery view, as after onDestroyView.
		return -1;
	}

	/**
	 * Called while the gallery is built; returning null keeps the default gallery view as the
	 * header.
	 */
	public View reloadListHeadView() {
		return null;
	}

	public void addHeadView(View headView) {
		mActureListView.addHeaderView(headView);
	}
	
	/* 设置Listview的Adapter */
	private MyListAdapter<T> _mListAdapter;

	public void setListViewAdapter(MyListAdapter<T> adapter) {
		this._mListAdapter = adapter;
		// Needs the list view; the adapter itself is kept after the view is destroyed and reused
		// by reLoadView.
		this.mPullListView.setAdapter(_mListAdapter);
		_mListAdapter.notifyDataSetChanged();
	}

	public void dataLoadingOver() {
		if (this.mPullListView != null) {
			// Ends the pull-to-refresh spinner, and does nothing once the view has been destroyed.
			this.mPullListView.onRefreshComplete();
		}
	}

	public void setLoadingStatus(int loadingFlag) {
		// The flag is passed straight to LoadingView, which decides what it shows.
		mLoadingView.setStatus(loadingFlag);
	}

	/**
	 * 设置列表间隔
	 * 
	 * @param height
	 */
	public void setListViewDividerHeight(int height) {
		this.mActureListView.setDividerHeight(height);
	}

	/**
	 * Hook run after the views are set up and before data is loaded or reattached, for example to
	 * add headers through addHeadView.
	 */
	public void addExtraView() {

	}

	public void forceUpdateAll() {
		// Skipped once the view is destroyed, so a late refresh does not start a fetch with no
		// list to fill.
		if (!isViewDestroyed()) {
			getAllData(true);
		}
	}

	/**
	 * 设置数据改变
	 */
	public void updateDataChanged() {
		if (_mListAdapter != null) {
			_mListAdapter.notifyDataSetChanged();
		}
		// The gallery adapter is notified only when the gallery is enabled and the indicator still
		// exists.
		if (hasGallay) {
			if (_mViewPageAdapter != null && mIndicator != null) {
				_mViewPageAdapter.notifyDataSetChanged();
				mIndicator.notifyDataSetChanged();
			}
		}
		updateFooterView();
	}

	public void updateFooterView() {
		// The flag checks keep the footer from being added twice or removed when absent; adding
		// needs mFooterView and removing needs mActureListView, and both are null after
		// onDestroyView.
		if (hasMoreData()) {
			if (!footViewAddedFlag && mFooterView != null) {
				mActureListView.addFooterView(mFooterView);
				footViewAddedFlag = true;
			}
		} else {
			if (footViewAddedFlag && mActureListView != null) {
				mActureListView.removeFooterView(mFooterView);
				footViewAddedFlag = false;
			}
		}
	}

	public void setPullToRefreshEnable(boolean enable) {
		if (enable) {
			mPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			// DISABLED turns off the pull-down gesture, so forceUpdateAll is no longer reached
			// that way.
			mPullListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}

	/* 对ListView的点击的处理 */
	public void dealOnListItemClick(int position) {

	}

	public boolean dealOnListItemLongClick(int position) {
		// Returning false leaves the long press unconsumed.
		return false;
	}

	/* 是否还有更多数据 */
	public abstract boolean hasMoreData();

	/* get All Data */
	protected abstract void getAllData(boolean forceFlag);

	/* get More Data */
	protected abstract void getMoreData();

}
