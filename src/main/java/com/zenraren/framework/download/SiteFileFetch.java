package com.zenraren.framework.download;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file in parts: the length is asked first, then each part is fetched with an HTTP
 * Range request on its own thread and written at its offset through a FileAccess. A server that
 * gives no length (or ignores ranges) is read in one part. When a part fails, the incomplete file
 * is deleted.
 */
public class SiteFileFetch extends Thread {
	private final SiteInfoBean siteInfoBean;
	private final File file;
	private volatile boolean failed;

	public SiteFileFetch(SiteInfoBean bean) throws IOException {
		siteInfoBean = bean;
		file = new File(bean.getSFilePath(), bean.getSFileName());
		File dir = file.getParentFile();
		if (dir != null && !dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
	}

	@Override
	public void run() {
		try {
			long nFileLength = getFileSize();
			int nParts = nFileLength > 0 ? (int) Math.min(siteInfoBean.getNSplitter(), nFileLength) : 1;
			Part[] parts = new Part[nParts];
			for (int i = 0; i < nParts; i++) {
				long start = nFileLength > 0 ? nFileLength * i / nParts : 0;
				long end = nFileLength > 0 ? nFileLength * (i + 1) / nParts - 1 : -1;
				parts[i] = new Part(start, end);
				parts[i].start();
			}
			for (Part part : parts) {
				part.join();
			}
			if (failed) {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The length the server reports, or -1 when it gives none. */
	public long getFileSize() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(siteInfoBean.getSSiteURL()).openConnection();
		try {
			conn.setRequestProperty("Accept-Encoding", "identity");
			if (conn.getResponseCode() >= 400) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			return conn.getContentLengthLong();
		} finally {
			conn.disconnect();
		}
	}

	/** One byte range [start, end] (end -1: to the end of the file). */
	private class Part extends Thread {
		private final long nStartPos;
		private final long nEndPos;

		Part(long start, long end) {
			nStartPos = start;
			nEndPos = end;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(siteInfoBean.getSSiteURL()).openConnection();
				conn.setRequestProperty("Accept-Encoding", "identity");
				if (nEndPos >= 0) {
					conn.setRequestProperty("Range", "bytes=" + nStartPos + "-" + nEndPos);
				}
				int code = conn.getResponseCode();
				// a server that ignores Range answers 200 with the whole file: only part 0 can use it,
				// and the others have nothing to write
				if (code == 200 && nStartPos > 0) {
					return;
				}
				if (code != 206 && code != 200) {
					throw new IOException("HTTP " + code + " for part at " + nStartPos);
				}
				FileAccess fileAccess = new FileAccess(file.getPath(), nStartPos);
				long nLeft = nEndPos >= 0 && code == 206 ? nEndPos - nStartPos + 1 : Long.MAX_VALUE;
				byte[] b = new byte[8192];
				try (InputStream in = conn.getInputStream()) {
					int n;
					while (nLeft > 0 && (n = in.read(b, 0, (int) Math.min(b.length, nLeft))) > 0) {
						if (fileAccess.write(b, 0, n) < 0) throw new IOException("write failed");
						nLeft -= n;
					}
				} finally {
					fileAccess.oSavedFile.close();
				}
			} catch (IOException e) {
				failed = true;
				e.printStackTrace();
			} finally {
				if (conn != null) conn.disconnect();
			}
		}
	}
}
