/*
 * Sets up process-wide services once, when the process starts: crash handling, sharing, push with
 * a custom notification layout, device tags for the video tracker, location, two Volley request
 * queues, the screen metrics, a PNG copy of the launcher icon, the network receiver, config values
 * read from XML, and the video directories. Both image loaders share one LRU image cache, so
 * clearing it through cleanCaech empties the cache for both. The static instance is set only
 * partway through onCreate, and getInstance throws until then, so other classes such as
 * NotificationInstance must not run before that point.
 */
package com.welravio.app.shitai;

import android.content.IntentFilter;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.WifiControlNetWork;
import com.alnonia.videotracker.VideoTracker;
import com.garlavo.media.control.AudioService;
import com.orhanobut.logger.Logger;
import com.welravio.app.shitai.api.GetGPS;
import com.welravio.app.shitai.api.LruImageCache;
import com.welravio.app.shitai.common.MyLog;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.utils.DeviceInfoUtils;
import com.youzan.sdk.YouzanSDK;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MyApplication extends MultiDexApplication {

	/**
	 * Assigned in onCreate after the request queues are built; until then getInstance throws
	 * instead of returning null.
	 */
	private static MyApplication appInstance;

	private RequestQueue mQueue;// mQueue : 请求队列.
	private ImageLoader mImageLoader;// imageLoader : 图片加载类.
	/**
	 * Second queue, built by Volley.newRequestQueueJson; its loader below uses the same LRU cache
	 * as the first.
	 */
	private RequestQueue mQueue2;// mQueue : 请求队列.
	private ImageLoader mImageLoader2;// imageLoader : 图片加载类.
	private LruImageCache mLruImageCache;

	public GetGPS mGetGps;
	public Handler mHandler;

	/**
	 * Filled from the display metrics in onCreate; they stay 0 until then.
	 */
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	public static float SCREEN_DENSITY;

	/**
	 * Absolute path of the PNG written by copyLaunchImage2SD, or null when external storage was
	 * not mounted or the file could not be opened.
	 */
	public String mLanuchImagePath = null;

	/**
	 * Built in onCreate from the external storage root and the app_name string; null until
	 * onCreate has run.
	 */
	public static String MOMENTS_VIDEO_CACHE_DIR;

	public static String VIDEO_DOWNLOAD_DIR;

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.init("DigitalCity");
		// A new process has no MainActivity yet: the push receiver's "apping" flag starts false.
		PreferenceUtil.getInstance(this).setBoolean("apping", false);

		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());

		// 初始化分享SDK
		ShareSDK.initSDK(this);
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);

		VideoTracker.setMfrs(DeviceInfoUtils.getSystemModel());
		VideoTracker.setDevice("Android");
		String chip = DeviceInfoUtils.getOsVersion();
		VideoTracker.setChip(chip);
		Log.d("flag--", "onCreate(MyApplication.java:92)-->>\t SystemModel(设备型号)="
				+ DeviceInfoUtils.getSystemModel()
				+ "\t OsVersion(操作系统)=" + DeviceInfoUtils.getOsVersion());

		// 有赞SDK初始化
		YouzanSDK.init(this, getResources().getString(R.string.ua_name));

		// Registered with JPush as builder number 2; the three ids name the icon, title and text
		// views inside the custom layout.
		CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(
				this, R.layout.customer_notitfication_layout, R.id.icon,
				R.id.title, R.id.text);
		builder.layoutIconDrawable = R.drawable.ic_launcher;
		builder.statusBarDrawable = R.drawable.ic_launcher;
		builder.developerArg0 = "developerArg2";
		JPushInterface.setPushNotificationBuilder(2, builder);

		// Bound to the main looper, so Runnables posted through it run on the UI thread.
		mHandler = new Handler(getMainLooper());
		mGetGps = GetGPS.getInstance(this);
		mGetGps.requestLocation();

		// The first queue wraps the default HTTP stack in WifiControlNetWork; getImageLoader
		// serves images through this queue.
		mQueue = Volley.newRequestQueue(this, new WifiControlNetWork(
				Volley.getDefalutStack(this)));
		mLruImageCache = LruImageCache.instance();
		mImageLoader = new ImageLoader(mQueue, mLruImageCache);

		mQueue2 = Volley.newRequestQueueJson(this);
		mImageLoader2 = new ImageLoader(mQueue2, mLruImageCache);
		// Only from here on does getInstance stop throwing, so any call to it during the steps
		// above would fail.
		appInstance = this;

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		SCREEN_WIDTH = displayMetrics.widthPixels;
		SCREEN_HEIGHT = displayMetrics.heightPixels;
		SCREEN_DENSITY = displayMetrics.density;

		// Rewrites the icon copy on every start; the result is null when storage is unmounted or
		// the file cannot be opened.
		mLanuchImagePath = copyLaunchImage2SD();

		NetBroadCastReciver reciver = new NetBroadCastReciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		filter.addAction("android.net.wifi.STATE_CHANGE");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(reciver, filter);

		// Runs after the SDK setup, so code that read Constants.CONFIG_FEED_URL or APP_TYPE before
		// this line saw their defaults.
		initConfigUrl();

		// moments 视频缓存目录
		MOMENTS_VIDEO_CACHE_DIR = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/Android/cache/"
				+ getResources().getString(R.string.app_name) + "/moments";
		// The directory is created only when it is missing.
		File videoCacheDir = new File(MOMENTS_VIDEO_CACHE_DIR);
		if (!videoCacheDir.exists()) {
			videoCacheDir.mkdirs();
		}

		// 视频默认下载路径
		VIDEO_DOWNLOAD_DIR = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/download";
		File videoDownloadDir = new File(VIDEO_DOWNLOAD_DIR);
		if (!videoDownloadDir.exists()) {
			videoDownloadDir.mkdirs();
		}

        AudioService.startService(this, true);

		Logger.init("DigitalCity");
	}

	public static MyApplication getInstance() {
		if (appInstance == null)
			throw new RuntimeException(
					"foApplication has not initialed but how could you call me!!");
		return appInstance;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	public ImageLoader getImageLoaderJson() {
		return mImageLoader2;
	}

	/**
	 * Clears the single LRU cache that both image loaders share.
	 */
	public void cleanCaech() {
		mLruImageCache.cleanChche();
	}

	/**
	 * Decodes the ic_shitai_blue drawable and writes it as digitalcity.png under the app's cache
	 * folder on external storage, then returns the file's absolute path. The PNG format is
	 * lossless, so the quality value 90 has no effect.
	 */
	private String copyLaunchImage2SD() {
		String mLanuchImagePath = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			File f = new File(Environment.getExternalStorageDirectory(),
					"/Android/cache/" + getResources().getString(R.string.app_name));
			if (!f.exists()) {
				f.mkdirs();
			}
			File imgFile = new File(f, "digitalcity.png");
			// Deletes any copy from an earlier start before the new bitmap is written.
			if (imgFile.exists()) {
				imgFile.delete();
			}
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_shitai_blue);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(imgFile);
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// The finally block still runs on this path; fos is null there, so nothing is
				// closed.
				return null;
			} finally {
				// An IOException on flush or close is only logged, and the method still returns
				// the path.
				if (fos != null) {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			mLanuchImagePath = imgFile.getAbsolutePath();
		}
		return mLanuchImagePath;
	}

	/**
	 * Walks the pull events of R.xml.config and appends the first attribute of each "config" and
	 * "app_type" start tag. A repeated tag concatenates its values, so app_type values "1" and "2"
	 * give "12". A parse error ends the loop but keeps whatever text was gathered so far.
	 */
	private void initConfigUrl() {
		XmlResourceParser parser = getResources().getXml(R.xml.config);
		StringBuilder bConfigUrl = new StringBuilder();
		StringBuilder bAppType = new StringBuilder();
		try {
			// Checks the current event before calling next(), so the first START_TAG is not
			// skipped.
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					String tagName = parser.getName();
					if (tagName.equals("config")) {
						bConfigUrl.append(parser.getAttributeValue(0));
					}
					if (tagName.equals("app_type")) {
						bAppType.append(parser.getAttributeValue(0));
					}
				}
				parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			parser.close();
		}

		String url = bConfigUrl.toString();
		// An empty result leaves the default CONFIG_FEED_URL in place.
		if (!TextUtils.isEmpty(url)) {
			Constants.CONFIG_FEED_URL = url;
		}
		String appType = bAppType.toString();
		MyLog.d("appType=" + appType);
		if (!TextUtils.isEmpty(appType)) {
			// The app_type attribute must hold a decimal integer for parseInt;
			// NotificationInstance uses this value as its notification id.
			Constants.APP_TYPE = Integer.parseInt(appType);
		}
	}

}
