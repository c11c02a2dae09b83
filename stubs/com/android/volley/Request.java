// Stand-in for the changed copy of Volley the app was built on (com.android.volley.Request):
// only the members the app calls. Form parameters (addParam) are sent url-encoded on POST.
package com.android.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Request<T> {

	public interface Method {
		int GET = 0;
		int POST = 1;
	}

	private final int mMethod;
	private final String mUrl;
	private final Response.ErrorListener mErrorListener;
	private final Map<String, String> mParams = new LinkedHashMap<String, String>();
	private volatile boolean mCanceled;

	public Request(int method, String url, Response.ErrorListener listener) {
		mMethod = method;
		mUrl = url;
		mErrorListener = listener;
	}

	public int getMethod() {
		return mMethod;
	}

	public String getUrl() {
		return mUrl;
	}

	/** Adds a form field to the POST body. */
	public void addParam(String key, String value) {
		mParams.put(key, value);
	}

	public void cancel() {
		mCanceled = true;
	}

	public boolean isCanceled() {
		return mCanceled;
	}

	/** The url-encoded form body, or null when there is nothing to send. */
	public byte[] getBody() {
		if (mParams.isEmpty())
			return null;
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : mParams.entrySet()) {
				if (sb.length() > 0)
					sb.append('&');
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			return sb.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	/** Runs on a worker thread; a thrown exception is delivered as an error. */
	protected abstract T parseNetworkResponse(NetworkResponse response) throws Exception;

	/** Runs on the main thread. */
	protected abstract void deliverResponse(T response);

	public void deliverError(VolleyError error) {
		if (mErrorListener != null)
			mErrorListener.onErrorResponse(error);
	}
}
