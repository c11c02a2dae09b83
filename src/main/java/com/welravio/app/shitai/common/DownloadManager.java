/*
 * One shared manager loads saved items at construction, turning any left in loading into pause and
 * splitting them by status into the two lists. Starting, pausing and the end-of-fetch handler all
 * lock the manager, and mRunning together with mThreads decides whether a worker may keep writing.
 * Each worker posts its result to the main thread, which sets the final status, moves a finished
 * item and saves the lists.
 */
package com.welravio.app.shitai.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welravio.app.shitai.bean.DownLoadItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The video downloads: each item is fetched on its own thread into its path, resuming where the
 * file ends, with status wait, loading, pause (also after an error) or over. The two lists the
 * download screens show are kept up to date on the main thread and saved, so downloads outlive the
 * process. Items added here start at once.
 */
public class DownloadManager {

	/**
	 * Created lazily by instance() and then kept; later calls ignore the context they pass.
	 */
	private static DownloadManager sInstance;

	private final SharedPreferences mStore;
	private final Handler mMain = new Handler(Looper.getMainLooper());
	/**
	 * Both lists are returned as is by their getters and are changed without the lock, by add,
	 * delete and the handler posted to the main thread.
	 */
	private final List<DownLoadItem> mNotOver = new ArrayList<DownLoadItem>();
	private final List<DownLoadItem> mOver = new ArrayList<DownLoadItem>();
	/**
	 * Items asked to run and not yet paused; a worker keeps going only while its item is here and
	 * it is that item's current thread.
	 */
	private final Set<DownLoadItem> mRunning = new HashSet<DownLoadItem>();
	/**
	 * Latest worker per item; a resume replaces the entry, which lets an older worker and its
	 * posted result see they are no longer current.
	 */
	private final Map<DownLoadItem, Thread> mThreads = new HashMap<DownLoadItem, Thread>();

	/**
	 * Synchronized so two first calls cannot build two managers.
	 */
	public static synchronized DownloadManager instance(Context context) {
		if (sInstance == null)
			sInstance = new DownloadManager(context, "downloads");
		return sInstance;
	}

	/**
	 * Protected, so a subclass can pass its own preferences name; instance() uses "downloads".
	 */
	protected DownloadManager(Context context, String storeName) {
		mStore = context.getApplicationContext().getSharedPreferences(storeName, 0);
		// Reads the saved JSON, "[]" when nothing was saved. No thread survives a restart, so a
		// saved loading status becomes pause and the item can be resumed.
		List<DownLoadItem> saved = new Gson().fromJson(mStore.getString("items", "[]"),
				new TypeToken<List<DownLoadItem>>() {}.getType());
		for (DownLoadItem item : saved) {
			if ("loading".equals(item.getStatus()))
				item.setStatus("pause");
			("over".equals(item.getStatus()) ? mOver : mNotOver).add(item);
		}
	}

	public List<DownLoadItem> getDownloadNotOverList() {
		return mNotOver;
	}

	public List<DownLoadItem> getDownloadOverList() {
		return mOver;
	}

	/**
	 * Searches unfinished items first, then finished ones, and returns the first whose key equals
	 * the given key, or null; an item with a null key throws here.
	 */
	public DownLoadItem findItemByKey(String key) {
		for (DownLoadItem item : mNotOver)
			if (item.getKey().equals(key))
				return item;
		for (DownLoadItem item : mOver)
			if (item.getKey().equals(key))
				return item;
		return null;
	}

	/**
	 * Saves before starting, so the item is stored even if the worker never runs; adding the same
	 * item twice lists it twice.
	 */
	public void addDownloadItem(DownLoadItem item) {
		mNotOver.add(item);
		save();
		downLoadItem(item);
	}

