// Stand-in for the changed copy of Volley the app was built on (com.android.volley.toolbox.StringRequest):
// the body decoded with the charset the server names (UTF-8 when it names none).
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

public class StringRequest extends Request<String> {

	private final Response.Listener<String> mListener;

	public StringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	public StringRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		this(Method.GET, url, listener, errorListener);
	}

	@Override
	protected String parseNetworkResponse(NetworkResponse response) throws Exception {
		return new String(response.data, response.charset());
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}
}
