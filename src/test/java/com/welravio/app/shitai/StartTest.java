/*
 * Robolectric tests walk the app's start flow from StartActivity into MainActivity, using helpers
 * inherited from AppTestBase to launch activities, wait on conditions, save screenshots and follow
 * the activity started next. Server replies come from the static StubServer, whose greeting
 * setting and running state are shared by all tests. So each test that changes them puts them back
 * in a finally block. Some tests also store the build's version code in preferences before launch.
 * The tests cover the first-run help pages, the five main tabs, greeting and forced-upgrade
 * dialogs, the launch ad and retry after a config error.
 */
package com.welravio.app.shitai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.time.Duration;

import com.welravio.app.shitai.activity.MainActivity;
import com.welravio.app.shitai.activity.WebViewActivity;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.activity.FusionMediaFragment;
import com.welravio.app.shitai.fragment.MainExposeFragment;
import com.welravio.app.shitai.fragment.MainFindFragment;
import com.welravio.app.shitai.fragment.MainIndexFragment;
import com.welravio.app.shitai.fragment.MainPersonalFragment;
import com.welravio.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** J1, J2: the start, from StartActivity to MainActivity and its five tabs. Also the README's start walk. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {

	@Test
	public void firstRunShowsHelpPagesThenSkipOpensMainWithFiveTabs() {
		StartActivity start = launch(StartActivity.class, new Intent());
		screen(start, "01-start");
		View help = start.findViewById(R.id.id_start_launcher_more);
		waitUntil("help pages", () -> help.getVisibility() == View.VISIBLE);
		screen(start, "02-help");
		start.findViewById(R.id.tv_skip).performClick();
		MainActivity main = follow(start, MainActivity.class);
		waitUntil("home tab", () -> tab(main, MainIndexFragment.class) != null);
		screen(main, "03-main-home");
		// The three arrays are read by the same index: clicking tabs[i] must show a fragment of
		// kinds[i], saved as screenshot names[i]. The loop runs to tabs.length, so kinds and names
		// need at least as many entries.
		int[] tabs = {R.id.fl_tab_2, R.id.fl_tab_3, R.id.fl_tab_4, R.id.fl_tab_5};
		Class<?>[] kinds = {FusionMediaFragment.class, MainFindFragment.class, MainExposeFragment.class, MainPersonalFragment.class};
		String[] names = {"04-fusion", "05-find", "06-expose", "07-mine"};
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			final Class<?> kind = kinds[i];
			waitUntil(kind.getSimpleName(), () -> tab(main, kind) != null);
			// Advances the main looper's clock by one second and runs tasks that fall due, so
			// delayed work has run before the screenshot.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			screen(main, names[i]);
			assertFalse(tab(main, kind).isHidden());
			// The home fragment is still found by tab(), so switching tabs hides it rather than
			// removing it.
			assertTrue(tab(main, MainIndexFragment.class).isHidden());
		}
		main.findViewById(R.id.fl_tab_1).performClick();
		// Runs the pending main-looper tasks so the switch back to home has been applied before
		// the assertions.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(tab(main, MainIndexFragment.class).isHidden());
		assertTrue(tab(main, MainPersonalFragment.class).isHidden());
		// back twice exits
		back(main);
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void greetingShowsOnceAndOkGoesOn() {
		// The second argument false marks the greeting as not forced. The finally block clears it
		// so later tests see no greeting.
		StubServer.setGreeting("欢迎使用", false);
		try {
			StartActivity start = launch(StartActivity.class, new Intent());
			waitUntil("greeting", () -> ShadowDialog.getLatestDialog() != null);
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("欢迎使用", shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			View help = start.findViewById(R.id.id_start_launcher_more);
			waitUntil("help pages after the greeting", () -> help.getVisibility() == View.VISIBLE);
		} finally {
			StubServer.setGreeting(null, false);
		}
	}

	/**
	 * In the forced case the positive button carries the update label. Choosing the negative
	 * button must finish StartActivity.
	 */
	@Test
	public void forcedUpgradeQuitLeavesTheApp() {
		StubServer.setGreeting("请升级", true);
		try {
			StartActivity start = launch(StartActivity.class, new Intent());
			waitUntil("upgrade dialog", () -> ShadowDialog.getLatestDialog() != null);
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(start.getString(R.string.update), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(start.isFinishing());
			// Null means StartActivity finished without launching any other activity.
			assertNull(shadowOf(start).getNextStartedActivity());
		} finally {
			StubServer.setGreeting(null, false);
		}
	}

	/**
	 * Sends a full down-then-up pair and idles the looper, so the key is fully handled before the
	 * caller checks isFinishing.
	 */
	private static void back(MainActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Linear search over the fragments now held by the support manager. It returns the first one
	 * that is an instance of kind, subclasses included, or null when none is there yet.
	 */
	private static Fragment tab(MainActivity main, Class<?> kind) {
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (kind.isInstance(f)) return f;
		return null;
	}

	@Test
	public void laterRunShowsLaunchAdThenMain() {
		StartActivity start = showAd();
		screen(start, "08-launch-ad");
		assertNotNull(follow(start, MainActivity.class));
	}

	@Test
	public void tappingTheAdOpensItsPageThenMain() {
		StartActivity start = showAd();
		start.findViewById(R.id.id_start_launcher_one).performClick();
		WebViewActivity page = follow(start, WebViewActivity.class);
		assertTrue(page.getIntent().getStringExtra("linkUrl").startsWith(StubServer.BASE));
		// Hands the page's intent back to StartActivity as a cancelled result, as if the user left
		// the ad page. The start flow then continues to MainActivity.
		shadowOf(start).receiveResult(page.getIntent(), Activity.RESULT_CANCELED, null);
		assertNotNull(follow(start, MainActivity.class));
	}

	private StartActivity showAd() {
		// Storing the current build's version code is what sets these runs apart from the
		// first-run test, which stores nothing before launch.
		PreferenceUtil.getInstance(app()).setInt("preference_key_versionCode", BuildConfig.VERSION_CODE);
		// frames (and the 2 s fade) run only as the clock moves, so the ad can arrive during the fade
		ShadowChoreographer.setPaused(true);
		StartActivity start = launch(StartActivity.class, new Intent());
		// With frames paused, time has to be moved on explicitly. The 6000 ms lies well past the 2
		// s fade.
		settle(6000);
		View ad = start.findViewById(R.id.id_start_launcher_one);
		waitUntil("launch ad", () -> ad.getVisibility() == View.VISIBLE);
		return start;
	}

	@Test
	public void configErrorOffersRetry() throws Exception {
		// With the server stopped, the config request fails, and the start flow shows an error
		// dialog.
		StubServer.stop();
		try {
			StartActivity start = launch(StartActivity.class, new Intent());
			waitUntil("error dialog", () -> ShadowDialog.getLatestDialog() != null);
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			// The server is restarted before the click, so the retry the positive button triggers
			// can succeed. The finally block restarts it again in case an assertion failed first.
			StubServer.start();
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			View help = start.findViewById(R.id.id_start_launcher_more);
			waitUntil("help pages after retry", () -> help.getVisibility() == View.VISIBLE);
		} finally {
			StubServer.start();
		}
	}
}
