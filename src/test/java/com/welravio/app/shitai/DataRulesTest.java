/*
 * Checks the data layer against the stub server that the base class starts once per class: config
 * parsing, the page cache and the content request body, then a video played to its end and the
 * relative time labels. loadConfig drives ConfigManager.update over a new Volley queue and returns
 * that queue, so the fetches that follow go through the same queue after the config is in. Answers
 * arrive on network threads and are delivered on the main looper, so every wait goes through
 * waitUntil. Tests that change the server's state (greeting, stopped server) put it back in a
 * finally block.
 */
package com.welravio.app.shitai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.garlavo.media.control.impl.CommonVideoController;
import com.welravio.app.shitai.activity.video.VodSingleSummaryActivity;
import com.welravio.app.shitai.api.ConfigManager;
import com.welravio.app.shitai.api.FeedApi;
import com.welravio.app.shitai.bean.BaseNetResult;
import com.welravio.app.shitai.bean.category.CategoryTargetView;
import com.welravio.app.shitai.bean.content.Content;
import com.welravio.app.shitai.common.TimeUtil;
import com.welravio.app.shitai.model.DataProviderContent;
import com.welravio.app.shitai.model.DataProviderListener;
import com.welravio.app.shitai.net.GetDataResult;
import com.welravio.stub.server.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Rules of the data layer (config, page cache, request body), a played-out video, and time labels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // one sandbox with the other classes: they share the server's port
public class DataRulesTest extends AppTestBase {

	/** Loads the config the stand-in server answers, through ConfigManager.update. */
	private static RequestQueue loadConfig() {
		RequestQueue queue = Volley.newRequestQueue(app());
		BaseNetResult[] got = new BaseNetResult[1];
		// The error handler throws, so a failed load fails the test instead of leaving got[0]
		// empty.
		ConfigManager.instance().update(queue, r -> got[0] = r, e -> {
			throw new AssertionError("config failed: " + e);
		});
		// The success handler runs on the main looper, which only waitUntil advances here.
		waitUntil("config", () -> got[0] != null);
		assertEquals("success", got[0].getStatus());
		return queue;
	}

	@Test
	public void configAnswerIsIndexedByIdWithDottedParamsAndRedirects() throws Exception {
		// Set before the load so the served config carries the greeting; the finally puts the
		// shipped state back even if the load fails.
		StubServer.setGreeting("系统维护通知", false);
		try {
			loadConfig();
		} finally {
			StubServer.setGreeting(null, false);
		}
		ConfigManager cm = ConfigManager.instance();
		// services by id (ids hold dots themselves), params by dotted key
		assertEquals(StubServer.BASE + "/api", cm.getUrlById("feed.pre.api.url"));
		assertEquals(StubServer.BASE + "/upload/image", cm.getUrlById("feed.upload.image"));
		assertNull(cm.getUrlById("feed.unknown"));
		// A greeting message is present, so checkGreeting is true.
		assertTrue(cm.checkGreeting());
		assertEquals("系统维护通知", cm.getParamValueById("feed.greeting", "message"));
		assertEquals("false", cm.getParamValueById("feed.greeting", "forceUpgrade"));
		// An id without that param gives null, not an empty string.
		assertNull(cm.getParamValueById("feed.pre.api.url", "message"));

		// the app's parse path on a config with dataSource entries and a redirect block
		java.lang.reflect.Method parse = ConfigManager.class.getDeclaredMethod("dealParseData", String.class);
		// dealParseData is private; calling it with a literal parses this config without the
		// network.
		parse.setAccessible(true);
		parse.invoke(cm, "{\"base\":{"
				+ "\"dataSource\":[{\"id\":\"feed.home\",\"url\":\"http://h/\",\"params\":{\"json\":\"{mode:home}\"}},{\"id\":\"both\",\"url\":\"ds\"},{\"url\":\"noid\"}],"
				+ "\"services\":[{\"id\":\"both\",\"url\":\"svc\"}]},"
				+ "\"redirect\":{\"devices\":[{\"deviceId\":{\"a\":\"dev-1\"},\"configUrl\":\"http://dev/\"}],"
				+ "\"versions\":[{\"numbers\":[\"1.3\"],\"configUrl\":\"http://v1/\"},{\"numbers\":[\"1.3\",\"1.4\"],\"configUrl\":\"http://v2/\"}]}}");
		assertEquals("http://h/", cm.getUrlById("feed.home"));
		assertEquals("{mode:home}", cm.getParamValueById("feed.home", "json"));
		assertEquals("svc", cm.getUrlById("both")); // a service replaces the data source of its id
		assertNull(cm.getUrlById("feed.pre.api.url")); // a new answer replaces the old entries
		// The new config has no feed.greeting entry, so no greeting is shown.
		assertFalse(cm.checkGreeting());
		assertEquals("http://dev/", cm.checkConfigRedirect("dev-1", "1.3")); // device wins over version
		assertEquals("http://v2/", cm.checkConfigRedirect("dev-2", "1.3")); // the last version match wins
		// Neither the device nor the version matches, so there is no redirect.
		assertNull(cm.checkConfigRedirect("dev-2", "9.9"));
	}

