/*
 * Shows a paged list of users in a list view, fetched through the user content data provider using
 * the category parameters, menu id and person id taken from the fragment arguments. getAllData
 * asks for page 0 and, when the reply has items, builds a new item list and adapter. getMoreData
 * asks for the page after mCurPage and appends its items to that same list, so the adapter shows
 * them once updateDataChanged runs. The page counters from each reply drive hasMoreData. The
 * Volley queue lives from onCreate until onDetach, which cancels and stops it.
 */
package com.welravio.app.shitai.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.shitai.adapter.MyListAdapter;
import com.welravio.app.shitai.base.BaseListContentFragment;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.category.CategoryTargetView;
import com.welravio.app.shitai.bean.follow.FollowItem;
import com.welravio.app.shitai.bean.follow.User;
import com.welravio.app.shitai.bean.follow.UserList;
import com.welravio.app.shitai.common.MyLog;
import com.welravio.app.shitai.model.BaseDataProviderContent;
import com.welravio.app.shitai.model.DataProviderListener;
import com.welravio.app.shitai.model.DataProviderUserContent;
import com.welravio.app.shitai.net.GetDataResult;
import com.welravio.app.shitai.ui.ContentItemUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用户列表页
 */
public class UserListContentFragment extends BaseListContentFragment<User> {


	private MyListAdapter<User> mListAdapter = null;
	private Class<? extends BaseViewGroup<User>> mContentItemClass = null;
	private List<User> mListItems = null;

	protected CategoryTargetView mParams = null;

	private RequestQueue mQueue = null;

	/**
	 * Both counters start at -1 and are overwritten from each reply's current and total page;
	 * getMoreData requests mCurPage + 1.
	 */
	private int mCurPage = -1;
	private int mTotalPage = -1;
	private String personId;
	protected String mMenuId;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle arg = getArguments();
		if (arg != null) {
			mParams = (CategoryTargetView) arg.getSerializable("INTENT_KEY_PARAM");
			mMenuId = arg.getString("INTENT_KEY_MENU_ID");
			personId = getArguments().getString("INTENT_KEY_PERSON_ID");
			MyLog.d("onAttach  1111 "+mParams.getId() );
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyLog.d("onCreate  2222 "+mParams.getId() +" view="+getView());
		
		mQueue = Volley.newRequestQueue(getActivity());

	}

	@Override
	public void onDetach() {
		super.onDetach();
		MyLog.d("onDetach  11-11-11 "+mParams.getId());
		// Pending requests are cancelled and the queue stopped; clearing mParams below also makes
		// any later getAllData call return at once.
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		mListItems = null;
		mMenuId = null;
		mParams = null;
	}

	@Override
	public void getAllData(final boolean isRefresh) {
		if (mParams == null) {
			return;
		}
		// The full load always requests page 0; isRefresh and personId are only passed through to
		// the provider.
		getDataProvider().getContent(mQueue, new DataProviderListener<UserList>() {

			@Override
			public void onGetStarted() {
				// The status is changed only while nothing is shown yet, so a refresh over an
				// existing list keeps the list visible.
				if (mListItems == null || mListItems.size() == 0) {
					setLoadingStatus(1);
				}
			}

			@Override
			public void onGetCompleted(GetDataResult result, UserList object) {
				// The reply can arrive after the view is gone, and then no view is touched.
				if (isViewDestroyed()) {
					return;
				}

				dataLoadingOver();
				if (result.isSuccess()) {
					setLoadingStatus(0);
					dealGetAllData(object);
				} else {
					setLoadingStatus(3);
				}
			}
		}, mParams, 0, isRefresh,personId);
	}

	public BaseDataProviderContent<UserList> getDataProvider() {
		return DataProviderUserContent.getInstance();
	}

	public void dealGetAllData(UserList object) {
		// A reply without content and a reply with no items (checked in initListViewData) both end
		// in status 2; the page counters are updated only when content is present.
		if (object == null || object.getContent() ==null) {
			setLoadingStatus(2);
			return;
		}
		mTotalPage = object.getTotalPage();
		mCurPage = object.getCurrentPage();
		setEnableGallery(false);
		initListViewData(object.getContent().getItems());
		updateDataChanged();
	}

	/**
	 * Each full load creates a new list and adapter, so a refresh replaces earlier pages instead
	 * of adding to them.
	 */
	private void initListViewData(User[] items) {
		if (items == null || items.length == 0) {
			setLoadingStatus(2);
			return;
		}
		mContentItemClass = ContentItemUser.class;
		mListItems = new ArrayList<User>();
		// The fixed-size list from Arrays.asList is copied into an ArrayList so dealGetMoreData
		// can append to it.
		mListItems.addAll(Arrays.asList(items));
		mListAdapter = new MyListAdapter<User>(getActivity(), mContentItemClass, mListItems);
		setListViewAdapter(mListAdapter);
	}

	@Override
	public void getMoreData() {
		final int nextPage = mCurPage + 1;
		DataProviderListener<UserList> listener = new DataProviderListener<UserList>() {

			@Override
			public void onGetStarted() {
			}

			@Override
			public void onGetCompleted(GetDataResult result, UserList object) {
				// Failed or empty replies are dropped without any status change, leaving the
				// counters and list as they were.
				if (isViewDestroyed() || !result.isSuccess() || object == null) {
					return;
				}
				dealGetMoreData(object);
			}
		};
		getDataProvider().getContent(mQueue, listener, mParams, nextPage, false,personId);
	}

	private void dealGetMoreData(UserList object) {
		// The counters are updated before the items check, so a page with no items still advances
		// mCurPage and can end paging.
		mTotalPage = object.getTotalPage();
		mCurPage = object.getCurrentPage();
        if (object.getContent() == null || object.getContent().getItems() == null) {
            return;
        }

		// This appends to the list the adapter was built with; updateDataChanged then refreshes
		// the list view.
		mListItems.addAll(Arrays.asList(object.getContent().getItems()));

		updateDataChanged();
	}

	@Override
	public boolean hasMoreData() {
		// Example: current page 0 and total 3 gives 1 < 3, true; after page 2 arrives, 3 < 3 is
		// false. With both still at -1 it is 0 < -1, false.
		return (mCurPage + 1 < mTotalPage) ? true : false;
	}

	public String getId(int position, List<FollowItem> mListItems2) {
		// Reads from the list passed in, not from this fragment's users.
		String id=mListItems2.get(position).getId();
		return id;
	}

	public String getMenuId() {
		// The menu id comes from the category parameters, not from the mMenuId argument.
		String id=mParams.getMenuId();
		return id;
	}



}
