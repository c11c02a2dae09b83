// Stand-in for the changed copy of Volley the app was built on (com.android.volley.toolbox.Volley):
// queue factories, including the copy's getDefalutStack and newRequestQueueJson.
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {

	public static HttpStack getDefalutStack(Context context) {
		return new HurlStack();
	}

	public static RequestQueue newRequestQueue(Context context, HttpStack stack) {
		return new RequestQueue(stack);
	}

	public static RequestQueue newRequestQueue(Context context) {
		return newRequestQueue(context, getDefalutStack(context));
	}

	/** The queue for JSON traffic: the default stack, never held back by the Wi-Fi setting. */
	public static RequestQueue newRequestQueueJson(Context context) {
		return newRequestQueue(context, getDefalutStack(context));
	}
}