	/** One fetch through the provider; returns the result, and whether the listener was called at once (from the cache). */
	private static Object[] fetch(RequestQueue queue, CategoryTargetView item, int page, boolean refresh) {
		// Slots: 0 the GetDataResult, 1 the Content, 2 whether the listener had already run when
		// getContent returned.
		Object[] got = new Object[3];
		DataProviderContent.getInstance().getContent(queue, new DataProviderListener<Content>() {
			@Override
			public void onGetStarted() {
			}

			@Override
			public void onGetCompleted(GetDataResult result, Content data) {
				got[0] = result;
				got[1] = data;
			}
		}, item, page, refresh);
		// Read before any looper run, so this is true only if the listener was called inside
		// getContent itself, as a cache hit does.
		got[2] = got[0] != null;
		waitUntil("page " + page, () -> got[0] != null);
		return got;
	}

	@Test
	public void pageCacheServesFetchedPagesKeepsNoFailureAndRefreshFetchesAgain() throws Exception {
		RequestQueue queue = loadConfig();
		CategoryTargetView videos = new CategoryTargetView("listContent");
		videos.setMenuId("news");
		videos.setId("shipin");
		Object[] first = fetch(queue, videos, 0, false);
		// The first ask for page 0 does not answer at once.
		assertFalse((Boolean) first[2]);
		assertTrue(((GetDataResult) first[0]).isSuccess());
		Content page = (Content) first[1];
		assertEquals("一分钟看城市变化", page.getContent().getItems()[0].getTitle());
		Object[] again = fetch(queue, videos, 0, false);
		// Same item and page without refresh: answered at once with the very object of the first
		// fetch.
		assertTrue((Boolean) again[2]);
		assertSame(page, again[1]);
		// refresh = true skips the cache: the answer comes later and is a new Content.
		Object[] refreshed = fetch(queue, videos, 0, true);
		assertFalse((Boolean) refreshed[2]);
		assertTrue(refreshed[1] != page);

		// a failed fetch (server down) is not kept: the next ask goes to the server again
		CategoryTargetView news = new CategoryTargetView("listContent");
		news.setMenuId("news");
		// With the server down the fetch fails; the finally restarts it so the rest of the test
		// and later classes have it.
		StubServer.stop();
		try {
			Object[] failed = fetch(queue, news, 0, false);
			assertFalse(((GetDataResult) failed[0]).isSuccess());
			assertNull(failed[1]);
		} finally {
			startServer();
		}
		Object[] retried = fetch(queue, news, 0, false);
		// Not answered at once, so the failure was not kept in the cache.
		assertFalse((Boolean) retried[2]);
		assertTrue(((GetDataResult) retried[0]).isSuccess());
		assertNotNull(retried[1]);
	}

