/*
 * Base for network calls made with Volley: get queues a string request, a POST carrying a json
 * parameter when JSON is given and a GET otherwise. On a response the subclass parses the body in
 * parseData, then the success listener receives a BaseNetResult built from the body's status,
 * message and problems fields. On a failure the error listener gets the Volley error. Listeners
 * are held in instance fields, replaced by each get call and cleared after a response or error.
 */
package com.welravio.app.shitai.base;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welravio.app.shitai.bean.BaseNetResult;
import com.welravio.app.shitai.common.MyLog;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseNet {
	private SuccessListener successListener;
	private ErrorListener errorListener;

	public BaseNet() {

	}

	protected abstract void parseData(String data);


	/* 自己封装使用JSON方式提交 */
	public void get(RequestQueue mRequestQueue, String url, String json, final SuccessListener successListener, final ErrorListener errorListener) {
		this.successListener = successListener;
		this.errorListener = errorListener;

		int method = Request.Method.GET;
		// Any non-null json, even an empty one, makes the request a POST.
		if (json != null) {
			method = Request.Method.POST;
		}
		StringRequest myReq = new StringRequest(method, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String responseString) {
				try {
					new String(responseString.getBytes("iso-8859-1"), "UTF-8");
					
					// parseData runs before the success listener is called, so subclass state is
					// filled by the time the listener fires.
					parseData(responseString);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					// On this path the success listener is not called and the listener fields are
					// left set.
					dealError(new VolleyError("Parse json error"), BaseNet.this.errorListener);
					return;
				}
				
				// Listeners are read from the fields at response time, not from the parameters of
				// this call.
				dealSuccess(responseString, BaseNet.this.successListener);
				BaseNet.this.successListener = null;
				BaseNet.this.errorListener = null;
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dealError(volleyError, BaseNet.this.errorListener);
				BaseNet.this.successListener = null;
				BaseNet.this.errorListener = null;
			}
		});

		if (json != null) {
			myReq.addParam("json", json);
		}

		MyLog.d("Req Url:" + url + "?" + json);
		mRequestQueue.add(myReq);
	}

	private void dealSuccess(String responseString, SuccessListener successListener) {
		if (successListener != null) {
			BaseNetResult result = parseNetReslut(responseString);
			// A body that is not valid JSON still reaches the success listener, as a result whose
			// status is failure.
			if (result == null) {
				result = new BaseNetResult();
				result.setStatus("failure");
			}
			successListener.onResponse(result);
		}
	}

	private void dealError(VolleyError volleyError, ErrorListener errorListener) {
		if (errorListener != null) {
			errorListener.onErrorResponse(volleyError);
		}
	}

	/**
	 * Missing keys leave the matching field unset; the result is null only when the text does not
	 * parse as a JSON object.
	 */
	private BaseNetResult parseNetReslut(String jsonStr) {
		BaseNetResult result = null;
		try {
			result = new BaseNetResult();
			JSONObject jsonObj = new JSONObject(jsonStr);
			if(jsonObj.has("status")){
				result.setStatus(jsonObj.getString("status"));
			}
			if(jsonObj.has("message")){
				result.setMessgae(jsonObj.getString("message"));
			}
			if(jsonObj.has("problems")){
				result.setProblems(jsonObj.getString("problems"));
			}
		} catch (JSONException e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}

	public interface SuccessListener extends Response.Listener<BaseNetResult> {
	}

	public interface ErrorListener extends Response.ErrorListener {

	}
}
