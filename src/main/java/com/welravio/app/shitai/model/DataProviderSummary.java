/*
 * Fetches a content item's summary from the feed API and remembers each reply in a map keyed by
 * the item. A normal request is answered from the map when it holds a non-null summary. A refresh
 * request always goes to the network. Every network reply passes through one listener, which
 * updates the map before it forwards the result to the caller.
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

import java.util.HashMap;
import java.util.Map;

public class DataProviderSummary {
	
	private static DataProviderSummary instance;
	
	private Map<ContentTargetView, Summary> summaryMap;
	
	public static DataProviderSummary getInstance() {
		if (instance == null) {
			instance = new DataProviderSummary();
		}
		
		return instance;
	}
	
	private DataProviderSummary() {
		summaryMap = new HashMap<ContentTargetView, Summary>();
	}
	
	public void getSummary(RequestQueue queue,
			DataProviderListener<Summary> listener,
			ContentTargetView item) {
		getSummary(queue, listener, item, false);
	}
	
	public void getSummary(RequestQueue queue,
			DataProviderListener<Summary> listener,
			ContentTargetView item, boolean refresh) {
		if (refresh) {
			doGetSummary(queue, listener, item);
		} else {
			Summary summary = summaryMap.get(item);
			// A cache hit completes at once with a new SUCCESS result. onGetStarted is not called,
			// and the listener is used without a null check.
			if (summary != null) {
				listener.onGetCompleted(new GetDataResult(GetDataResult.SUCCESS), summary);
			} else {
				doGetSummary(queue, listener, item);
			}
		}
	}
	
	private void doGetSummary(RequestQueue queue,
			final DataProviderListener<Summary> listener,
			final ContentTargetView item) {
		GetJsonData<Summary> json = new GetJsonData<Summary>();
		json.setOnGetDataListener(new GetDataListener<Summary>() {

			@Override
			public void onGetStarted() {
				if (listener != null)
					listener.onGetStarted();
			}

			@Override
			public void onGetCompleted(GetDataResult result, Summary bean) {
				// The bean is stored whatever the result. A failed fetch that returns null leaves
				// a null entry, so the next non-refresh call for that item still reaches the
				// network.
				summaryMap.put(item, bean);
				if (listener != null)
					listener.onGetCompleted(result, bean);
			}
		});
		
		String url = FeedApi.getSummaryUrl(
				ConfigManager.instance().getUrlById("feed.pre.api.url"),
				item.getId());
		
		String jsonValue = FeedApi.getSummaryJsonValue(item.getMenuId(),
				item.getId(),
				item.getHandleFlag());
		
		// Same dispatch as the polling provider: 0 posts the body as "json", 1 sends a GET without
		// it, and other values send nothing.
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
	
}
