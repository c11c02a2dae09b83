/*
 * Keeps a lazily created singleton that holds the notification manager, a RemoteViews built from
 * music_notification and a playing flag. It posts and cancels its notification under the id
 * Constants.APP_TYPE. The constructor calls MyApplication.getInstance, so it must not run before
 * the application's onCreate. release drops every reference, including the singleton, and the next
 * getInstance builds a new one.
 */
package com.welravio.app.shitai;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

public class NotificationInstance {
	private Context mContext;
	private static NotificationInstance instance = null;
	private NotificationManager manager;
	private NotificationCompat.Builder mBuilder;
	private boolean mIsPlaying = false;
	private RemoteViews mRemoteViews;

	/**
	 * The manager and RemoteViews are taken from the application, not from the passed context.
	 */
	private NotificationInstance(Context context) {
		this.mContext = context;
		this.manager = (NotificationManager) MyApplication.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mRemoteViews = new RemoteViews(MyApplication.getInstance()
				.getPackageName(), R.layout.music_notification);
	}

	/**
	 * Double-checked creation: only the first caller's context is kept, and later contexts are
	 * ignored unless setContent is called.
	 */
	public static NotificationInstance getInstance(Context context) {
		if (instance == null) {
			synchronized (NotificationInstance.class) {
				if (instance == null) {
					instance = new NotificationInstance(context);
				}
			}
		}
		return instance;
	}

	public void setContent(Context context) {
		this.mContext = context;
	}

	public boolean getState() {
		return mIsPlaying;
	}

	public void cancelNotification() {
		// Returns without doing anything, and leaves mIsPlaying unchanged, while no builder is
		// set.
		if (manager == null || mBuilder == null) {
			return;
		}
		// This must be the same id that translateChannel posted under, or the notification stays
		// on screen.
		manager.cancel(Constants.APP_TYPE);
		mIsPlaying = false;
	}

	public void showCustomView(String musicName) {

	}

	public void setToPlay() {

	}

	public void setToPause() {

	}

	/**
	 * The title text is always stored in the RemoteViews, but the notification is posted again
	 * only when a builder exists.
	 */
	public void translateChannel(String musicName) {
		mRemoteViews.setTextViewText(R.id.title_music_name, musicName);
		if (mBuilder == null) {
			return;
		}
		manager.notify(Constants.APP_TYPE, mBuilder.build());
	}

	public void release() {
		if (manager != null && mBuilder != null) {
			manager.cancel(Constants.APP_TYPE);
			mBuilder = null;
			manager = null;
		}

		if (mRemoteViews != null) {
			mRemoteViews = null;
		}
		// Clearing the static field makes the next getInstance create a fresh instance.
		instance = null;
	}

}
