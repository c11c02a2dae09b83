// Stand-in for the changed copy of Volley the app was built on (com.android.volley.RequestQueue):
// requests run on a small shared pool of worker threads through the queue's HttpStack, and
// answers and errors are delivered on the main thread unless the request was cancelled.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.toolbox.HttpStack;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

	private static final ExecutorService POOL = Executors.newFixedThreadPool(4, r -> {
		Thread t = new Thread(r, "volley-worker");
		t.setDaemon(true);
		return t;
	});

	private final HttpStack mStack;
	private final Set<Request<?>> mCurrent = Collections.synchronizedSet(new HashSet<Request<?>>());
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private volatile boolean mStopped;

	public RequestQueue(HttpStack stack) {
		mStack = stack;
	}

	public <T> Request<T> add(final Request<T> request) {
		if (mStopped)
			return request;
		mCurrent.add(request);
		POOL.execute(() -> {
			T result = null;
			VolleyError error = null;
			try {
				if (!request.isCanceled()) {
					NetworkResponse response = mStack.performRequest(request);
					if (response.statusCode < 200 || response.statusCode > 299)
						error = new VolleyError("HTTP " + response.statusCode + " " + request.getUrl());
					else
						result = request.parseNetworkResponse(response);
				}
			} catch (VolleyError e) {
				error = e;
			} catch (Throwable e) {
				android.util.Log.w("Volley", "request failed: " + request.getUrl(), e);
				error = new VolleyError(e);
			}
			final T r = result;
			final VolleyError err = error;
			mMain.post(() -> {
				mCurrent.remove(request);
				if (request.isCanceled())
					return;
				if (err != null)
					request.deliverError(err);
				else
					request.deliverResponse(r);
			});
		});
		return request;
	}

	/** Cancels every request of this queue that has not been delivered yet. */
	public void cancelAll() {
		synchronized (mCurrent) {
			for (Request<?> r : mCurrent)
				r.cancel();
			mCurrent.clear();
		}
	}

	/** Takes no more requests. */
	public void stop() {
		mStopped = true;
	}
}
