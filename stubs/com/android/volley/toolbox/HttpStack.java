// Stand-in for the changed copy of Volley the app was built on (com.android.volley.toolbox.HttpStack):
// performs one request and returns the raw answer.
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.io.IOException;

public interface HttpStack {
	NetworkResponse performRequest(Request<?> request) throws IOException, VolleyError;
}
