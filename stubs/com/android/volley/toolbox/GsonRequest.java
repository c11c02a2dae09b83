// Stand-in for the changed copy of Volley the app was built on (com.android.volley.toolbox.GsonRequest):
// the JSON answer parsed by Gson into the given class.
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

public class GsonRequest<T> extends Request<T> {

	private final Class<T> mClass;
	private final Response.Listener<T> mListener;

	public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mClass = clazz;
		mListener = listener;
	}

	@Override
	protected T parseNetworkResponse(NetworkResponse response) throws Exception {
		return new Gson().fromJson(new String(response.data, response.charset()), mClass);
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}
}
