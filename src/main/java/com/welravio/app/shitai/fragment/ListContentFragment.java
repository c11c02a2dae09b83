/*
 * Shows one category's content as a paged list, with an optional slideshow of gallery items above
 * it. The category arrives in the fragment arguments. getAllData asks the shared content provider
 * for page 0 through getAllListener, and dealGetAllData then builds the gallery and the list
 * adapter. Scrolling calls getMoreData, which requests the next page. dealGetMoreData appends that
 * page to the same mListItems list the adapter holds. mCurPage, mTotalPage and errorFlag together
 * decide in hasMoreData whether another page may be asked for. Clicks on list or gallery items
 * open a summary screen chosen by the item's target type.
 */
package com.welravio.app.shitai.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.WebViewActivity;
import com.welravio.app.shitai.activity.diagram.SummaryImageActivity;
import com.welravio.app.shitai.activity.news.SummaryNewsActivity1;
import com.welravio.app.shitai.activity.polling.PollingSummaryActivity;
import com.welravio.app.shitai.activity.special.SpecialSummaryActivity;
import com.welravio.app.shitai.activity.video.VodMultiSummaryActivity;
import com.welravio.app.shitai.activity.video.VodSingleSummaryActivity;
import com.welravio.app.shitai.adapter.MyListAdapter;
import com.welravio.app.shitai.adapter.MyPageAdapter;
import com.welravio.app.shitai.base.BaseListContentFragment;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.category.CategoryTargetView;
import com.welravio.app.shitai.bean.content.Content;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.bean.content.ContentTargetView;
import com.welravio.app.shitai.model.DataProviderContent;
import com.welravio.app.shitai.model.DataProviderListener;
import com.welravio.app.shitai.net.GetDataResult;
import com.welravio.app.shitai.ui.ContentItemImageAndTextView10;
import com.welravio.app.shitai.ui.ContentItemImageAndTextView11;
import com.welravio.app.shitai.ui.ContentItemImageAndTextView4;
import com.welravio.app.shitai.ui.ContentItemImageAndTextView9;
import com.welravio.app.shitai.ui.ContentItemImageView;
import com.welravio.app.shitai.ui.ContentItemPaikeView;
import com.welravio.app.shitai.ui.ContentItemPolling;
import com.welravio.app.shitai.ui.ContentItemPostView;
import com.welravio.app.shitai.ui.ContentItemPostView2;
import com.welravio.app.shitai.ui.ContentItemSpecial;
import com.welravio.app.shitai.ui.ContentItemTextView;
import com.welravio.app.shitai.ui.ContentItemVod_1;
import com.welravio.app.shitai.ui.ContentItem_atlas_1;
import com.welravio.app.shitai.ui.ContentItem_news_1;
import com.welravio.app.shitai.ui.ContentItem_news_2;
import com.welravio.app.shitai.utils.BuryUtils;
import com.welravio.app.shitai.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 一、如果有幻灯片广告:
 * 
 * 下拉刷新
 * —————
 * 轮播广告
 * —————
 * 列表：新闻、图片、互动...
 *
 * 二、如果没有幻灯片广告
 *
 *  下拉刷新
 *  ————
 *  列表
 *
 */
@SuppressWarnings("rawtypes")
public class ListContentFragment extends BaseListContentFragment<ContentItem> {
	
	// Volley请求队列
	protected RequestQueue mQueue;

	// 列表的所有内容
	protected List<ContentItem> mListItems;
	
	// 图片Gallery的内容
	private List<ContentItem> mGalleryItems;

	
	// 当前的总页数
	protected int mTotalPage  = -1;
	// 当前页记录
	protected int mCurPage  = -1;

	// 可以指定栏目内容
	protected CategoryTargetView mParams = null;

	// 记载上一页传过的menuId
	protected String mMenuId;

	// 列表项视图类
	private Class<? extends BaseViewGroup<ContentItem>> mContentItemClass;

	/**
	 * Built in initGalleryData and only when the first response carries gallery items; otherwise
	 * it stays null.
	 */
	private MyPageAdapter<ContentItem> mGalleryAdapter;

	// 加载更多是否正在请求中
	protected boolean isGetingMoreFlag = false;

	// 错误标识
	protected boolean errorFlag = false;

	// 下面的用于埋点
	protected String mBasePage;
	/**
	 * Default tracking labels; onAttach overwrites these with the argument values whenever
	 * arguments exist.
	 */
	protected String mTabTitle = "-";
	protected String mPageTitle = "-";

