/*
 * Splash screen that fades in for two seconds, unless the launch came from a push, and waits for
 * the base class to report that config has loaded. After that it shows either a pager of help
 * images, on the first start of a new version code, or a launcher ad picked at random from the
 * images that downloaded. It then moves on to MainActivity. The animation end, the config load and
 * each image download can finish in any order. Each step therefore retries through a guarded try*
 * method, and toMainActivity runs its body at most once.
 */
package com.welravio.app.shitai;

import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.alnonia.tracker.AlnoniaWebDissector;
import com.welravio.app.shitai.activity.MainActivity;
import com.welravio.app.shitai.activity.WebViewActivity;
import com.welravio.app.shitai.activity.login.LoginActivity;
import com.welravio.app.shitai.activity.login.RegisterActivity;
import com.welravio.app.shitai.adapter.LauncherPageAdatper;
import com.welravio.app.shitai.api.CreditManager;
import com.welravio.app.shitai.base.BaseConfigActivity;
import com.welravio.app.shitai.base.BaseNet;
import com.welravio.app.shitai.bean.launcher.Launcher;
import com.welravio.app.shitai.bean.launcher.LauncherItem;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.common.Util;
import com.welravio.app.shitai.model.DataProviderLauncher;
import com.welravio.app.shitai.model.DataProviderListener;
import com.welravio.app.shitai.net.GetDataResult;
import com.welravio.app.shitai.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StartActivity extends BaseConfigActivity {
	private RequestQueue mQueue;
	private ViewPager mPager;
	private ImageView mLauncherOne;
	private View mLauncherMore;
	private CirclePageIndicator mIndicator;
	private LauncherPageAdatper mAdapter;
	private AlphaAnimation mAAnim;

	/**
	 * Empty until launcher() sets "help" or "ad"; while it is empty, the end of the animation
	 * starts nothing.
	 */
	private String mCurLauncherType = "";
	private boolean mHaveAd = false;
	/**
	 * True while the fade runs on a normal launch, and cleared when config loads; it keeps the
	 * help pager from building before launcher() has run.
	 */
	private boolean mGreetingDgShow = false;
	private boolean mLauncherAdFlag = false;
	private boolean mToMainFlag = false;
	/**
	 * True while the fade-in plays; every path to the next screen waits until onAnimationEnd
	 * clears it.
	 */
	private boolean mAnimLoadingFalg = false;
	private boolean mAdClickedFlag = false;
	/**
	 * Display time of the ad in milliseconds; the first item's timeout in seconds replaces it.
	 */
	private int adTime = 3000;
	/**
	 * Only items whose images downloaded are added here; the ad view's tag is an index into this
	 * list.
	 */
	private List<LauncherItem> successItem = new ArrayList<LauncherItem>();
	private Bundle bundle;
	private boolean isPush = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//将Gridsum对象传入Application参数
        AlnoniaWebDissector.getInstance().setApplication(getApplication());
		
		MobclickAgent.openActivityDurationTrack(false);

		mQueue = Volley.newRequestQueue(this);

		View view = View.inflate(this, R.layout.start_activity, null);
		setContentView(view);

		initView();
		initAnim();
		PreferenceUtil.getInstance(this).setBoolean(
				"preference_key_is_get_config", true);

		// For a push launch the animation is skipped and both flags stay false, so
		// onConfigLoadComplete goes straight to MainActivity with the push extras.
		isPush = getIntent().getBooleanExtra("isPushContent", false);
		bundle = getIntent().getExtras();
		if (!isPush) {
			mAnimLoadingFalg = true;
			mGreetingDgShow = true;
			view.startAnimation(mAAnim);
		}
	}

	private void initView() {
		mLauncherOne = (ImageView) findViewById(R.id.id_start_launcher_one);
		mLauncherMore = findViewById(R.id.id_start_launcher_more);
		mPager = (ViewPager) findViewById(R.id.id_start_launcher_pager);
		mIndicator = (CirclePageIndicator) findViewById(R.id.id_start_launcher_indicator);
	}

	private void initAnim() {
		// Fades from 0.3 to 1.0 over 2000 ms; at the end it clears the loading flag and retries
		// whichever step was blocked by it.
		mAAnim = new AlphaAnimation(0.3f, 1.0f);
		mAAnim.setDuration(2000);
		mAAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mAnimLoadingFalg = false;
				tryToNext();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	@Override
	public void onConfigLoadComplete() {
		// Clearing mGreetingDgShow before launcher() lets the help pager build once the animation
		// has also ended.
		CreditManager.getInstance().init();
		mGreetingDgShow = false;
		if (isPush) {
			toMainActivity();
		} else {
			launcher();
		}
	}

	public void onSigninClicked(View v) {
		// Request code 2: onActivityResult treats any result from the login screen, including a
		// cancel, as a skip.
		startActivityForResult(
				new Intent(StartActivity.this, LoginActivity.class),
				2);
	}

	public void onRegistClicked(View v) {
		startActivityForResult(
				new Intent(StartActivity.this, RegisterActivity.class),
				3);
	}

	public void onSkipClicked(View v) {
		// Storing the current version code makes launcher() choose ads instead of help on later
		// starts; the install date is saved as a millisecond string.
		int versionCode = Util.getAppVersionCode(StartActivity.this);
		PreferenceUtil.getInstance(StartActivity.this).setInt(
				"preference_key_versionCode", versionCode);
		PreferenceUtil.getInstance(StartActivity.this).setString(
				"preference_key_install_date",
				"" + System.currentTimeMillis());
		toMainActivity();
	}

	public void onLauncherImageClicked(View v) {
		// The tag was set in toAdLauncher to a random index into successItem.
		int index = (Integer) (mLauncherOne.getTag());
		String linkUrl = successItem.get(index).getLinkUrl();
		if (TextUtils.isEmpty(linkUrl)) {
			return;
		}
		// Setting this stops the delayed timer from leaving; on return from the web view, request
		// code 5 goes to MainActivity instead.
		mAdClickedFlag = true;
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("linkUrl", linkUrl);
		startActivityForResult(intent, 5);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case 2:
		case 3:
			onSkipClicked(null);
			break;
		case 5:
			tryToMainActivity();
			break;
		case 1:
			finish();
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the queue stops pending image responses; the ad timer still runs later, but
		// tryToMainActivity checks isActivityDestroyed first.
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		mLauncherOne = null;
		mLauncherMore = null;
		mAdapter = null;
		mPager = null;
		mIndicator = null;
		mAAnim = null;
	}

	private void launcher() {
		// 新启动时助手, 否则启动广告
		int versionCode = Util.getAppVersionCode(this);
		int oldVersionCode = PreferenceUtil.getInstance(this).getInt(
				"preference_key_versionCode");
		// For example, a stored value of 12 and a current value of 13 choose the help pager; equal
		// values choose the ad.
		if (versionCode != oldVersionCode) {
			mCurLauncherType = "help";
			tryToHelpLauncher();
		} else {
			mCurLauncherType = "ad";
			getLauncherAd();
		}
	}

	private void getLauncherAd() {
		DataProviderLauncher.getInstance().getLauncher(mQueue,
				new DataProviderListener<Launcher>() {
					@Override
					public void onGetStarted() {
					}

					@Override
					public void onGetCompleted(GetDataResult result,
							Launcher launcherad) {
						// A failed request skips the ad and goes to MainActivity.
						if (result.isSuccess()) {
							dealLauncherAD(launcherad);
						} else {
							tryToMainActivity();
						}
					}
				}, true);
	}

	private void dealLauncherAD(Launcher launcherad) {
		ArrayList<LauncherItem> list = new ArrayList<LauncherItem>();
		if (launcherad.getContent() != null
				&& launcherad.getContent().getItems() != null) {
			LauncherItem[] items = launcherad.getContent().getItems();
			for (LauncherItem item : items) {
				list.add(item);
			}
			if (list.size() == 0) {
				tryToMainActivity();
			} else {
				// Taken from the first item even if its image later fails. A missing or non-numeric
				// timeout keeps the default.
				try {
					// For example, a timeout of "5" gives 5000 ms.
					adTime = Integer.parseInt(launcherad.getContent().getItems()[0]
							.getTimeout()) * 1000;
				} catch (NumberFormatException e) {
				}
				getLauncherAdImage(list);
			}
		} else {
			tryToMainActivity();
		}
	}

	private void getLauncherAdImage(ArrayList<LauncherItem> list) {
		// Requests every image at once; each response is handled independently as it arrives.
		for (LauncherItem item : list) {
			doGetImage(item);
		}
	}

	private void doGetImage(final LauncherItem item) {
		// Both the success and error listeners call launcherAdDownload, so it runs once for each
		// finished request. Images are decoded to at most 540x960 in RGB_565.
		Response.Listener<Bitmap> listener = new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				item.setBitmap(bitmap);
				successItem.add(item);
				launcherAdDownload();
			}
		};
		BaseNet.ErrorListener errorListener = new BaseNet.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				launcherAdDownload();
			}
		};
		String url = UIUtils.checkImageUrl(item.getImageUrl());
		ImageRequest request = new ImageRequest(url, listener, 540, 960,
				Bitmap.Config.RGB_565, errorListener);
		mQueue.add(request);
	}

	private synchronized void launcherAdDownload() {
		// The first success shows the ad. An error that arrives while no image has yet succeeded
		// calls tryToMainActivity, which leaves unless the fade is still running.
		if (successItem.size() > 0) {
			mHaveAd = true;
			tryLauncherAd();
		} else {
			tryToMainActivity();
		}
	}

	private void tryToNext() {
		// Called when the animation ends; it resumes whichever launcher type config loading chose.
		if (mCurLauncherType.equals("help")) {
			tryToHelpLauncher();
		} else if (mCurLauncherType.equals("ad")) {
			if (mHaveAd) {
				tryLauncherAd();
			} else {
				tryToMainActivity();
			}
		}
	}

	private void tryLauncherAd() {
		// mLauncherAdFlag makes sure the ad is shown only once, even though every successful
		// download calls this method.
		if (!mLauncherAdFlag && !mAnimLoadingFalg && !mToMainFlag) {
			mLauncherAdFlag = true;
			toAdLauncher();
		}
	}

	private void toAdLauncher() {
		mLauncherOne.setVisibility(View.VISIBLE);
		int size = successItem.size();
		// The pick is made only from the images downloaded so far; for example, with 2 in the
		// list, the index is 0 or 1, and images that arrive later are never shown.
		int randomIndex = new Random().nextInt(size);
		mLauncherOne.setTag(randomIndex);
		mLauncherOne.setImageBitmap(successItem.get(randomIndex).getBitmap());

		// After adTime it leaves for MainActivity, unless the ad was tapped.
		mLauncherOne.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!mAdClickedFlag) {
					tryToMainActivity();
				}
			}
		}, adTime);
	}

	private void tryToMainActivity() {
		if (!mAnimLoadingFalg && !isActivityDestroyed()) {
			toMainActivity();
		}
	}

	private void tryToHelpLauncher() {
		// Reached from launcher() and from the end of the animation; only the later of the two
		// passes, so the pager is built once.
		if (!mAnimLoadingFalg && !mGreetingDgShow) {
			final Resources res = getResources();

			TypedArray typedArray = res.obtainTypedArray(R.array.launcerHelpDrawable);
			Bitmap[] launcherDrawables = new Bitmap[typedArray.length()];
			for(int i=0;i<typedArray.length();i++){
				int id = typedArray.getResourceId(i, -1);
				launcherDrawables[i] = BitmapFactory.decodeResource(res, id);
			}
			typedArray.recycle();

			List<View> list = new ArrayList<View>();
			// Every page except the last shows the skip text; with 4 drawables, that gives 3 such
			// pages and a final page whose image click acts as a skip.
			for (int i = 0; i < launcherDrawables.length - 1; i++) {
				View view = LayoutInflater.from(this).inflate(R.layout.start_login_view, null);
				ImageView im = (ImageView) view.findViewById(R.id.start_help_iamgeview);
				im.setImageBitmap(launcherDrawables[i]);
				TextView tv=(TextView) view.findViewById(R.id.tv_skip);
				tv.setVisibility(View.VISIBLE);
				list.add(view);
			}

			View view = LayoutInflater.from(this).inflate(R.layout.start_login_view, null);
			final ImageView im = (ImageView) view.findViewById(R.id.start_help_iamgeview);
			im.setImageBitmap(launcherDrawables[launcherDrawables.length - 1]);
			TextView tv=(TextView) view.findViewById(R.id.tv_skip);
			tv.setVisibility(View.GONE);
			im.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onSkipClicked(im);
				}
			});
			list.add(view);

			mAdapter = new LauncherPageAdatper(list);
			mPager.setAdapter(mAdapter);
			mIndicator.setViewPager(mPager);
			mLauncherMore.setVisibility(View.VISIBLE);
		}
	}

	public void toMainActivity() {
		// The flag ensures MainActivity starts only once, however many paths reach here; push
		// extras are forwarded unchanged.
		if (mToMainFlag)
			return;
		mToMainFlag = true;
		Intent intent = new Intent(StartActivity.this, MainActivity.class);
		if (isPush) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		finish();
	}
}
