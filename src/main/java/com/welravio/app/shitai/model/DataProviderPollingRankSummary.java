/*
 * Fetches a poll ranking Summary for one content item on every call, without caching, and passes
 * start and completion on to the caller's listener. The url comes from the feed base url and the
 * item id; the body carries the item id and its handle flag.
 */
package com.welravio.app.shitai.model;

import com.android.volley.RequestQueue;
import com.welravio.app.shitai.Constants;
import com.welravio.app.shitai.api.ConfigManager;
import com.welravio.app.shitai.api.FeedApi;
import com.welravio.app.shitai.bean.content.ContentTargetView;
import com.welravio.app.shitai.bean.summary.Summary;
import com.welravio.app.shitai.net.GetDataListener;
import com.welravio.app.shitai.net.GetDataResult;
import com.welravio.app.shitai.net.GetJsonData;

public class DataProviderPollingRankSummary {

	private DataProviderPollingRankSummary() {

	}

	private static DataProviderPollingRankSummary instance;

	public static DataProviderPollingRankSummary getInstance() {
		if (instance == null) {
			instance = new DataProviderPollingRankSummary();
		}
		return instance;
	}

	public void getSummary(RequestQueue queue, DataProviderListener<Summary> listener, ContentTargetView item) {
		doGetSummary(queue, listener, item);
	}

	private void doGetSummary(RequestQueue queue, final DataProviderListener<Summary> listener, ContentTargetView item) {
		GetJsonData<Summary> data = new GetJsonData<>();
		data.setOnGetDataListener(new GetDataListener<Summary>() {
			@Override
			public void onGetStarted() {
				// A null listener is allowed; the request still runs.
				if (listener != null) {
					listener.onGetStarted();
				}
			}

			@Override
			public void onGetCompleted(GetDataResult result, Summary bean) {
				if (listener != null) {
					listener.onGetCompleted(result, bean);
				}
			}
		});
		String url = FeedApi.getSummaryUrl(
				ConfigManager.instance().getUrlById("feed.pre.api.url"), item.getId());
		// Uses the same url builder as the candidate summary but a different body: only the id and
		// the handle flag, not the whole item.
		String jsonValue = FeedApi.getPollingRankSummaryJsonValue(item.getId(), item.getHandleFlag());
		// Mode 0 posts, mode 1 sends a GET without the body, and other values send nothing.
		switch (Constants.CUR_DEBUG_MODE) {
		case 0:
			data.post(queue, url, GetJsonData.getPostParam("json", jsonValue),
					Summary.class);
			break;
		case 1:
			data.get(queue, url, Summary.class);
			break;

		default:
			break;
		}
	}
}