	/**
	 * Reads the category, menu id and tracking labels from the arguments; without arguments
	 * mParams stays null and getAllData does nothing.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// The category is read as a Serializable, so a value under this key that is not a
			// CategoryTargetView fails at this cast.
			mParams = (CategoryTargetView) bundle.getSerializable("INTENT_KEY_PARAM");
			mMenuId = bundle.getString("INTENT_KEY_MENU_ID");
			mBasePage = bundle.getString("page");
			mPageTitle = bundle.getString("pagetTitle");
			mTabTitle = bundle.getString("tabTitle");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each fragment owns its own request queue, and onDetach stops it.
		mQueue = Volley.newRequestQueue(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Repeats the footer removal from dealGetAllData when the screen returns with page 0 as
		// the current page.
		if (mParams != null) {
			if (mCurPage==0) {
				mActureListView.removeFooterView(mFooterView);
				footViewAddedFlag = false;
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Pending requests are cancelled before the queue stops; the references below are dropped,
		// so no call that needs the queue or lists may run after detach.
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		mGalleryItems = null;
		mListItems = null;
		mMenuId = null;
		mParams=null;
		mGalleryAdapter=null;
		mContentItemClass=null;
	}

	@Override
	public void getAllData(boolean isPreference) {
		// isPreference is only forwarded to the provider here; the paging request in getMoreData
		// does not pass it.
		Log.e("getAllData", isPreference+"");
		if (mParams==null) {
			return;
		}
		// A new first-page load clears any paging error, so hasMoreData can report more pages
		// again.
		errorFlag=false;
		if (getDataProvider()!=null) {
			getDataProvider().getContent(mQueue,getAllListener(), mParams, 0,isPreference);
		}else {
			Toast.makeText(getActivity(), "Data provider conent == null", Toast.LENGTH_SHORT).show();
		}
	}

	public DataProviderListener<Content> getAllListener() {
		
		// A new listener is made per request; it reads fragment fields at callback time, not at
		// creation.
		return new DataProviderListener<Content>() {

			@Override
			public void onGetStarted() {
				// The loading indicator (status 1) is shown only while nothing is listed, so a
				// refresh over existing items keeps them visible.
				if (mListItems == null || mListItems.size() == 0) {
					setLoadingStatus(1);
				}
			}

			@Override
			public void onGetCompleted(GetDataResult result, Content data) {
				// Responses that arrive after the view is gone are dropped before any view is
				// touched.
				if (isViewDestroyed()) {
					return;
				}
				dataLoadingOver();
				if (result.isSuccess()) {
					// Status 0 is set before dealGetAllData, which may still replace it with 2
					// when the content is empty.
					setLoadingStatus(0);
					dealGetAllData(data);
				} else {
					setLoadingStatus(3);
				}
			}
		};
		
	}

	public DataProviderContent getDataProvider() {
		return DataProviderContent.getInstance();
	}

	/**
	 * 处理第一次请求到的数据
	 */
	public void dealGetAllData(Content c) {
		// Status 2 is used for an empty answer, unlike 3, which onGetCompleted sets for a failed
		// request.
		if (c == null || c.getContent() == null) {
			setLoadingStatus(2);
			return;
		}
		// Page numbers start at 0 here, matching the page 0 requested by getAllData.
		mTotalPage = c.getTotalPage();
		mCurPage = c.getCurrentPage();

		// 如果当前数据中有轮播广告
		ContentItem[] galleryItems = c.getContent().getGalleryItems();

		// The gallery is turned off when the array is null or has length 0, so a refresh without
		// gallery items hides an earlier slideshow.
		boolean hasAdFlag = galleryItems != null && galleryItems.length > 0;
		setEnableGallery(hasAdFlag);
		if (hasAdFlag) {
			initGalleryData(galleryItems);
		}

		initListViewData(c.getContent().getItems());

		// Refreshes the views after both adapters are set.
		updateDataChanged();
		// When the current page is 0 the footer is removed, and footViewAddedFlag is cleared to
		// match.
		if (mCurPage==0) {
			mActureListView.removeFooterView(mFooterView);
			footViewAddedFlag = false;
		}
	}

