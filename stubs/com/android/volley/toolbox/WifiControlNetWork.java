// Stand-in for the changed copy of Volley the app was built on
// (com.android.volley.toolbox.WifiControlNetWork): wraps a stack and refuses image requests while
// the app has image fetching switched off (DeviceUtil.isFeathImageEnable, the Wi-Fi-only setting).
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welravio.app.shitai.common.DeviceUtil;

import java.io.IOException;

public class WifiControlNetWork implements HttpStack {

	private final HttpStack mStack;

	public WifiControlNetWork(HttpStack stack) {
		mStack = stack;
	}

	@Override
	public NetworkResponse performRequest(Request<?> request) throws IOException, VolleyError {
		if (request instanceof ImageRequest && !DeviceUtil.isFeathImageEnable)
			throw new VolleyError("image fetching is off without Wi-Fi");
		return mStack.performRequest(request);
	}
}
