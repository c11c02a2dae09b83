// Stand-in for the changed copy of Volley the app was built on (com.android.volley.Response):
// the two callback interfaces the app implements.
package com.android.volley;

public class Response<T> {

	public interface Listener<T> {
		void onResponse(T response);
	}

	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}
}