	private void initGalleryData(ContentItem[] items) {
		// A new list is made on each load, so a refresh replaces the gallery data rather than
		// adding to it.
		mGalleryItems = new ArrayList<ContentItem>();
		mGalleryItems.addAll(Arrays.asList(items));

		mGalleryAdapter = new MyPageAdapter<ContentItem>(getActivity(), ContentItemImageView.class, mGalleryItems,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The clicked item is taken from the gallery's current page position, not
						// from the clicked view.
						int position = getCurGalleryItemPos();
						toSummaryActivity(mGalleryItems.get(position));
						BuryUtils.buryPoint(getActivity(), mBasePage, mPageTitle, mTabTitle, "点击", mGalleryItems.get(position).getTitle());
					}
				});
		setGalleryAdapter(mGalleryAdapter);
	}

	/**
	 * 第一次请求结束后设定列表数据适配器
	 */
	public void initListViewData(ContentItem[] items) {
		// Empty or null items show status 2 and leave any earlier adapter in place.
		if (items == null || items.length <= 0) {
			setLoadingStatus(2);
			return;
		}
		Log.e("initListViewData", items.length+"");
		// Only the first item's template id picks the view class, and every row in the list uses
		// that class.
		String type = items[0].getTemplateId();
		Log.e("initListViewData", "type=="+type);
		mContentItemClass = getViewClass(type);
		// An unknown template leaves no adapter set, and the loading status stays at 0 from
		// onGetCompleted.
		if (mContentItemClass == null) {
			Log.e("initListViewData", "type为空");
			return;
		}
		// A fresh list replaces the old one on every first-page load; later pages are appended to
		// it by dealGetMoreData.
		mListItems = new ArrayList<ContentItem>();
		mListItems.addAll(Arrays.asList(items));
		//设置数据适配器
		Log.e("initListViewData", mListItems.size()+"");
		setListViewAdapter(new MyListAdapter<ContentItem>(getActivity(), mContentItemClass, mListItems));

	}

	public List<ContentItem> getListItems() {
		return mListItems;
	}

	/**
	 * Requests page mCurPage + 1, for example page 1 after a first load that reported current page
	 * 0.
	 */
	@Override
	public void getMoreData() {
		// Only one page request runs at a time. The flag is cleared only in getMoreListener.
		if (!isGetingMoreFlag) {
			isGetingMoreFlag = true;
			getDataProvider().getContent(mQueue,getMoreListener(), mParams,mCurPage+1);
		}
	}

	public DataProviderListener<Content> getMoreListener() {
		
		return new DataProviderListener<Content>() {

			@Override
			public void onGetStarted() {
			}

			@Override
			public void onGetCompleted(GetDataResult result, Content data) {
				// The flag is cleared before the destroyed check, so a response arriving after the
				// view is gone still releases the lock.
				isGetingMoreFlag = false;
				if (isViewDestroyed()) {
					return;
				}
				if (result.isSuccess()) {
					errorFlag = false;
					dealGetMoreData(data);
				} else {
					// Setting errorFlag makes hasMoreData return false until the next getAllData
					// clears it.
					errorFlag = true;
					ToastUtil.showToast(mActivity, R.string.net_error, R.drawable.ic_toast_sad);
					updateDataChanged();
				}

			}
		};

	}

	protected void dealGetMoreData(Content d) {
		// Page counters are updated before the content check, so an answer without content still
		// moves mCurPage forward.
		mTotalPage = d.getTotalPage();
		mCurPage = d.getCurrentPage();
		if (d.getContent() == null) {
			errorFlag = true;
			updateDataChanged();
			return;
		}
		if (d.getContent().getItems() != null) {
			// Appends to the list the adapter already holds; updateDataChanged then refreshes the
			// views.
			mListItems.addAll(Arrays.asList(d.getContent().getItems()));
		}
		updateDataChanged();
	}

	@Override
	public boolean hasMoreData() {
		// Example: mCurPage 1 and mTotalPage 3 give 2 < 3, which is true; mCurPage 2 gives 3 < 3,
		// which is false. The initial values -1 and -1 give 0 < -1, which is false.
		if (errorFlag) {
			return false;
		}
		return mCurPage + 1 < mTotalPage ? true : false;
	}

	@Override
	public void dealOnListItemClick(int position) {
		// position is used directly as an index into mListItems.
		ContentItem item = mListItems.get(position);
		toSummaryActivity(item);
		BuryUtils.buryPoint(getActivity(), mBasePage, mPageTitle, mTabTitle, "点击", item.getTitle());
		Log.d("flag--", "dealOnListItemClick(ListContentFragment.java:304)-->>页面："+mBasePage+" 栏目："+mPageTitle+" 位置："+mTabTitle+" 名称："+item.getTitle());
	}

	/** 跳转到资讯的摘要页 */
	protected void toSummaryActivity(ContentItem item) {
        // Items without a target view or target type do nothing when clicked.
        ContentTargetView contentTargetView = item.getTargetView();
        if (contentTargetView == null) {
            return;
        }
        String targetId =  contentTargetView.getId();
        String targetType =  contentTargetView.getType();
        String menuId = contentTargetView.getMenuId();
        
        if (targetType==null) {
        	return;
		}
		// Types are matched ignoring case. News and polling pass this fragment's mMenuId, while
		// photo and player pass the target's own menu id.
		if (targetType.equalsIgnoreCase("news")) {
				SummaryNewsActivity1.gotoSummaryNewsActivity(getActivity(), targetId,
						mMenuId, mBasePage, mPageTitle, mTabTitle, false);
		} else if (targetType.equalsIgnoreCase("photo")) { // 打开图集页面
            SummaryImageActivity.gotoSummaryImageActivity(getActivity(), targetId, menuId, mBasePage, mPageTitle, mTabTitle);
        } else if (targetType.equalsIgnoreCase("player")) {
            // For player targets, the item's content type picks single or multi video; any other
            // content type opens nothing.
            if ("video".equals(item.getContentType())) {
                VodSingleSummaryActivity.goToVodSingleActivity(getActivity(), menuId, targetId, mBasePage, mPageTitle, mTabTitle);
            } else if ("multiVideo".equals(item.getContentType())) {
                VodMultiSummaryActivity.goToVodMultiActivity(getActivity(), menuId, targetId, mBasePage, mPageTitle, mTabTitle);
            }
        } else if (targetType.equalsIgnoreCase("spotlight")) {//专题
            SpecialSummaryActivity.gotoSpecialSummaryActivity(getActivity(), targetId, mBasePage, mPageTitle);
            //投票
        } else if (targetType.equalsIgnoreCase("polling")) {
            PollingSummaryActivity.gotoPollingSummaryActivity(getActivity(), targetId, mMenuId, mBasePage, mPageTitle,mTabTitle);
        } else if (targetType.equalsIgnoreCase("web")) {//web
                String[] thumbnails = item.getThumbUrls();
                // The first thumbnail, if any, goes to the web page as its image; otherwise null
                // is passed.
                String imgUrl = (thumbnails != null && thumbnails.length > 0) ? thumbnails[0] : null;
                WebViewActivity.gotoWebActivity(getActivity(), imgUrl, item.getTitle(), contentTargetView.getLinkUrl(), contentTargetView.getId(), true, mBasePage, mPageTitle, mTabTitle);
        }
    }

	// 找到viewclass
	public Class<? extends BaseViewGroup<ContentItem>> getViewClass(String viewType) {
		// Template ids are matched ignoring case; a null or unlisted id returns null, which stops
		// initListViewData.
		if (viewType == null) {
			return null;
		}
		Class<? extends BaseViewGroup<ContentItem>> contentItemClass = null;

		if (viewType.equalsIgnoreCase("app_news_1")) {
			contentItemClass = ContentItem_news_1.class;
		} else if (viewType.equalsIgnoreCase("app_polling_1")) {
			contentItemClass = ContentItem_news_2.class;
		} else if (viewType.equalsIgnoreCase("app_vod_1")) {//视频
			contentItemClass = ContentItemVod_1.class;
		} else if (viewType.equalsIgnoreCase("app_atlas_1")) {//图集
			contentItemClass = ContentItem_atlas_1.class;
		} else if (viewType.equalsIgnoreCase("spotlight")) {//专题
			contentItemClass = ContentItemSpecial.class;
		} else if (viewType.equalsIgnoreCase("app_polling")) {//投票项目
			contentItemClass = ContentItemPolling.class;
		} else if (viewType.equalsIgnoreCase("imageAndText_4")) {// 4
			contentItemClass = ContentItemImageAndTextView4.class;
		} else if (viewType.equalsIgnoreCase("imageAndText_9")) {// 9
			contentItemClass = ContentItemImageAndTextView9.class;
		} else if (viewType.equalsIgnoreCase("imageAndText_10")) {// 10
			contentItemClass = ContentItemImageAndTextView10.class;
		} else if (viewType.equalsIgnoreCase("imageAndText_11")) {
		    contentItemClass = ContentItemImageAndTextView11.class;
		} else if (viewType.equalsIgnoreCase("post")) {
			contentItemClass = ContentItemPostView.class;
		} else if (viewType.equalsIgnoreCase("post_2")) {
			contentItemClass = ContentItemPostView2.class;
		} else if (viewType.equalsIgnoreCase("paiker")) {//拍客
			contentItemClass = ContentItemPaikeView.class;
		} else if (viewType.equalsIgnoreCase("text")) {
			contentItemClass = ContentItemTextView.class;
		}
		return contentItemClass;
	}
}
