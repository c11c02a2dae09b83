/*
 * Loads the single Launcher object once and keeps it for later calls until a refresh fetches it
 * again. The request goes to the configured feed base url itself, with no FeedApi url builder, and
 * start and completion are passed on to the caller's listener.
 */
package com.welravio.app.shitai.model;

import com.android.volley.RequestQueue;
import com.welravio.app.shitai.Constants;
import com.welravio.app.shitai.api.ConfigManager;
import com.welravio.app.shitai.api.FeedApi;
import com.welravio.app.shitai.bean.launcher.Launcher;
import com.welravio.app.shitai.net.GetDataListener;
import com.welravio.app.shitai.net.GetDataResult;
import com.welravio.app.shitai.net.GetJsonData;

public class DataProviderLauncher {
	private Launcher launcher;

	private DataProviderLauncher() {

	}

	private static DataProviderLauncher instance;

	public static DataProviderLauncher getInstance() {
		if (instance == null) {
			instance = new DataProviderLauncher();
		}
		return instance;
	}

	public void getLauncher(RequestQueue queue,
			DataProviderListener<Launcher> listener) {
		getLauncher(queue, listener, false);
	}

	public void getLauncher(RequestQueue queue,
			DataProviderListener<Launcher> listener, boolean refresh) {
		if (refresh) {
			doGetLauncher(queue, listener);
		} else {
			// A cached launcher is returned synchronously, with no null check on the listener.
			if (launcher != null) {
				listener.onGetCompleted(
						new GetDataResult(GetDataResult.SUCCESS), launcher);
			} else {
				doGetLauncher(queue, listener);
			}
		}
	}

	private void doGetLauncher(RequestQueue queue,
			final DataProviderListener<Launcher> listener) {
		GetJsonData<Launcher> data = new GetJsonData<>();
		data.setOnGetDataListener(new GetDataListener<Launcher>() {
			@Override
			public void onGetStarted() {
				if (listener != null) {
					listener.onGetStarted();
				}
			}

			@Override
			public void onGetCompleted(GetDataResult result, Launcher bean) {
				// Every completion overwrites the cache, so a failed request with a null bean
				// clears it and the next call fetches again.
				launcher = bean;
				if (listener != null) {
					listener.onGetCompleted(result, bean);
				}
			}
		});
		String url = ConfigManager.instance().getUrlById("feed.pre.api.url");
		String jsonValue = FeedApi.getLauncherJsonValue();
		// Mode 0 posts the body as the form field json, mode 1 sends a GET without it, and other
		// values send nothing.
		switch (Constants.CUR_DEBUG_MODE) {
		case 0:
			data.post(queue, url, GetJsonData.getPostParam("json", jsonValue),
					Launcher.class);
			break;
		case 1:
			data.get(queue, url, Launcher.class);
			break;

		default:
			break;
		}
	}
}
