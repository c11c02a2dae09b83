/*
 * Shares one OkHttp client, with a 10 s connect and 20 s read timeout, across all form POSTs. Each
 * call runs listener.onStart on the caller's thread and then enqueues the request. On OkHttp's
 * background thread the response body is read, the HTTP status checked and the body parsed with
 * Gson. The result is then posted to the main looper: onSuccess with the bean, or onFailed with a
 * ProviderResult.
 */
package com.welravio.app.shitai.request;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.welravio.app.shitai.bean.ProviderResult;
import com.welravio.app.shitai.common.MyLog;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts forms with OkHttp and hands the listener, on the main thread, the answer parsed by Gson
 * into the given class. The answer's own status (success or failure) is the caller's to read; a
 * failed request is reported with status "net_error" and an empty or unparsable answer with
 * "no_data".
 */
public class OkHttpManager {

	private static OkHttpManager sInstance;

	private final OkHttpClient mClient = new OkHttpClient.Builder()
			.connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private final Gson mGson = new Gson();

	/**
	 * Created lazily under the class lock, so concurrent first calls still share one instance and
	 * one client.
	 */
	public static synchronized OkHttpManager getInstance() {
		if (sInstance == null)
			sInstance = new OkHttpManager();
		return sInstance;
	}

	public void postAsyn(String url, Map<String, String> params, GetJsonListener listener, Class<?> clz) {
		// Sends no extra headers: the same path, with a null header map.
		postAsynWithHeader(url, params, null, listener, clz);
	}

	@SuppressWarnings("unchecked")
	public void postAsynWithHeader(String url, Map<String, String> params, Map<String, String> headers,
			final GetJsonListener listener, final Class<?> clz) {
		FormBody.Builder form = new FormBody.Builder();
		for (Map.Entry<String, String> e : params.entrySet())
			form.add(e.getKey(), e.getValue());
		Request.Builder request = new Request.Builder().url(url).post(form.build());
		if (headers != null) {
			// header() replaces any earlier value with the same name, so each header ends up with
			// one value.
			for (Map.Entry<String, String> e : headers.entrySet())
				request.header(e.getKey(), e.getValue());
		}
		MyLog.d("Req Url:" + url + " " + params);
		listener.onStart();
		mClient.newCall(request.build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				fail("net_error", String.valueOf(e.getMessage()));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String body;
				try {
					// The body is read before the status check, so a failed read and a non-2xx
					// answer both end as net_error; a 404, for example, reports "HTTP 404".
					body = response.body().string();
				} catch (IOException e) {
					fail("net_error", String.valueOf(e.getMessage()));
					return;
				}
				if (!response.isSuccessful()) {
					fail("net_error", "HTTP " + response.code());
					return;
				}
				Object bean = null;
				try {
					bean = mGson.fromJson(body, clz);
				} catch (JsonParseException e) {
					MyLog.e("Gson parse error " + clz.getSimpleName() + ": " + e.getMessage());
				}
				if (bean == null) {
					fail("no_data", "no data");
					return;
				}
				final Object data = bean;
				// clz is Class<?>, so the bean travels untyped and matching it to the expected
				// class is left to the listener.
				mMain.post(() -> listener.onSuccess(data));
			}

			private void fail(final String status, final String message) {
				mMain.post(() -> listener.onFailed(new ProviderResult(status, message)));
			}
		});
	}
}
