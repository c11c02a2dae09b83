package com.welravio.app.shitai;

import android.content.Context;
import android.os.Build;

import com.welravio.app.shitai.common.MyLog;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches uncaught exceptions, writes the stack trace to crash-TIME.log in the app's files folder
 * and logs it, then lets the system's handler end the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler INSTANCE = new CrashHandler();

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		mContext = context;
		if (Thread.getDefaultUncaughtExceptionHandler() == this)
			return;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		String report = Build.MODEL + " " + Build.VERSION.RELEASE + "\n" + trace;
		MyLog.e(report);
		try (FileWriter out = new FileWriter(new File(mContext.getFilesDir(),
				"crash-" + System.currentTimeMillis() + ".log"))) {
			out.write(report);
		} catch (Exception e) {
			// nothing more can be done for the report
		}
		if (mDefaultHandler != null)
			mDefaultHandler.uncaughtException(thread, ex);
	}
}
