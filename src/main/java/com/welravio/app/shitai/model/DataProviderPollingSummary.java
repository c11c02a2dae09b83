/*
 * Requests a summary for one content item from the feed API and passes the start and completion
 * callbacks on to the caller's listener. Nothing is stored, so every call goes to the network. The
 * request body comes from getJsonValue, built from the item and any extra string values. A
 * subclass can override getJsonValue to change the body and still reuse the request path.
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

public class DataProviderPollingSummary {
	
	private static DataProviderPollingSummary instance;
	
	public static DataProviderPollingSummary getInstance() {
		if (instance == null) {
			instance = new DataProviderPollingSummary();
		}
		
		return instance;
	}
	
	private DataProviderPollingSummary() {
		
	}
	
	public void getSummary(RequestQueue queue,
			DataProviderListener<Summary> listener,
			ContentTargetView item, String...values) {
		doGetSummary(queue, listener, item, values);
	}
	
	private void doGetSummary(RequestQueue queue,
			final DataProviderListener<Summary> listener,
			final ContentTargetView item, String...values) {
		GetJsonData<Summary> json = new GetJsonData<Summary>();
		json.setOnGetDataListener(new GetDataListener<Summary>() {

			@Override
			public void onGetStarted() {
				if (listener != null)
					listener.onGetStarted();
			}

			@Override
			public void onGetCompleted(GetDataResult result, Summary bean) {
				if (listener != null)
					listener.onGetCompleted(result, bean);
			}
		});
		
		String url = FeedApi.getSummaryUrl(
				ConfigManager.instance().getUrlById("feed.pre.api.url"), item.getId());
		String jsonValue = getJsonValue(item, values);
		
		// Only modes 0 and 1 send anything: 0 posts the body under the form key "json", and 1
		// sends a GET that leaves the body out. With any other value no request is queued and the
		// listener is never called.
		switch(Constants.CUR_DEBUG_MODE) {
			case 0:
				json.post(queue, url,
						GetJsonData.getPostParam("json", jsonValue),
						Summary.class);
				break;
			case 1:
				json.get(queue, url, Summary.class);
				break;
		}
	}
	
	/**
	 * The default body comes from the polling search builder in FeedApi.
	 */
	protected String getJsonValue(ContentTargetView item, String...values) {
		return FeedApi.getPollingSearchSummaryJsonValue(item, values);
	}
	
}
