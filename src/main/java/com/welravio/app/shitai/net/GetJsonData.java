/*
 * Sends one GET or form POST per call through the caller's Volley queue and reports to a single
 * listener. onGetStarted fires before the request is queued, and onGetCompleted later brings a
 * GetDataResult and the parsed object. The listener field is read each time a callback fires, so
 * replacing it redirects answers that are still in flight.
 */
package com.welravio.app.shitai.net;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.welravio.app.shitai.common.MyLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches JSON through a Volley queue and hands the listener the answer parsed by Gson into the
 * given class. A network error, an empty answer or one Gson cannot parse is a FAILURE with null
 * data.
 */
public class GetJsonData<T> {

	private GetDataListener<T> mListener;

	public void setOnGetDataListener(GetDataListener<T> listener) {
		mListener = listener;
	}

	/**
	 * Builds a one-entry form map, ready to pass to post.
	 */
	public static Map<String, String> getPostParam(String key, String value) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(key, value);
		return params;
	}

	public void get(RequestQueue queue, String url, Class<T> clz) {
		send(queue, Request.Method.GET, url, null, clz);
	}

	public void post(RequestQueue queue, String url, Map<String, String> params, Class<T> clz) {
		send(queue, Request.Method.POST, url, params, clz);
	}

	private void send(RequestQueue queue, int method, String url, Map<String, String> params,
			final Class<T> clz) {
		StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				T data = null;
				try {
					// Gson returns null for an empty body, which lands in the same FAILURE branch
					// as a parse exception.
					data = new Gson().fromJson(response, clz);
				} catch (JsonParseException e) {
					MyLog.e("Gson parse error " + clz.getSimpleName() + ": " + e.getMessage());
				}
				completed(data == null ? new GetDataResult(GetDataResult.FAILURE, "Gson Parse Error!")
						: new GetDataResult(GetDataResult.SUCCESS), data);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// String.valueOf turns a null error message into the text "null" rather than
				// passing null on.
				completed(new GetDataResult(GetDataResult.FAILURE, String.valueOf(error.getMessage())), null);
			}
		});
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet())
				request.addParam(e.getKey(), e.getValue());
		}
		MyLog.d("Req Url:" + url + " " + params);
		// Fires on the calling thread before queue.add, so it always comes before the completion
		// callback.
		if (mListener != null)
			mListener.onGetStarted();
		queue.add(request);
	}

	private void completed(GetDataResult result, T data) {
		if (mListener != null)
			mListener.onGetCompleted(result, data);
	}
}
