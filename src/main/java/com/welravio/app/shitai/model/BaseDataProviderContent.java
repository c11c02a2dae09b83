package com.welravio.app.shitai.model;

import android.util.SparseArray;

import com.android.volley.RequestQueue;
import com.welravio.app.shitai.Constants;
import com.welravio.app.shitai.api.ConfigManager;
import com.welravio.app.shitai.api.FeedApi;
import com.welravio.app.shitai.bean.category.CategoryTargetView;
import com.welravio.app.shitai.net.GetDataListener;
import com.welravio.app.shitai.net.GetDataResult;
import com.welravio.app.shitai.net.GetJsonData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Caches responses by category target view and page number, so a page that was already loaded is
 * answered without a request. Subclasses change only the request JSON. Each subclass keeps its own
 * instance and so its own cache.
 */
public abstract class BaseDataProviderContent<T> {

	private Map<CategoryTargetView, SparseArray<T>> contentMap;
	private Map<CategoryTargetView, String> paramsMap = new HashMap<>();

	Class<T> mClass;

	protected BaseDataProviderContent(Class<T> c) {
		mClass = c;
		contentMap = new HashMap<>();
	}

	public void getContent(RequestQueue queue,
			DataProviderListener<T> listener, CategoryTargetView item, int page) {
		getContent(queue, listener, item, page, false);
	}

	/**
	 * With refresh set, the cache is emptied for every item, not only this one, before fetching.
	 * Other params than the item's last ones drop its pages. A cache hit calls the listener
	 * synchronously, so listener must be non-null on that path.
	 */
	public void getContent(RequestQueue queue,
			DataProviderListener<T> listener, CategoryTargetView item,
			int page, boolean refresh, String... params) {
		String paramsKey = Arrays.toString(params);
		if (!paramsKey.equals(paramsMap.put(item, paramsKey))) {
			contentMap.remove(item);
		}
		if (refresh) {
			contentMap.clear();
			doGetContent(queue, listener, item, page, params);
		} else {
			SparseArray<T> listSparseArray = contentMap.get(item);
			if (listSparseArray == null) {
				doGetContent(queue, listener, item, page, params);
			} else if (listSparseArray.get(page) != null) {
				// A page is served from cache only when that page is stored. With pages 0, 1
				// and 2 stored, page 2 is returned and page 3 is fetched.
				listener.onGetCompleted(new GetDataResult(GetDataResult.SUCCESS),
						listSparseArray.get(page));
			} else {
				doGetContent(queue, listener, item, page, params);
			}
		}
	}

	private void doGetContent(RequestQueue queue, final DataProviderListener<T> listener, final CategoryTargetView item,
			final int page, String... params) {
		GetJsonData<T> data = new GetJsonData<>();
		data.setOnGetDataListener(new GetDataListener<T>() {
			@Override
			public void onGetStarted() {
				if (listener != null) {
					listener.onGetStarted();
				}
			}

			@Override
			public synchronized void onGetCompleted(GetDataResult result, T bean) {
				// Only a successful bean for the item's current params is stored under its page,
				// replacing any earlier entry for that page.
				SparseArray<T> listSparseArray = contentMap.get(item);
				if (listSparseArray == null) {
					listSparseArray = new SparseArray<T>();
					contentMap.put(item, listSparseArray);
				}
				if (result.isSuccess() && bean != null && Arrays.toString(params).equals(paramsMap.get(item)))
					listSparseArray.put(page, bean);

				if (listener != null) {
					listener.onGetCompleted(result, bean);
				}
			}
		});
		String url = FeedApi.getContentUrl(
				ConfigManager.instance().getUrlById("feed.pre.api.url"), item.getId(), 0);
		String jsonValue = getJsonValue(item, page, params);
		// Mode 0 posts the JSON as the "json" form field and mode 1 sends a plain GET. Any other
		// value sends nothing, and the listener is never called.
		switch (Constants.CUR_DEBUG_MODE) {
		case 0:
			data.post(queue, url, GetJsonData.getPostParam("json", jsonValue),
					mClass);
			break;
		case 1:
			data.get(queue, url, mClass);
			break;

		default:
			break;
		}
	}

	protected String getJsonValue(CategoryTargetView item, int page,
			String... params) {
		return FeedApi.getContentJsonValue(item, page);
	}
}