	@Test
	public void contentRequestBodyCarriesTheFieldsOfItsMode() throws Exception {
		CategoryTargetView item = new CategoryTargetView("listContent");
		item.setMenuId("news");
		item.setId("shipin");
		// Page 2 appears as currentPage "2"; every field is a string, pageSize included.
		JSONObject body = new JSONObject(FeedApi.getContentJsonValue(item, 2));
		assertEquals("android", body.getString("terminal"));
		assertEquals("content", body.getString("mode"));
		assertEquals("news", body.getString("menuId"));
		assertEquals("shipin", body.getString("categoryId"));
		assertEquals("15", body.getString("pageSize"));
		assertEquals("2", body.getString("currentPage"));
		// the polling menu asks its own mode; an empty category id is left out
		item.setMenuId("polling");
		item.setId("");
		body = new JSONObject(FeedApi.getContentJsonValue(item, 0));
		assertEquals("pollingactivity", body.getString("mode"));
		assertFalse(body.has("categoryId"));
	}

	@Test
	public void aServedVideoPlaysToItsEndAndTheEndReachesTheCollector() throws Exception {
		String url = StubServer.BASE + "/files/v.mp4";
		// The shadow player needs media info for this data source to prepare it: 60000 ms long, no
		// preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Done before the launch so the tracker's hits go to this run's /track.
		trackerAtThisServer();
		loadConfig();
		// the screen a video row opens: it asks the server for the summary and opens its stream
		Intent intent = new Intent().putExtra("INTENT_KEY_PARAM", "v1").putExtra("INTENT_KEY_MENU_ID", "news");
		VodSingleSummaryActivity vod = launch(VodSingleSummaryActivity.class, intent);
		CommonVideoController c = vod.findViewById(R.id.d_video_controller);
		// waitUntil moves the looper clock in 20 ms steps along with real time.
		waitUntil("playing", c::isPlaying);
		assertEquals(url, String.valueOf(c.getMediaRequest().getUri()));
		assertEquals(60000, c.getDuration());
		// 61 s of looper time passes the 60 s duration, so the player completes without any real
		// wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(c.isCompleted());
		assertFalse(c.isPlaying());
		// The end hit travels over the network, so it is waited for in real time.
		waitUntil("end hit", () -> events().contains("end"));
		// The whole sequence, in order, shows no event was doubled or lost.
		assertEquals("[prepare, prepared, state:playing, state:stopped, end]", events().toString());
	}

	/** The video events the collector kept for the one play of v1, in order. */
	private static List<String> events() {
		List<String> out = new ArrayList<>();
		// Only video hits for v1's title count; a state is added after a colon, so event "state"
		// with state "playing" reads "state:playing".
		for (Map<String, Object> h : StubServer.records("hit"))
			if ("video".equals(h.get("gstype")) && "一分钟看城市变化".equals(h.get("vname")))
				out.add(h.get("event") + (h.get("state") != null ? ":" + h.get("state") : ""));
		return out;
	}

	@Test
	public void standardDateSaysJustNowSecondsMinutesHoursOrDays() {
		// All values are milliseconds.
		long now = System.currentTimeMillis(), s = 1000, m = 60 * s, h = 60 * m;
		assertEquals("刚刚", TimeUtil.getStandardDate(now));
		// A time after now also reads as just now.
		assertEquals("刚刚", TimeUtil.getStandardDate(now + h)); // a future time
		assertEquals("30秒前", TimeUtil.getStandardDate(now - 30 * s));
		// Whole units rounded down: 90 s gives 1 minute.
		assertEquals("1分钟前", TimeUtil.getStandardDate(now - 90 * s));
		assertEquals("30分钟前", TimeUtil.getStandardDate(now - 30 * m));
		// 90 minutes gives 1 hour.
		assertEquals("1小时前", TimeUtil.getStandardDate(now - 90 * m));
		assertEquals("5小时前", TimeUtil.getStandardDate(now - 5 * h));
		// 30 hours gives 1 day, and 50 hours gives 2 days.
		assertEquals("1天前", TimeUtil.getStandardDate(now - 30 * h));
		assertEquals("2天前", TimeUtil.getStandardDate(now - 50 * h));
	}
}
