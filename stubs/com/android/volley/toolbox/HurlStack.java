// Stand-in for the changed copy of Volley the app was built on (com.android.volley.toolbox.HurlStack):
// the default stack, plain HttpURLConnection.
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HurlStack implements HttpStack {

	@Override
	public NetworkResponse performRequest(Request<?> request) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		try {
			// Timeouts are fixed here and no request headers beyond Content-Type are sent, unlike
			// Volley, which takes timeouts from the request's retry policy and adds the request's
			// headers.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			byte[] body = request.getBody();
			if (request.getMethod() == Request.Method.POST) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", request.getBodyContentType());
				OutputStream out = conn.getOutputStream();
				out.write(body == null ? new byte[0] : body);
				out.close();
			}
			int code = conn.getResponseCode();
			Map<String, String> headers = new HashMap<String, String>();
			for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
				if (h.getKey() != null && !h.getValue().isEmpty())
					headers.put(h.getKey(), h.getValue().get(0));
			}
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			return new NetworkResponse(code, readAll(in), headers);
		} finally {
			conn.disconnect();
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in == null)
			return bytes.toByteArray();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			bytes.write(buf, 0, n);
		in.close();
		return bytes.toByteArray();
	}
}
