/*
 * Loads a Category per menu item and keeps the last result for each item in memory, so calls
 * without refresh reuse it. The url and the JSON body both use the id from the item's params, and
 * start and completion reach the caller's listener.
 */
package com.welravio.app.shitai.model;

import com.android.volley.RequestQueue;
import com.welravio.app.shitai.Constants;
import com.welravio.app.shitai.api.ConfigManager;
import com.welravio.app.shitai.api.FeedApi;
import com.welravio.app.shitai.bean.category.Category;
import com.welravio.app.shitai.bean.menu.MenuTargetView;
import com.welravio.app.shitai.net.GetDataListener;
import com.welravio.app.shitai.net.GetDataResult;
import com.welravio.app.shitai.net.GetJsonData;

import java.util.HashMap;
import java.util.Map;

public class DataProviderCategory {

	private Map<MenuTargetView, Category> categoryMap;

	private DataProviderCategory() {
		categoryMap = new HashMap<>();
	}

	private static DataProviderCategory instance;

	public static DataProviderCategory getInstance() {
		if (instance == null) {
			instance = new DataProviderCategory();
		}
		return instance;
	}

	public void getCategory(RequestQueue queue,
			DataProviderListener<Category> listener, MenuTargetView item) {
		getCategory(queue, listener, item, false);
	}

	public void getCategory(RequestQueue queue,
			DataProviderListener<Category> listener, MenuTargetView item,
			boolean refresh) {

		// Refresh fetches again but leaves the old entry in place until the new response replaces
		// it.
		if (refresh) {
			doGetCategory(queue, listener, item);
		} else {
			Category category = categoryMap.get(item);
			if (category != null) {
				// A cache hit calls the listener synchronously and without a null check, so the
				// listener must be non-null here.
				listener.onGetCompleted(
						new GetDataResult(GetDataResult.SUCCESS), category);
			} else {
				doGetCategory(queue, listener, item);
			}
		}
	}

	private void doGetCategory(RequestQueue queue,
			final DataProviderListener<Category> listener,
			final MenuTargetView item) {
		GetJsonData<Category> data = new GetJsonData<>();
		data.setOnGetDataListener(new GetDataListener<Category>() {
			@Override
			public void onGetStarted() {
				if (listener != null) {
					listener.onGetStarted();
				}
			}

			@Override
			public void onGetCompleted(GetDataResult result, Category bean) {

				// Every completion is stored, failed ones too; a null bean leaves the item
				// uncached, so the next call fetches again.
				categoryMap.put(item, bean);
				if (listener != null) {
					listener.onGetCompleted(result, bean);
				}
			}
		});
		String url = FeedApi.getCategoryUrl(
				ConfigManager.instance().getUrlById("feed.pre.api.url"), item
						.getParams().getId());
		String jsonValue = FeedApi.getCategoryJsonValue(item.getParams()
				.getId());
		// Mode 0 posts the body as the form field json, mode 1 sends a GET without it, and other
		// values send nothing.
		switch (Constants.CUR_DEBUG_MODE) {
		case 0:
			data.post(queue, url, GetJsonData.getPostParam("json", jsonValue),
					Category.class);
			break;
		case 1:
			data.get(queue, url, Category.class);
			break;

		default:
			break;
		}
	}

}
