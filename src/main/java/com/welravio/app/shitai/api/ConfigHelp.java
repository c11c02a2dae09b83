/*
 * Runs the startup config check for a host Activity, which must forward its lifecycle calls.
 * onCreate builds the Volley queue and starts the first fetch through ConfigManager. A successful
 * load may follow a redirect and refetch, show a greeting, or force an upgrade. The upgrade path
 * downloads an APK on a background thread and launches the installer. That thread and the
 * main-thread Handler share progress, saveFileName and interceptFlag. isActiveFlag, cleared in
 * onDestroy, makes late network callbacks do nothing.
 */
package com.welravio.app.shitai.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseNet;
import com.welravio.app.shitai.bean.BaseNetResult;
import com.welravio.app.shitai.common.DeviceUtil;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.common.UiUtil;
import com.welravio.app.shitai.common.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ConfigHelp {
	
	public interface ConfigLoadListener{
		void onConfigLoadComplete();
	}
	
	private Activity mActivity;
	private RequestQueue mQueue;
	private Dialog mDialog;
	private ConfigLoadListener mListener;
	
	/**
	 * what codes the download thread sends to mHandler: one per chunk read, and one when the
	 * stream ends.
	 */
	private final static int DOWN_PROGRESS = 1;
	private final static int DOWN_OVER = 2;	
	
	/**
	 * Set by the cancel button of the progress dialog and checked by the download loop after each
	 * write, which then stops.
	 */
	private boolean interceptFlag = false;
	private String updateUrl;
	private String saveFileName;
	private ProgressDialog progressDialog;
	/**
	 * Percentage from 0 to 100, written by the download thread and read by mHandler.
	 */
	private int progress;
	private Thread downloadThread;
	/**
	 * While true, onUserLeaveHint skips saving the flag. setIsNewFlag sets it and onRestart clears
	 * it.
	 */
	private boolean isNewStart = false;
	/**
	 * Set once installApk runs, so the next onStop saves the flag and finishes the activity.
	 */
	private boolean isUpdate = false;
	private boolean isActiveFlag = false;
	
	/**
	 * new Handler() binds to the Looper of the thread that constructs ConfigHelp, so the dialog
	 * updates and the install start run there rather than on the download thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_PROGRESS:
				progressDialog.setProgress(progress);
				break;
			case DOWN_OVER:
				installApk();
				break;
			default:
				break;
			}
		}
	};
	private Runnable mDownApkRunnable = new Runnable() {
		public void run() {
			HttpURLConnection conn = null;
			InputStream ins = null;
			FileOutputStream fos = null;
			try {
				URL url = new URL(updateUrl);
				conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				ins = conn.getInputStream();

				// If external storage is not mounted, the runnable ends without writing a file or
				// sending DOWN_OVER.
				if (Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())) {
					File file = new File(Environment
							.getExternalStorageDirectory(), "/Android/cache/"
							+ mActivity.getResources().getString(R.string.app_name1));
					if (!file.exists())
						file.mkdirs();
					File ApkFile = new File(file,mActivity.getResources().getString(R.string.app_name1)+".apk");
					saveFileName = ApkFile.getAbsolutePath();
					fos = new FileOutputStream(ApkFile);
					int count = 0;
					byte[] buf = new byte[1024];
					while (true) {
						int readNum = ins.read(buf);
						count += readNum;
						// Float division keeps partial progress. For example, 51200 of 102400
						// bytes gives 50, whereas integer division would stay at 0 until the end.
						progress = (int) (((float) count / length) * 100);
						mHandler.sendEmptyMessage(DOWN_PROGRESS);
						// read returns -1 at the end of the stream. That sends DOWN_OVER, which
						// makes mHandler call installApk.
						if (readNum <= 0) {// down over
							mHandler.sendEmptyMessage(DOWN_OVER);
							break;
						}
						fos.write(buf, 0, readNum);
						// A cancel ends the loop without DOWN_OVER, so the installer is never
						// started.
						if (interceptFlag)
							break;
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs on every exit path, including exceptions, so the file, stream and
				// connection are released.
				if (fos != null)
					try { fos.close(); } catch (IOException e) { }
				if (ins != null)
					try { ins.close(); } catch (IOException e) { }
				if (conn != null)
					conn.disconnect();
			}
		}
	};

	public ConfigHelp(Activity activity) {
		this.mActivity = activity;
	}
	
	public void setConfigLoadListener(ConfigLoadListener listener){
		mListener = listener;
	}

	/**
	 * Must run before any other call that fetches config, because it creates the mQueue that
	 * getConfig hands to ConfigManager.
	 */
	public void onCreate(Bundle savedInstanceState) {
		mQueue = Volley.newRequestQueueJson(mActivity);
		isActiveFlag = true;
		getConfig();
	}
	
	public void onStart(){
	}

	public void onRestart() {
		this.isNewStart = false;
	}

	public void onSaveInstanceState(Bundle outState) {
		ConfigManager.instance().onSaveInstanceState(outState);
	}

	/**
	 * Records the flag as true when the user leaves, unless setIsNewFlag has marked a fresh start.
	 */
	public void onUserLeaveHint() {
		if (!isNewStart)
			saveConfigFlag(true);
	}

	public void onStop() {
		if (isUpdate) {
			saveConfigFlag(true);
			exitApp();
		}
	}

	/**
	 * After this, isActiveFlag makes dealConfig and dealErrorConfig return before they touch the
	 * now-null activity.
	 */
	public void onDestroy() {
		isActiveFlag = false;
		mActivity = null;
		mQueue = null;
		mDialog = null;
	}

	public void setIsNewFlag() {
		this.isNewStart = true;
	}

	private void saveConfigFlag(boolean config) {
		PreferenceUtil prefs = PreferenceUtil.getInstance(mActivity);
		prefs.setBoolean("preference_key_is_get_config", config);
	}

	private boolean readConfigFlag() {
		PreferenceUtil prefs = PreferenceUtil.getInstance(mActivity);
		// Defaults to true when the key has never been written.
		return prefs.getBoolean("preference_key_is_get_config", true);
	}

	private void getConfig() {
		ConfigManager.instance().update(mQueue,
				new BaseNet.SuccessListener() {
					@Override
					public void onResponse(BaseNetResult result) {
						// Only the exact status "success" counts. Any other status, like a network
						// error, leads to the retry dialog.
						if (result.getStatus().equals("success"))
							dealConfig();
						else
							dealErrorConfig();
					}
				}, new BaseNet.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dealErrorConfig();
					}
				});
	}

	/**
	 * The caller's listener handles success, while errors still go to the retry dialog.
	 */
	public void updateConfigData(BaseNet.SuccessListener listener) {
		ConfigManager.instance().update(mQueue, listener,
				new BaseNet.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dealErrorConfig();
					}
				});
	}

	private void dealConfig() {
		if(!isActiveFlag)
			return;
		ConfigManager config = ConfigManager.instance();
		// When ConfigManager returns a redirect for this device id and app version, the config URL
		// is switched and fetched again. This repeats until no redirect comes back.
		String redirectUrl = config.checkConfigRedirect(
				DeviceUtil.getDeviceId(mActivity), Util.getAppVersionName(mActivity));
		if (redirectUrl != null) {
			config.setCofnigUrl(redirectUrl);
			getConfig();
			return;
		}
		if (config.checkGreeting()) {
			// Boolean.parseBoolean is true only for "true" in any case, so a missing or other
			// value means a non-forced greeting.
			boolean isForceUpgrade = Boolean.parseBoolean(config.getParamValueById("feed.greeting","forceUpgrade"));
			String title = config.getParamValueById("feed.greeting", "title");
			String message = config.getParamValueById("feed.greeting", "message");
			// The forced upgrade dialog cannot be cancelled: Update starts the download and Quit
			// exits. mListener is not called on this path.
			if (isForceUpgrade) {
				updateUrl = config.getParamValueById("feed.greeting", "upgradeUrl");
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setTitle(title);
				builder.setMessage(message);
				builder.setPositiveButton(R.string.update,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mDialog.dismiss();
								showDownloadDialog();
							}
						});
				builder.setNegativeButton(R.string.quit,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								exitApp();
							}
						});
				mDialog = builder.create();
				mDialog.setCancelable(false);
				mDialog.show();
			} else {
				// A plain greeting reports load completion only after the user presses OK.
				mDialog = UiUtil.getOkDialog(mActivity, title, message,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (mListener != null)
									mListener.onConfigLoadComplete();
							}
						});
				mDialog.setCancelable(false);
				mDialog.show();
			}
		} else {
			// No greeting, so completion is reported at once.
			if(mListener!=null)
				mListener.onConfigLoadComplete();
		}
	}

	/**
	 * Shows a non-cancelable horizontal progress bar that mHandler updates. Its cancel button
	 * stops the download loop and exits the app.
	 */
	private void showDownloadDialog() {
		progressDialog = new ProgressDialog(mActivity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("软件版本更新");
		progressDialog.setMessage("正在下载中...");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setIcon(R.drawable.ic_launcher);
		progressDialog.setButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				interceptFlag = true;
				exitApp();
			}
		});
		progressDialog.show();
		downloadApk();
	}

	/**
	 * begin download apk
	 */
	private void downloadApk() {
		// Starts a new thread on every call, which runs mDownApkRunnable.
		downloadThread = new Thread(mDownApkRunnable);
		downloadThread.start();
	}

	/**
	 * install apk
	 */
	private void installApk() {
		// isUpdate is set before the file check, so onStop still exits even if no APK was saved.
		isUpdate = true;
		File apkFile = new File(saveFileName);
		if (!apkFile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkFile.toString()),"application/vnd.android.package-archive");
		mActivity.startActivity(i);
		mActivity.finish();
	}

	private void exitApp() {
		// Saves the flag as false before finishing, which differs from the true written by onStop
		// and onUserLeaveHint.
		saveConfigFlag(false);
		mActivity.finish();
	}

	/**
	 * Retry calls getConfig again, while Quit finishes the activity without touching the saved
	 * flag.
	 */
	private void dealErrorConfig() {
		if(!isActiveFlag)
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(R.string.error);
		builder.setMessage(R.string.error_get_config);
		builder.setPositiveButton(R.string.retry,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getConfig();
					}
				});
		builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mActivity.finish();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}
}
