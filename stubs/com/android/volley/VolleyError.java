// Stand-in for the changed copy of Volley the app was built on (com.android.volley.VolleyError).
package com.android.volley;

public class VolleyError extends Exception {

	public VolleyError() {
	}

	public VolleyError(String message) {
		super(message);
	}

	public VolleyError(Throwable cause) {
		super(cause);
	}
}