	/** Starts or resumes the item. */
	public synchronized void downLoadItem(final DownLoadItem item) {
		// A running or finished item is left alone, so repeated calls start no second worker.
		if (mRunning.contains(item) || "over".equals(item.getStatus()))
			return;
		mRunning.add(item);
		item.setStatus("loading");
		// A paused worker may still be inside a read; the new thread joins it first so two threads
		// never write the same file at once.
		final Thread prev = mThreads.get(item);
		Thread t = new Thread(() -> {
			if (prev != null) {
				try {
					prev.join();
				} catch (InterruptedException e) {
					// Restores the interrupt flag; fetch then runs anyway.
					Thread.currentThread().interrupt();
				}
			}
			fetch(item);
		}, "download");
		mThreads.put(item, t);
		t.start();
	}

	/** Stops the item; downLoadItem resumes it. */
	public synchronized void pauseItem(DownLoadItem item) {
		// Dropping the item from mRunning makes the worker's running() check fail after its
		// current read; the thread entry stays so a resume can join it.
		mRunning.remove(item);
		item.setStatus("pause");
	}

	/**
	 * Pauses first so the worker stops at its next check, then removes the item from both lists,
	 * deletes its file and saves.
	 */
	public void deleteItem(DownLoadItem item) {
		pauseItem(item);
		mNotOver.remove(item);
		mOver.remove(item);
		new File(item.getPath()).delete();
		save();
	}

	/**
	 * True only while the item is wanted and the caller is its current worker, so an older thread
	 * replaced by a resume stops as well.
	 */
	private synchronized boolean running(DownLoadItem item) {
		return mRunning.contains(item) && mThreads.get(item) == Thread.currentThread();
	}

	private void fetch(final DownLoadItem item) {
		boolean done = false;
		try {
			File file = new File(item.getPath());
			file.getParentFile().mkdirs();
			// Bytes already on disk; e.g. 4000 sends Range: bytes=4000- to ask only for the rest.
			long have = file.length();
			HttpURLConnection conn = (HttpURLConnection) new URL(item.getUrl()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (have > 0)
				conn.setRequestProperty("Range", "bytes=" + have + "-");
			int code = conn.getResponseCode();
			// Any status outside 200–299 is thrown, caught below, and ends as pause.
			if (code / 100 != 2)
				throw new java.io.IOException("HTTP " + code);
			// Only 206 means the range was honoured; a 200 sends the whole file, so the count
			// restarts at 0 and the file is overwritten rather than appended.
			boolean append = code == 206;
			if (!append)
				have = 0;
			// The length covers only the remaining part, so total = have + length, e.g. 4000 +
			// 6000 = 10000; an unknown length of -1 leaves the total unchanged.
			if (conn.getContentLength() > 0)
				item.setTotalSize(have + conn.getContentLength());
			try (InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(file, append)) {
				byte[] buf = new byte[16384];
				// running() is checked before each read, so a pause takes effect within one 16 KB
				// buffer; read returns -1 at end of stream, which ends the loop.
				for (int n; running(item) && (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
					have += n;
					item.setDownloadSize(have);
				}
				// Over only if the stream ended while the item was still running; a pause
				// mid-stream gives false.
				done = running(item);
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			// Any failure, such as a bad URL, a null parent directory or a dropped connection, is
			// logged and leaves done false.
			MyLog.e("download " + item.getUrl() + ": " + e);
		}
		final boolean over = done;
		final Thread self = Thread.currentThread();
		// Status and lists change only on the main thread, after checking under the lock that this
		// worker is still current and its item still running.
		mMain.post(() -> {
			synchronized (DownloadManager.this) {
				// A newer worker replaced this one, so this result is dropped.
				if (mThreads.get(item) != self)
					return;
				mThreads.remove(item);
				// Paused or deleted meanwhile, so the status pauseItem set stands.
				if (!mRunning.remove(item))
					return;
			}
			item.setStatus(over ? "over" : "pause");
			// Moves a finished item to the finished list only if it was still among the unfinished
			// ones.
			if (over && mNotOver.remove(item))
				mOver.add(item);
			save();
		});
	}

	/**
	 * Writes both lists as one JSON array, unfinished first; apply() stores it in the background.
	 */
	protected void save() {
		List<DownLoadItem> all = new ArrayList<DownLoadItem>(mNotOver);
		all.addAll(mOver);
		mStore.edit().putString("items", new Gson().toJson(all)).apply();
	}
}
