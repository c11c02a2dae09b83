/*
 * Loads the Menu once and keeps it in the singleton until a refresh or finsh. Requests go to the
 * configured feed base url with the menu JSON body, and start and completion are passed on to the
 * listener.
 */
package com.welravio.app.shitai.model;

import com.android.volley.RequestQueue;
import com.welravio.app.shitai.Constants;
import com.welravio.app.shitai.api.ConfigManager;
import com.welravio.app.shitai.api.FeedApi;
import com.welravio.app.shitai.bean.menu.Menu;
import com.welravio.app.shitai.net.GetDataListener;
import com.welravio.app.shitai.net.GetDataResult;
import com.welravio.app.shitai.net.GetJsonData;

public class DataProviderMenu {

	private Menu menu;

	private DataProviderMenu() {

	}

	private static DataProviderMenu instance;

	public static DataProviderMenu getInstance() {
		if (instance == null) {
			instance = new DataProviderMenu();
		}
		return instance;
	}

	public void getMenu(RequestQueue queue,
			DataProviderListener<Menu> listener) {
		getMenu(queue, listener, false);
	}

	public void getMenu(RequestQueue queue,
			DataProviderListener<Menu> listener, boolean refresh) {
		if (refresh) {
			doGetMenu(queue, listener);
		} else {
			if (menu != null) {
				// A cache hit answers synchronously and needs a non-null listener.
				listener.onGetCompleted(
						new GetDataResult(GetDataResult.SUCCESS), menu);
			} else {
				doGetMenu(queue, listener);
			}
		}
	}

	private void doGetMenu(RequestQueue queue,
			final DataProviderListener<Menu> listener) {
		GetJsonData<Menu> data = new GetJsonData<>();
		data.setOnGetDataListener(new GetDataListener<Menu>() {
			@Override
			public void onGetStarted() {
				if (listener != null) {
					listener.onGetStarted();
				}
			}

			@Override
			public void onGetCompleted(GetDataResult result, Menu bean) {
				// Any completion overwrites the cached menu; a null bean makes the next call fetch
				// again.
				menu = bean;
				if (listener != null) {
					listener.onGetCompleted(result, bean);
				}
			}
		});
		String url = ConfigManager.instance().getUrlById("feed.pre.api.url");
		String jsonValue = FeedApi.getMenuJsonValue();
		// Mode 0 posts the body as the form field json, mode 1 sends a GET without it, and other
		// values send nothing.
		switch (Constants.CUR_DEBUG_MODE) {
		case 0:
			data.post(queue, url, GetJsonData.getPostParam("json", jsonValue),
					Menu.class);
			break;
		case 1:
			data.get(queue, url, Menu.class);
			break;

		default:
			break;
		}
	}

	/**
	 * Drops the cached menu and the singleton, so the next getInstance builds a fresh, empty
	 * provider.
	 */
	public void finsh() {
		this.menu = null;
		instance = null;
	}
}
