// Stand-in for the changed copy of Volley the app was built on (com.android.volley.toolbox.UploadImage):
// uploads one file as multipart/form-data (fields id, fileName, categoryId, type and the file part
// "file") on its own thread; the result, and for OnUploadResultListener2 the progress in percent,
// arrive on the main thread. Success is an HTTP 2xx answer whose JSON status is "success".
package com.android.volley.toolbox;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class UploadImage {

	public interface OnUploadResultListener {
		void onSuccess();

		void onError();
	}

	public interface OnUploadResultListener2 extends OnUploadResultListener {
		void proecss(int progress);
	}

	private static final String BOUNDARY = "----UploadImageBoundary7d4a6d158c9";
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private final Set<HttpURLConnection> mRunning = Collections.synchronizedSet(new HashSet<HttpURLConnection>());
	private volatile boolean mCanceled;

	public void upload(final String url, final String filePath, final OnUploadResultListener listener,
			final String id, final String fileName, final String categoryId, final String type) {
		mCanceled = false;
		new Thread(() -> {
			boolean ok = false;
			HttpURLConnection conn = null;
			try {
				File file = new File(filePath);
				conn = (HttpURLConnection) new URL(url).openConnection();
				mRunning.add(conn);
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
				StringBuilder head = new StringBuilder();
				field(head, "id", id);
				field(head, "fileName", fileName);
				field(head, "categoryId", categoryId);
				field(head, "type", type);
				head.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
						.append(fileName).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
				byte[] tail = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
				byte[] headBytes = head.toString().getBytes("UTF-8");
				conn.setFixedLengthStreamingMode(headBytes.length + file.length() + tail.length);
				OutputStream out = conn.getOutputStream();
				out.write(headBytes);
				InputStream in = new FileInputStream(file);
				byte[] buf = new byte[8192];
				long sent = 0;
				int last = -1;
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
					sent += n;
					final int percent = (int) (sent * 100 / Math.max(1, file.length()));
					if (listener instanceof OnUploadResultListener2 && percent != last) {
						last = percent;
						mMain.post(() -> ((OnUploadResultListener2) listener).proecss(percent));
					}
				}
				in.close();
				out.write(tail);
				out.close();
				if (conn.getResponseCode() / 100 == 2) {
					String body = new String(HurlStack.readAll(conn.getInputStream()), "UTF-8");
					ok = "success".equals(new JSONObject(body).optString("status"));
				}
			} catch (Exception e) {
				ok = false;
			} finally {
				if (conn != null) {
					mRunning.remove(conn);
					conn.disconnect();
				}
			}
			final boolean success = ok;
			mMain.post(() -> {
				if (mCanceled)
					return;
				if (success)
					listener.onSuccess();
				else
					listener.onError();
			});
		}).start();
	}

	/** Stops the running uploads; their listeners are not called. */
	public void cancel() {
		mCanceled = true;
		synchronized (mRunning) {
			for (HttpURLConnection c : mRunning)
				c.disconnect();
		}
	}

	private static void field(StringBuilder sb, String name, String value) {
		if (value == null)
			return;
		sb.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"")
				.append(name).append("\"\r\n\r\n").append(value).append("\r\n");
	}
}
