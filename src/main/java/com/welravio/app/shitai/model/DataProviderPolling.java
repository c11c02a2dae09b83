/*
 * Sends one poll vote for a poll option and a user, with no caching and no wrapping of the
 * listener.
 */
package com.welravio.app.shitai.model;

import com.android.volley.RequestQueue;
import com.welravio.app.shitai.api.ConfigManager;
import com.welravio.app.shitai.api.FeedApi;
import com.welravio.app.shitai.bean.ResultBean;
import com.welravio.app.shitai.net.GetDataListener;
import com.welravio.app.shitai.net.GetJsonData;

public class DataProviderPolling {
	private DataProviderPolling() {

	}

	private static DataProviderPolling instance;

	public static DataProviderPolling getInstance() {
		if (instance == null) {
			instance = new DataProviderPolling();
		}
		return instance;
	}

	public void sendPolling(RequestQueue queue,
			GetDataListener<ResultBean> listener, String pollId,
			String polloptionId, String userId, String handleFlag) {
		GetJsonData<ResultBean> data = new GetJsonData<>();
		// The caller's listener is attached directly, so it receives whatever GetJsonData reports,
		// with no null guard added here.
		data.setOnGetDataListener(listener);
		String url = ConfigManager.instance().getUrlById("feed.pre.api.url");
		String jsonValue = FeedApi.getSendPollingJsonValue(pollId, polloptionId,
				userId, handleFlag);
		// Always a POST, whatever Constants.CUR_DEBUG_MODE holds, unlike the fetch providers.
		data.post(queue, url, GetJsonData.getPostParam("json", jsonValue),
				ResultBean.class);

	}
}
