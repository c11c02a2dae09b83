/*
 * Drives app screens and library classes under Robolectric, each test setting up the preferences,
 * sensors or media info it needs and then polling the rendered window or its own callbacks until
 * the expected result appears. Tests backed by the stub server call config() first, so that later
 * requests can resolve their URLs. host() attaches a fragment to a freshly started activity,
 * shows() waits for a text and then captures the screen, and args() builds string argument
 * bundles. Shadow media info has to be registered before a player opens VIDEO, or the shadow
 * player has nothing to prepare.
 */
package com.welravio.app.shitai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.ListView;

import com.garlavo.media.control.AudioControl;
import com.garlavo.media.control.MediaPlayerManager;
import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.core.DataType;
import com.garlavo.media.core.NeuEditor;
import com.garlavo.media.core.NeuPlayer;
import com.garlavo.media.core.NeuVideoDecoder;
import com.google.gson.Gson;
import com.welravio.app.shitai.activity.login.LoginActivity;
import com.welravio.app.shitai.activity.MainActivity;
import com.welravio.app.shitai.activity.live.SummaryVideoActivity_new;
import com.welravio.app.shitai.api.ConfigManager;
import com.welravio.app.shitai.api.WeatherManager;
import com.welravio.app.shitai.bean.menu.MenuItem;
import com.welravio.app.shitai.bean.menu.MenuTargetView;
import com.welravio.app.shitai.bean.weather.Weather;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.fragment.ColorFragment;
import com.welravio.app.shitai.fragment.FollowListContentFragment1;
import com.welravio.app.shitai.fragment.FunanLeaderSpeech;
import com.welravio.app.shitai.fragment.MainLiveFragment;
import com.welravio.app.shitai.fragment.MainNewsFragment;
import com.welravio.app.shitai.fragment.MainShoppingFragment;
import com.welravio.app.shitai.fragment.MenuFragment;
import com.welravio.app.shitai.fragment.RequestLinkWebFragment;
import com.welravio.app.shitai.fragment.SearchListContenFragment;
import com.welravio.app.shitai.fragment.YaoYaoLeWebViewFrag;
import com.welravio.app.shitai.net.GetDataListener;
import com.welravio.app.shitai.net.GetDataResult;
import com.welravio.stub.server.StubServer;
import com.zenraren.framework.download.FileAccess;
import com.zenraren.framework.download.SiteFileFetch;
import com.zenraren.framework.download.SiteInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J52 the screens nothing in the app starts, J53 the library calls with no caller in the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherScreensTest extends AppTestBase {

	/**
	 * Stub server file shared by the playback and download tests; every media-info registration is
	 * keyed on exactly this data source.
	 */
	private static final String VIDEO = StubServer.BASE + "/files/v.mp4";

	/** The app's config, loaded as the app's first screen does. */
	private static void config() {
		launch(MainActivity.class, new Intent());
		// Launching MainActivity starts the config load; polling for one known key that resolves
		// to non-null is how the test knows the config has arrived.
		waitUntil("config", () -> ConfigManager.instance().getUrlById("feed.pre.api.url") != null);
	}

	/**
	 * Arguments are set before the add, so the fragment can read them in its lifecycle; setup()
	 * moves the activity to resumed, and commitNow runs the transaction synchronously, so the
	 * fragment's views exist when this returns. args may be null.
	 */
	private static <T extends FragmentActivity> T host(Class<T> hostClass, Fragment f, Bundle args) {
		f.setArguments(args);
		T a = Robolectric.buildActivity(hostClass).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		return a;
	}

	private static FragmentActivity host(Fragment f, Bundle args) {
		return host(FragmentActivity.class, f, args);
	}

	/**
	 * Waits until the text appears anywhere among the decor view's texts, then captures the screen
	 * under an "Other-" prefixed name and returns the captured texts.
	 */
	private static List<String> shows(FragmentActivity a, String name, String text) {
		waitUntil(text, () -> texts(a.getWindow().getDecorView()).contains(text));
		return screen(a, "Other-" + name);
	}

	/**
	 * Reads alternating key/value pairs, e.g. args("a", "1", "b", "2") gives {a=1, b=2}; no
	 * arguments give an empty Bundle, and an odd count fails on kv[i + 1] with an index error.
	 */
	private static Bundle args(String... kv) {
		Bundle b = new Bundle();
		for (int i = 0; i < kv.length; i += 2)
			b.putString(kv[i], kv[i + 1]);
		return b;
	}

	// ---------------------------------------------------------------- J52

	@Test
	public void oldLiveVideoScreenPlaysAChannelWithItsWeekOfGuides() {
		// A 60000 ms entry for VIDEO lets the screen's player prepare the channel stream.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(60000, 0));
		config();
		Intent i = new Intent().putExtra("INTENT_KEY_PARAM", "tv1").putExtra("INTENT_KEY_MENU_ID", "live");
		SummaryVideoActivity_new live = launch(SummaryVideoActivity_new.class, i);
		waitUntil("guide", () -> texts(live.getWindow().getDecorView()).contains("早间新闻"));
		// The guide is checked through its day tabs as well as through one programme title.
		assertTrue(screen(live, "Other-summary-video-new").containsAll(Arrays.asList("前天", "昨天", "今天")));
	}

	@Test
	public void blankScreenShowsItsTitle() {
		BlankActivity blank = launch(BlankActivity.class, new Intent().putExtra("title", "空白页"));
		// The title extra is shown in the action bar's custom view, which is expected to be a
		// TextView.
		assertEquals("空白页", ((android.widget.TextView) blank.getActionBar().getCustomView()).getText().toString());
	}

	@Test
	public void oldTabFragmentsLoadTheirData() {
		config();
		// These fragments take no arguments, so null is passed as the bundle.
		shows(host(new MainLiveFragment(), null), "main-live", "电视直播");
		shows(host(new MainNewsFragment(), null), "main-news", "头条");
		FragmentActivity shop = host(new MainShoppingFragment(), null);
		// The shopping tab is only checked for having its web view; no page content is awaited.
		assertNotNull(shop.findViewById(R.id.webview));
	}

	@Test
	public void colorFragmentFillsItsColour() {
		Bundle b = new Bundle();
		// The bundle carries a colour resource id, so the assertion compares against the resolved
		// colour value, not the id.
		b.putInt("color", R.color.theme_color);
		ColorFragment f = new ColorFragment();
		host(f, b);
		assertEquals(app().getResources().getColor(R.color.theme_color),
				((android.graphics.drawable.ColorDrawable) f.getView().getBackground()).getColor());
	}

	/**
	 * MenuFragment reports clicks through its host, which has to implement the listener; each
	 * click is recorded as "pos:code" so order and content can be asserted.
	 */
	public static class MenuHost extends FragmentActivity implements MenuFragment.MenuItemClickListern {
		final List<String> clicked = new ArrayList<>();

		@Override
		public void onMenuItemclicked(MenuTargetView view, String pos, String code) {
			clicked.add(pos + ":" + code);
		}
	}

	@Test
	public void sideMenuListsItemsAndReportsClicks() {
		// Logged-in state makes the menu header show the stored user name.
		PreferenceUtil.getInstance(app()).setBoolean("preference_key_is_login", true);
		PreferenceUtil.getInstance(app()).setString("preference_user_name", "市民小王");
		// Three items, with the second marked isDefault; the first has no type, only a login
		// flavor.
		MenuItem[] items = new Gson().fromJson("[{\"title\":\"登录账号\",\"code\":\"login\",\"targetView\":{\"flavor\":\"login\"}},"
				+ "{\"title\":\"新闻\",\"code\":\"news\",\"isDefault\":true,\"targetView\":{\"type\":\"native\",\"flavor\":\"category\",\"params\":{\"id\":\"news\"}}},"
				+ "{\"title\":\"视频\",\"code\":\"video\",\"targetView\":{\"type\":\"native\",\"flavor\":\"category\",\"params\":{\"id\":\"video\"}}}]", MenuItem[].class);
		Bundle b = new Bundle();
		b.putSerializable("INTENT_KEY_PARAM", new ArrayList<>(Arrays.asList(items)));
		b.putString("FRAGMENT_KEY_MENU_TYPE", "LEFT");
		MenuHost menu = host(MenuHost.class, new MenuFragment(), b);
		List<String> t = shows(menu, "menu", "视频");
		assertTrue(t.toString(), t.contains("市民小王"));
		// The default item is reported once as soon as the menu is created, and the pos argument
		// carries the menu type "LEFT", not a list index.
		assertEquals(Arrays.asList("LEFT:news"), menu.clicked);
		ListView list = menu.findViewById(android.R.id.list);
		// Position 2 is the third item, so its code "video" becomes the second recorded click.
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals("LEFT:video", menu.clicked.get(1));
	}

	@Test
	public void searchListShowsRowsForAKeyword() {
		config();
		com.welravio.app.shitai.bean.category.CategoryTargetView target = new com.welravio.app.shitai.bean.category.CategoryTargetView();
		target.setMenuId("news");
		target.setId("toutiao");
		Bundle b = new Bundle();
		b.putSerializable("INTENT_KEY_PARAM", target);
		SearchListContenFragment f = new SearchListContenFragment();
		// The keyword is set on the fragment itself rather than in the bundle, before it is
		// hosted.
		f.setKeyWord("公园");
		shows(host(f, b), "search", "市民公园完成改造重新开放");
	}

	@Test
	public void requestLinkWebLoadsTheBranchLink() {
		config();
		FragmentActivity a = host(new RequestLinkWebFragment(), args("INTENT_KEY_PARAM", "b7"));
		WebView web = a.findViewById(R.id.id_content_webview_view);
		// String.valueOf turns a not-yet-loaded URL (null) into "null", so the poll keeps waiting
		// instead of throwing.
		waitUntil("link", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("branchId=b7"));
	}

	@Test
	public void shakeOnTheLotteryPageDrawsForTheRunningEvent() {
		// the device plays the page's shake sound
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		config();
		SensorManager sm = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
		// Without a registered accelerometer the fragment has no sensor to listen to, and the
		// shake events below would reach no listener.
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(acc);
		// not logged in: the login screen comes first
		FragmentActivity out = host(new YaoYaoLeWebViewFrag(), args("INTENT_KEY_PARAM", StubServer.BASE + "/page/shake.html"));
		// Without the login preference, the fragment starts LoginActivity instead of loading the
		// event.
		assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
		PreferenceUtil.getInstance(app()).setBoolean("preference_key_is_login", true);
		PreferenceUtil.getInstance(app()).setString("preference_user_id", "1");
		FragmentActivity a = host(new YaoYaoLeWebViewFrag(), args("INTENT_KEY_PARAM", StubServer.BASE + "/page/shake.html"));
		WebView web = a.findViewById(R.id.id_content_webview_view);
		// A javascript:show( call being loaded is the sign that the running event has been fetched
		// and passed to the page.
		waitUntil("event", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:show("));
		// Sends three readings, moving x from rest to +30 and then to -30 with gravity on z,
		// spaced 120 ms apart in wall time.
		for (float x : new float[] {0, 30, -30}) {
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] {x, 0, 9.8f}).build());
			try {
				Thread.sleep(120);
			} catch (InterruptedException e) {
				// An interrupt fails the test instead of being swallowed.
				throw new AssertionError(e);
			}
		}
		// The draw call carries the stored user id '1' and the event id 'lt1'.
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("javascript:shake('1','lt1')"));
		// leaving the page stops listening to the sensor
		for (FragmentActivity page : new FragmentActivity[] {out, a})
			page.getSupportFragmentManager().beginTransaction().remove(page.getSupportFragmentManager().findFragmentById(android.R.id.content)).commitNow();
		// Both hosted fragments, the logged-out one included, were removed above, so any listener
		// left here would mean one of them kept its registration.
		assertTrue(shadowOf(sm).getListeners().isEmpty());
	}

	@Test
	public void leaderSpeechShowsTheDecodedText() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(60000, 0));
		config();
		FragmentActivity a = host(new FunanLeaderSpeech(), args("INTENT_KEY_PARAM", "ls1"));
		shows(a, "leader-speech", "新年致辞");
	}

	@Test
	public void answerListShowsTheRepliesOfAQuestion() {
		config();
		// The fragment takes both an id and a mode; "allresponselist" selects the list of replies
		// to question n1.
		FragmentActivity a = host(new FollowListContentFragment1(), args("intent_key_param_id", "n1", "intent_key_param_mode", "allresponselist"));
		shows(a, "answers", "终于通车了，出行方便多了！");
	}

	// ---------------------------------------------------------------- J53

	@Test
	public void nativeBackendPlaysAUrl() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(60000, 0));
		NeuPlayer player = new NeuPlayer();
		// The Native type has to yield the platform MediaPlayer for the shadow media info to
		// apply.
		assertTrue(player.createPlayer(DataType.PlayerType.Native) instanceof android.media.MediaPlayer);
		// A one-element array lets the lambda set the flag that the poll reads.
		boolean[] prepared = {false};
		// Playback starts inside the prepared callback, so isPlaying is true by the time the poll
		// returns.
		player.setOnPreparedListener(p -> {
			prepared[0] = true;
			p.start();
		});
		player.setDataSource(VIDEO, null);
		player.prepareAsync();
		waitUntil("prepared", () -> prepared[0]);
		assertTrue(player.isPlaying());
		// The duration is the 60000 ms registered for VIDEO.
		assertEquals(60000, player.getDuration());
	}

	@Test
	public void audioControlPlaysThroughItsManager() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// wrap returns the AudioControl itself, so the wrapped control is used directly.
		AudioControl audio = new AudioControl().wrap(new MediaPlayerManager());
		boolean[] prepared = {false};
		audio.addOnPreparedListener(() -> prepared[0] = true);
		audio.openMedia(new MediaRequest(VIDEO));
		waitUntil("prepared", () -> prepared[0]);
		assertTrue(audio.isPlaying());
		audio.pauseMedia();
		assertFalse(audio.isPlaying());
		// Release frees the manager's player after the pause check.
		audio.releaseMedia();
	}

	@Test
	public void editorFailsOnTheStandInEncodersDecoderDecodesOnTheHosts() throws Exception {
		NeuEditor editor = new NeuEditor(new NeuPlayer());
		editor.setVideoConfig(new DataType.AVCConfig());
		editor.setAudioConfig(new DataType.AACConfig());
		editor.setOutputFile(DataType.FileFormat.MP4, new File(app().getCacheDir(), "clip.mp4").getPath());
		// With these configs and output file, startAsync returns false in this environment.
		assertFalse(editor.startAsync());
		NeuVideoDecoder decoder = new NeuVideoDecoder();
		// Codec-specific data is given with offset 0 and length 5 before start, so the decoder is
		// configured before any frame is written.
		decoder.setCSD0(new byte[] {0, 0, 0, 1, 0x67}, 0, 5);
		assertTrue(decoder.start("video/avc", 320, 240, null));
		// Each write passes a timestamp and a byte count that matches its array, 7 here and 6
		// below; the two timestamps differ by 40000.
		assertTrue(decoder.write(10_000_000, new byte[] {0, 0, 0, 1, 0x65, 1, 2}, 7) >= 0);
		assertTrue(decoder.write(10_040_000, new byte[] {0, 0, 0, 1, 0x41, 3}, 6) >= 0);
		assertTrue(decoder.writeEnd() >= 0);
		List<Long> frames = new ArrayList<>();
		// The 200-iteration cap keeps a decoder that never signals its end from hanging the test;
		// the isEnd assertion then fails instead. A negative index means no output buffer is ready
		// yet.
		for (int i = 0; i < 200 && !decoder.isEnd(); i++) {
			int index = decoder.read();
			if (index >= 0) {
				frames.add(decoder.getTimestamp());
				decoder.render(index, false);
			}
		}
		assertTrue(decoder.isEnd());
		// The first rendered frame has to carry the first timestamp written.
		assertEquals(Long.valueOf(10_000_000), frames.get(0));
		decoder.stop();
	}

	@Test
	public void weatherComesFromTheServerOnceThenFromTheCache() {
		config();
		com.android.volley.RequestQueue q = com.android.volley.toolbox.Volley.newRequestQueue(app());
		List<Weather> got = new ArrayList<>();
		GetDataListener<Weather> l = new GetDataListener<Weather>() {
			@Override
			public void onGetStarted() {
			}

			@Override
			public void onGetCompleted(GetDataResult result, Weather data) {
				// The assertion runs inside the callback, so a failed result shows up on whichever
				// thread delivers it.
				assertTrue(result.isSuccess());
				got.add(data);
			}
		};
		WeatherManager.getInstance().getWeatherData(q, l);
		waitUntil("weather", () -> got.size() == 1);
		assertEquals("success", got.get(0).getStatus());
		// The second call is asserted right away with no wait, so the cached answer has to arrive
		// synchronously.
		WeatherManager.getInstance().getWeatherData(q, l);
		assertEquals(2, got.size());
		// Identity, not equality: the cached instance itself is handed back.
		assertTrue(got.get(1) == got.get(0));
	}

	@Test
	public void downloaderFetchesAFileInThreeSegments() throws Exception {
		File dir = new File(app().getCacheDir(), "dl");
		// The file is split into 3 segments, each fetched separately.
		SiteFileFetch fetch = new SiteFileFetch(new SiteInfoBean(VIDEO, dir.getPath(), "v.mp4", 3));
		fetch.start();
		// join with a timeout returns after 20 s even if the fetch is still running, and the byte
		// comparison then fails.
		fetch.join(20000);
		// The expected bytes are read from the stub server's data folder, resolved against the
		// working directory.
		assertTrue(Arrays.equals(Files.readAllBytes(Paths.get("stubs/server-data/files/v.mp4")), Files.readAllBytes(new File(dir, "v.mp4").toPath())));
		// a file the server doesn't have
		SiteFileFetch missing = new SiteFileFetch(new SiteInfoBean(StubServer.BASE + "/files/none.mp4", dir.getPath(), "none.mp4", 1));
		missing.start();
		missing.join(20000);
		assertFalse(new File(dir, "none.mp4").exists());
		// a server whose later part fails: the incomplete file is not left
		com.sun.net.httpserver.HttpServer half = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		half.createContext("/", ex -> {
			String range = ex.getRequestHeaders().getFirst("Range");
			// A request with no Range gets 200 and 10 bytes; a range from 0 gets 206 and 5 bytes;
			// any other range gets 500. With 2 segments, the second segment's range does not start
			// at 0, so that part fails.
			byte[] body = new byte[range == null ? 10 : 5];
			ex.sendResponseHeaders(range == null ? 200 : range.startsWith("bytes=0-") ? 206 : 500, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		half.start();
		try {
			SiteFileFetch broken = new SiteFileFetch(new SiteInfoBean("http://127.0.0.1:" + half.getAddress().getPort() + "/f", dir.getPath(), "half.bin", 2));
			broken.start();
			broken.join(20000);
			assertFalse(new File(dir, "half.bin").exists());
		} finally {
			// The server is stopped in finally, so a failed assertion does not leave it bound.
			half.stop(0);
		}
		// a segment written at its offset
		File seg = new File(dir, "seg.bin");
		// Writing 3 bytes at offset 4 makes the file 4 + 3 = 7 bytes long, with 'a' at position 4.
		new FileAccess(seg.getPath(), 4).write("abc".getBytes(), 0, 3);
		try (RandomAccessFile f = new RandomAccessFile(seg, "r")) {
			assertEquals(7, f.length());
			f.seek(4);
			assertEquals('a', f.read());
		}
	}
}
