// Stand-in for the changed copy of Volley the app was built on (com.android.volley.NetworkResponse):
// status, body and headers of one HTTP answer.
package com.android.volley;

import java.util.Map;

public class NetworkResponse {
	public final int statusCode;
	public final byte[] data;
	public final Map<String, String> headers;

	public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
		this.statusCode = statusCode;
		this.data = data;
		this.headers = headers;
	}

	/** The charset named in Content-Type, or UTF-8. */
	public String charset() {
		String type = headers.get("Content-Type");
		if (type != null) {
			for (String p : type.split(";")) {
				p = p.trim();
				if (p.toLowerCase().startsWith("charset="))
					return p.substring(8).replace("\"", "");
			}
		}
		return "UTF-8";
	}
}
