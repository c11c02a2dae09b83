/*
 * Exercises video on demand, live TV, radio, live events and play tracking under Robolectric,
 * starting each test from MainActivity and following the activities and fragments that each tap
 * opens. Before each test, ShadowMediaPlayer is told that any URL under the stub server's /files/
 * path is a 60000 ms stream that prepares after 100 ms. The "hit" records kept by StubServer are
 * filtered down to this run's tracker session. Robolectric records started activities and services
 * without running them, so tests build them from the recorded intents and feed AudioService its
 * commands themselves. Where no public getter exists, reflection reads private fields: the
 * DataSource URL, the tracker session id, a pager page's position and the refresh listener.
 */
package com.welravio.app.shitai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garlavo.media.control.impl.CommonVideoController;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welravio.app.shitai.activity.FusionMediaFragment;
import com.welravio.app.shitai.activity.MainActivity;
import com.welravio.app.shitai.activity.live.BroadcastSummaryActivity;
import com.welravio.app.shitai.activity.live.CommentActivity;
import com.welravio.app.shitai.activity.live.IntroductionActivity;
import com.welravio.app.shitai.activity.live.LiveSummaryActivity;
import com.welravio.app.shitai.activity.live.NetLiveActivity;
import com.welravio.app.shitai.activity.live.PhotosLiveActivity;
import com.welravio.app.shitai.activity.login.LoginActivity;
import com.welravio.app.shitai.activity.news.SummaryNewsActivity1;
import com.welravio.app.shitai.activity.video.VodCateActivity;
import com.welravio.app.shitai.activity.video.VodContentActivity;
import com.welravio.app.shitai.activity.video.VodMultiSummaryActivity;
import com.welravio.app.shitai.activity.video.VodSingleSummaryActivity;
import com.welravio.app.shitai.audio.AudioService;
import com.welravio.app.shitai.fragment.BroadCastFragment;
import com.welravio.app.shitai.fragment.LiveFragment;
import com.welravio.app.shitai.fragment.MainFindFragment;
import com.welravio.app.shitai.fragment.MainIndexFragment;
import com.welravio.app.shitai.fragment.NetLiveFragment;
import com.welravio.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** J20-J27: video, live TV, radio, live events, and their play tracking, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaJobsTest extends AppTestBase {

	/**
	 * Every stream the player may open must start with this prefix, or the media info provider
	 * below gives it no info.
	 */
	static final String FILES = StubServer.BASE + "/files/";
	static final String VIDEO = FILES + "v.mp4";

	/**
	 * Runs before every test, and some tests swap in their own provider. The provider set here is
	 * the default each test starts from.
	 */
	@Before
	public void streams() throws Exception {
		// the host's part: the device plays what the server serves (live catch-up URLs carry ?start=)
		ShadowMediaPlayer.setMediaInfoProvider(ds -> url(ds).startsWith(FILES) ? new ShadowMediaPlayer.MediaInfo(60000, 100) : null);
		trackerAtThisServer();
	}

	// ------------------------------------------------------------ helpers

	private static String url(DataSource ds) {
		// Reads DataSource's private dataSource field; a reflection failure becomes an
		// AssertionError so that the test fails.
		try {
			java.lang.reflect.Field f = DataSource.class.getDeclaredField("dataSource");
			f.setAccessible(true);
			return String.valueOf(f.get(ds));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The last start intent for the app's audio service. */
	private static Intent audioCommand() {
		Intent found = null;
		// Each getNextStartedService call removes one recorded start, so the loop drains the whole
		// queue and keeps the last AudioService intent. A second call returns null unless a new
		// command was sent in between.
		for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; )
			if (AudioService.class.getName().equals(i.getComponent().getClassName())) found = i;
		return found;
	}

	private MainActivity main() {
		MainActivity main = mainFromStart();
		// The home fragment must exist and have a view before any test looks inside it.
		waitUntil("home tab", () -> tab(main, MainIndexFragment.class) != null && tab(main, MainIndexFragment.class).getView() != null);
		return main;
	}

	/**
	 * Returns the first fragment of the given class in the manager, or null when there is none
	 * yet.
	 */
	private static Fragment tab(MainActivity main, Class<?> kind) {
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (kind.isInstance(f)) return f;
		return null;
	}

	private static View home(MainActivity main) {
		return tab(main, MainIndexFragment.class).getView();
	}

	/** Clicks the row of an adapter view whose item has that title. */
	private static void clickRow(AdapterView<?> list, String title) {
		// Waits until the adapter holds a row with that title, then item-clicks it.
		waitUntil("row " + title, () -> indexOf(list, title) >= 0);
		int i = indexOf(list, title);
		// The adapter position is turned into a child index by subtracting the first visible
		// position, for example position 5 with 3 first visible is child 2. The adapter position
		// is also passed as the id.
		list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
	}

	private static int indexOf(AdapterView<?> list, String title) {
		for (int i = 0; i < list.getCount(); i++) {
			Object o = list.getItemAtPosition(i);
			// The title is read through getTitle, or through getSubtitle when the item has no
			// getTitle.
			if (o != null && title.equals(call(o, "getTitle", "getSubtitle"))) return i;
		}
		return -1;
	}

	/**
	 * Returns the result of the first getter that can be called. String.valueOf turns a null
	 * result into "null", so null is returned only when every getter fails. Any exception,
	 * including one thrown inside a getter, just moves on to the next name.
	 */
	private static String call(Object o, String... getters) {
		for (String g : getters)
			try {
				return String.valueOf(o.getClass().getMethod(g).invoke(o));
			} catch (Exception e) {
				// try the next name
			}
		return null;
	}

	/** Clicks the shown text (or its nearest clickable parent), as a tap on it would. */
	private static void tap(View root, String text) {
		waitUntil("text " + text, () -> find(root, text) != null);
		View v = find(root, text);
		// Climbs until the view is clickable or its parent is an AdapterView. Rows inside lists
		// are handled by item clicks, not by their own click listener.
		while (!v.isClickable() && !(v.getParent() instanceof AdapterView))
			v = (View) v.getParent();
		if (v.isClickable()) {
			v.performClick();
			return;
		}
		// Not clickable, so the parent is an AdapterView and the tap becomes an item click at the
		// row's position.
		AdapterView<?> a = (AdapterView<?>) v.getParent();
		int i = a.getPositionForView(v);
		a.performItemClick(v, i, a.getItemIdAtPosition(i));
	}

	/**
	 * Moves the main looper's clock forward by ms and runs every task that falls due in that time.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** This test's video hits (its app's tracker session) of the event, as "event:state:name". */
	private static List<String> hits(String event) {
		List<String> out = new ArrayList<>();
		// Keeps only video hits from this run's session, and only those of the given event unless
		// event is null. A missing field prints as "null", as in "end:null:第1集".
		for (Map<String, Object> h : StubServer.records("hit"))
			if ("video".equals(h.get("gstype")) && session().equals(h.get("gssid")) && (event == null || event.equals(h.get("event"))))
				out.add(h.get("event") + ":" + h.get("state") + ":" + h.get("vname"));
		return out;
	}

	/**
	 * The session id is a private field of the tracker singleton, read by reflection so hits from
	 * other runs can be told apart.
	 */
	private static String session() {
		try {
			java.lang.reflect.Field f = com.alnonia.tracker.AlnoniaWebDissector.class.getDeclaredField("sessionId");
			f.setAccessible(true);
			return String.valueOf(f.get(com.alnonia.tracker.AlnoniaWebDissector.getInstance()));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Takes the next recorded activity start and builds and sets up that activity, or returns null
	 * when nothing was started.
	 */
	private static Activity started() {
		Intent next = shadowOf(app()).getNextStartedActivity();
		return next == null ? null : Robolectric.buildActivity(classOf(next), next).setup().get();
	}

	/**
	 * Loads the activity class named in the intent's component; an unknown name fails the test.
	 */
	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent i) {
		try {
			return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	// ------------------------------------------------------------ jobs

	@Test
	public void j20OneVideoPlaysPausesSeeksGoesFullScreenAndSetsVolume() {
		MainActivity main = main();
		clickRow(home(main).findViewById(R.id.fragment_index_list), "一分钟看城市变化");
		VodSingleSummaryActivity vod = follow(main, VodSingleSummaryActivity.class);
		CommonVideoController c = vod.findViewById(R.id.d_video_controller);
		waitUntil("playing", c::isPlaying);
		screen(vod, "media-j20-vod");
		assertTrue(texts(vod.getWindow().getDecorView()).contains("一分钟看城市变化"));
		TextView play = vod.findViewById(R.id.cvc_play);
		play.performClick();
		assertFalse(c.isPlaying());
		assertEquals("播放", play.getText().toString());
		play.performClick();
		assertTrue(c.isPlaying());
		SeekBar seek = vod.findViewById(R.id.cvc_seek);
		// The wait below expects at least 30000 ms of the 60000 ms stream, which is the half-way
		// point when the bar's maximum is 1000.
		seek.setProgress(500);
		// setProgress from code does not call onStopTrackingTouch, so the listener is called
		// directly, as lifting a finger off the bar would.
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		waitUntil("seeked", () -> c.getCurrentPosition() >= 30000);
		vod.findViewById(R.id.cvc_fullscreen).performClick();
		assertTrue(c.isFullScreen());
		// In full screen, back first leaves full screen and must not finish the activity.
		vod.onBackPressed();
		assertFalse(c.isFullScreen());
		assertFalse(vod.isFinishing());
		// a drag up the player raises the volume
		AudioManager am = (AudioManager) vod.getSystemService(Context.AUDIO_SERVICE);
		// The music volume starts at 0, so any raise from the drag is visible.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		// From 80% down to 20% of the player's height is an upward drag.
		drag(c, 0.8f, 0.2f);
		assertTrue(am.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
	}

	/**
	 * Sends DOWN at fromY, five MOVE events in equal steps 20 ms apart, then UP at 120 ms, all at
	 * the horizontal middle. For a height of 1000 and 0.8 to 0.2 the moves are at y 680, 560, 440,
	 * 320 and 200.
	 */
	private static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, h = v.getHeight();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, h * fromY, 0));
		for (int i = 1; i <= 5; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, h * (fromY + (toY - fromY) * i / 5), 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, h * toY, 0));
	}

	@Test
	public void j21SeriesListsEpisodesPlaysTheFirstThenTheTappedOne() {
		MainActivity main = main();
		clickRow(home(main).findViewById(R.id.fragment_index_list), "城市记忆系列片");
		VodMultiSummaryActivity vod = follow(main, VodMultiSummaryActivity.class);
		CommonVideoController c = vod.findViewById(R.id.d_video_controller);
		waitUntil("first episode playing", c::isPlaying);
		TextView title = c.findViewById(R.id.cvc_title);
		assertEquals("第1集", title.getText().toString());
		screen(vod, "media-j21-series");
		// Tapping an episode row must change both the controller's title and the stream being
		// played.
		clickRow(vod.findViewById(R.id.lv_content), "第3集");
		waitUntil("third episode", () -> "第3集".equals(title.getText().toString()) && c.isPlaying());
	}

	@Test
	public void j22CatalogueOpensACategoryListAndItsVideo() {
		MainActivity main = main();
		// fl_tab_3 opens the find tab, where the catalogue entry is shown.
		main.findViewById(R.id.fl_tab_3).performClick();
		waitUntil("find tab", () -> tab(main, MainFindFragment.class) != null && tab(main, MainFindFragment.class).getView() != null);
		tap(tab(main, MainFindFragment.class).getView(), "点播");
		VodCateActivity cate = follow(main, VodCateActivity.class);
		waitUntil("recommended", () -> find(cate.getWindow().getDecorView(), "城市之光") != null);
		screen(cate, "media-j22-cate");
		tap(cate.getWindow().getDecorView(), "纪录片");
		VodContentActivity content = follow(cate, VodContentActivity.class);
		waitUntil("list", () -> find(content.getWindow().getDecorView(), "山水之间") != null);
		screen(content, "media-j22-content");
		// The list sits inside a PullToRefreshListView, so rows are reached through its inner
		// ListView.
		ListView list = ((PullToRefreshListView) content.findViewById(R.id.id_content_listview)).getRefreshableView();
		clickRow(list, "山水之间");
		VodMultiSummaryActivity vod = follow(content, VodMultiSummaryActivity.class);
		CommonVideoController c = vod.findViewById(R.id.d_video_controller);
		waitUntil("playing", c::isPlaying);
	}

	@Test
	public void j23LiveTvChannelGuideByDayAndCatchUp() {
		LiveSummaryActivity tv = tvChannel(main(), "综合频道");
		CommonVideoController c = tv.findViewById(R.id.d_video_controller);
		waitUntil("live playing", c::isPlaying);
		ViewPager pager = tv.findViewById(R.id.pager);
		// Five guide pages, with today at page 0 and yesterday at page 1.
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals("今天", pager.getAdapter().getPageTitle(0));
		assertEquals("昨天", pager.getAdapter().getPageTitle(1));
		// Tapping the tab label does not move the pager at once; the idle lets the switch run
		// before the current item is checked.
		tap(tv.findViewById(R.id.tab_layout), "昨天");
		idle(100);
		assertEquals(1, pager.getCurrentItem());
		ListView yesterday = guide(pager, 1);
		waitUntil("yesterday's guide", () -> yesterday.getCount() == 6);
		screen(tv, "media-j23-guide");
		clickRow(yesterday, "晚间新闻");
		idle(100);
		// A catch-up play is recognised by the start= parameter in the URI being played.
		waitUntil("catch-up playing", () -> c.isPlaying() && String.valueOf(c.getMediaRequest().getUri()).contains("start="));
		waitUntil("live play tracked", () -> hits(null).contains("state:playing:综合频道"));
		// started without a channel, the screen has nothing to play and closes
		LiveSummaryActivity.gotoLiveSummaryActivity(tv, "live", "电视直播", "直播");
		// The channel-less activity started above is built, and it has already begun finishing.
		assertTrue(follow(tv, LiveSummaryActivity.class).isFinishing());
	}

	/** A TV channel, as the home screen's "电视直播" tile and its channel list open it. */
	private static LiveSummaryActivity tvChannel(MainActivity main, String name) {
		// The tile label is awaited first, so the home data has loaded before the tile's image is
		// clicked.
		waitUntil("live tiles", () -> "电视直播".equals(((TextView) home(main).findViewById(R.id.tv_left)).getText().toString()));
		home(main).findViewById(R.id.iv_left).performClick();
		LiveFragment live = follow(main, LiveFragment.class);
		clickRow(((PullToRefreshListView) live.findViewById(R.id.id_content_listview)).getRefreshableView(), name);
		screen(live, "media-j23-channels");
		return follow(live, LiveSummaryActivity.class);
	}

	/** A radio station, as the home screen's "广播" tile and its station list open it. */
	private static BroadcastSummaryActivity radioStation(MainActivity main, String name) {
		// Same path as tvChannel, through the right-hand tile and the radio fragment.
		waitUntil("live tiles", () -> "广播".equals(((TextView) home(main).findViewById(R.id.tv_right)).getText().toString()));
		home(main).findViewById(R.id.iv_right).performClick();
		BroadCastFragment radio = follow(main, BroadCastFragment.class);
		clickRow(((PullToRefreshListView) radio.findViewById(R.id.id_content_listview)).getRefreshableView(), name);
		return follow(radio, BroadcastSummaryActivity.class);
	}

	private static ListView guide(ViewPager pager, int page) {
		// Waits only for enough children to exist. The page is then chosen by its pager position,
		// because children need not be in page order.
		waitUntil("guide page " + page, () -> pager.getChildCount() > page);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (pos(child) == page)
				return child.findViewById(R.id.lv);
		}
		throw new AssertionError("no guide page " + page);
	}

	@Test
	public void j24RadioPlaysInTheServiceWithItsNotification() {
		BroadcastSummaryActivity fm = radioStation(main(), "交通广播");
		// The station screen only records a play command; the test builds AudioService from that
		// intent itself.
		Intent service = audioCommand();
		assertEquals("play", service.getStringExtra("playStatus"));
		// The command is delivered with flags 0 and startId 1. Later commands to the same service
		// use higher startIds.
		AudioService audio = Robolectric.buildService(AudioService.class, service).create().startCommand(0, 1).get();
		idle(200);
		View button = fm.findViewById(R.id.content_imageandtext_12_play);
		// A selected button means the screen shows the playing state.
		assertTrue(button.isSelected());
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The player notification is posted under id 1.
		Notification n = shadowOf(nm).getNotification(1);
		assertNotNull(n);
		screen(fm, "media-j24-radio");
		// pause from the screen
		button.performClick();
		// The pause click recorded a new command, which is fed to the same service instance so the
		// button can follow its state.
		audio.onStartCommand(audioCommand(), 0, 2);
		idle(100);
		assertFalse(button.isSelected());
		// the notification's tap brings the screen back
		fm.finish();
		// The notification's RemoteViews are inflated into a real view so its layout can be
		// clicked.
		View shown = n.contentView.apply(app(), null);
		assertEquals(app().getString(R.string.app_name), ((TextView) shown.findViewById(R.id.title_music_name)).getText().toString());
		shown.findViewById(R.id.music_notifi_lay).performClick();
		// The click must record an activity start, which is then built to check that the station
		// title comes back.
		Intent back = shadowOf(app()).getNextStartedActivity();
		assertNotNull(back);
		BroadcastSummaryActivity again = Robolectric.buildActivity(BroadcastSummaryActivity.class, back).setup().get();
		assertEquals("交通广播", ((TextView) again.findViewById(R.id.actionbar_title_tv)).getText().toString());
	}

	@Test
	public void j25LiveEventWithIntroHotCommentsPhotoLiveAndPosting() {
		MainActivity main = main();
		// fl_tab_2 opens the tab that holds the live-event entry.
		main.findViewById(R.id.fl_tab_2).performClick();
		waitUntil("fusion tab", () -> tab(main, FusionMediaFragment.class) != null && tab(main, FusionMediaFragment.class).getView() != null);
		tap(tab(main, FusionMediaFragment.class).getView(), "活动直播");
		NetLiveFragment events = follow(main, NetLiveFragment.class);
		ListView list = ((PullToRefreshListView) events.findViewById(R.id.id_content_listview)).getRefreshableView();
		waitUntil("events", () -> list.getCount() >= 4);
		screen(events, "media-j25-events");
		clickRow(list, "城市马拉松直播");
		NetLiveActivity live = follow(events, NetLiveActivity.class);
		CommonVideoController c = live.findViewById(R.id.d_video_controller);
		waitUntil("event playing", c::isPlaying);
		ViewPager pager = live.findViewById(R.id.pager);
		waitUntil("intro", () -> find(pager, "城市马拉松全程直播，欢迎留言为选手加油。") != null);
		screen(live, "media-j25-event");
		tap(live.findViewById(R.id.tab_layout), "全部热评");
		idle(100);
		// Page 1 of the pager is the comments page.
		View comments = page(pager, 1);
		EditText et = comments.findViewById(R.id.et);
		et.setText("加油！");
		comments.findViewById(R.id.bt).performClick();
		// not logged in: the login screen opens; log in and post
		LoginActivity login = (LoginActivity) started();
		// The post click without a login recorded a LoginActivity start; once logged in, the same
		// button is pressed again.
		login(login);
		comments.findViewById(R.id.bt).performClick();
		RecyclerView rv = comments.findViewById(R.id.id_content_rv);
		waitUntil("posted comment", () -> find(rv, "加油！") != null);
		// After a successful post the input field is cleared.
		assertEquals("", et.getText().toString());
		tap(live.findViewById(R.id.tab_layout), "图文直播");
		idle(100);
		waitUntil("photo live", () -> find(page(pager, 2), "选手已在起点集结。") != null);
	}

	private static View page(ViewPager pager, int page) {
		// Polls until a child with exactly this pager position exists, then returns that child.
		waitUntil("page " + page, () -> {
			for (int i = 0; i < pager.getChildCount(); i++)
				if (pos(pager.getChildAt(i)) == page) return true;
			return false;
		});
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pos(pager.getChildAt(i)) == page) return pager.getChildAt(i);
		throw new AssertionError();
	}

	/** The pager position of a page view. */
	private static int pos(View page) {
		// ViewPager.LayoutParams.position is not public, so it is read by reflection.
		try {
			java.lang.reflect.Field f = ViewPager.LayoutParams.class.getDeclaredField("position");
			f.setAccessible(true);
			return f.getInt(page.getLayoutParams());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void login(LoginActivity login) {
		((EditText) login.findViewById(R.id.id_login_editText_username)).setText("13800000000");
		((EditText) login.findViewById(R.id.id_login_editText_pwd)).setText("123456");
		// onLoginClicked is called directly with a null view instead of clicking the button; a
		// finishing activity means the login succeeded.
		login.onLoginClicked(null);
		waitUntil("logged in", login::isFinishing);
	}

	@Test
	public void j26PictureLiveWithIntroAndComments() throws Exception {
		MainActivity main = main();
		tap(home(main).findViewById(R.id.pageGrid), "活动直播");
		NetLiveFragment events = follow(main, NetLiveFragment.class);
		ListView list = ((PullToRefreshListView) events.findViewById(R.id.id_content_listview)).getRefreshableView();
		clickRow(list, "新区开园图文直播");
		PhotosLiveActivity photos = follow(events, PhotosLiveActivity.class);
		waitUntil("photo feed", () -> find(photos.getWindow().getDecorView(), "市民在园内游览。") != null);
		screen(photos, "media-j26-photos");
		// a later page and a refresh that fail: the footer offers a retry and the spinner stops
		RecyclerView rv = photos.findViewById(R.id.id_content_rv);
		android.support.v4.widget.SwipeRefreshLayout sw = photos.findViewById(R.id.sw);
		// The server is stopped so that loading the next page fails. The finally block restarts it
		// whatever happens, so later tests still have a server.
		StubServer.stop();
		try {
			// Scrolling to the last item is what asks for the next page.
			rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
			waitUntil("retry footer", () -> find(rv, "加载失败，点击重试") != null);
			StubServer.start();
			find(rv, "加载失败，点击重试").performClick();
			waitUntil("second page", () -> rv.getAdapter().getItemCount() == 12); // 11 photos and the footer
			StubServer.stop();
			// setRefreshing(true) only shows the spinner and does not call the listener, so the
			// listener is taken from the private mListener field and called, as a pull would.
			sw.setRefreshing(true);
			try {
				java.lang.reflect.Field f = sw.getClass().getDeclaredField("mListener");
				f.setAccessible(true);
				((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) f.get(sw)).onRefresh();
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
			// The refresh fails with the server down, and the spinner must still stop.
			waitUntil("refresh stopped", () -> !sw.isRefreshing());
		} finally {
			StubServer.start();
		}
		photos.findViewById(R.id.fab1).performClick();
		IntroductionActivity intro = follow(photos, IntroductionActivity.class);
		waitUntil("intro", () -> find(intro.getWindow().getDecorView(), "新区公园开园仪式图文直播。") != null);
		photos.findViewById(R.id.fab).performClick();
		CommentActivity comments = follow(photos, CommentActivity.class);
		// The comment screen is already open, so the login is done in a separately launched
		// LoginActivity before posting.
		login((LoginActivity) launch(LoginActivity.class, new Intent()));
		((EditText) comments.findViewById(R.id.et)).setText("现场很热闹");
		comments.findViewById(R.id.bt).performClick();
		waitUntil("comment listed", () -> find(comments.findViewById(R.id.id_content_rv), "现场很热闹") != null);
		screen(comments, "media-j26-comments");
	}

	@Test
	public void j27PlayTrackingAndPageHitsReachTheCollector() {
		MainActivity main = main();
		clickRow(home(main).findViewById(R.id.fragment_index_list), "一分钟看城市变化");
		VodSingleSummaryActivity vod = follow(main, VodSingleSummaryActivity.class);
		CommonVideoController c = vod.findViewById(R.id.d_video_controller);
		waitUntil("playing", c::isPlaying);
		vod.findViewById(R.id.cvc_play).performClick();
		// Pausing produces the paused hit; a prepare hit and a playing hit must already be there.
		waitUntil("video hits", () -> hits(null).contains("state:paused:一分钟看城市变化"));
		assertTrue(hits(null).toString(), hits("prepare").size() >= 1);
		assertTrue(hits(null).contains("state:playing:一分钟看城市变化"));
		// the in-article video of a news item (home gallery) is tracked too
		vod.finish();
		ViewPager gallery = home(main).findViewById(R.id.gallery_viewpage);
		waitUntil("gallery", () -> gallery.getChildCount() > 0);
		// Clicks only the first gallery page that has a click listener; the break stops after one.
		for (int i = 0; i < gallery.getChildCount(); i++)
			if (gallery.getChildAt(i).hasOnClickListeners()) {
				gallery.getChildAt(i).performClick();
				break;
			}
		SummaryNewsActivity1 news = follow(main, SummaryNewsActivity1.class);
		View playIcon = news.findViewById(R.id.iv_news_video_play);
		waitUntil("article video", playIcon::isShown);
		playIcon.performClick();
		waitUntil("article video hits", () -> hits(null).contains("state:playing:新城区地铁线路今日开通"));
		// The page-view hit for the video screen is matched by its gsmcurl ending in the
		// activity's class name.
		waitUntil("page view hit", () -> {
			for (Map<String, Object> h : StubServer.records("hit"))
				if ("pv".equals(h.get("gstype")) && session().equals(h.get("gssid")) && String.valueOf(h.get("gsmcurl")).endsWith("VodSingleSummaryActivity")) return true;
			return false;
		});
	}

	// ------------------------------------------------------------ rules, branches, error paths

	@Test
	public void unplayableStreamShowsTheErrorAndRetryPlaysIt() {
		final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		// Keeps the shadow of each MediaPlayer as it is created; the last one created is the one
		// the error is injected into.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
		// the device can't load the stream: it never prepares and reports an IO error
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, -1));
		MainActivity main = main();
		clickRow(home(main).findViewById(R.id.fragment_index_list), "一分钟看城市变化");
		VodSingleSummaryActivity vod = follow(main, VodSingleSummaryActivity.class);
		CommonVideoController c = vod.findViewById(R.id.d_video_controller);
		waitUntil("opened", () -> c.getMediaRequest() != null && player[0] != null);
		// The IO error is raised by hand, because with a preparation delay of -1 the player never
		// prepares by itself.
		player[0].invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		idle(100);
		assertTrue(c.isError);
		assertTrue(vod.findViewById(R.id.cvc_error).isShown());
		TextView play = vod.findViewById(R.id.cvc_play);
		assertEquals("重试", play.getText().toString());
		screen(vod, "media-error");
		// the network is back: retry plays
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 100));
		// A provider with a 100 ms preparation delay was set just above, so the retry can reach
		// the playing state.
		play.performClick();
		waitUntil("playing after retry", c::isPlaying);
		assertFalse(c.isError);
		assertFalse(vod.findViewById(R.id.cvc_error).isShown());
	}

	@Test
	public void choosingAnotherEpisodeEndsThePlayOfTheFirst() {
		MainActivity main = main();
		clickRow(home(main).findViewById(R.id.fragment_index_list), "城市记忆系列片");
		VodMultiSummaryActivity vod = follow(main, VodMultiSummaryActivity.class);
		CommonVideoController c = vod.findViewById(R.id.d_video_controller);
		waitUntil("first episode playing", c::isPlaying);
		waitUntil("first play tracked", () -> hits(null).contains("state:playing:第1集"));
		// No end hit may exist before the switch, so the one awaited below can only come from
		// choosing another episode.
		assertTrue(hits("end").isEmpty());
		clickRow(vod.findViewById(R.id.lv_content), "第2集");
		// The end hit names the first episode and carries no state, which prints as null.
		waitUntil("first play ended", () -> hits("end").contains("end:null:第1集"));
		waitUntil("second play tracked", () -> hits(null).contains("state:playing:第2集"));
	}

	@Test
	public void guideDaysAndOnlyBegunProgrammesCanBeReplayed() {
		LiveSummaryActivity tv = tvChannel(main(), "综合频道");
		// Indexed by Calendar's DAY_OF_WEEK minus one, since Sunday is 1. For example, if four
		// days ago was Wednesday (4), the expected name is week[3], 周三.
		String[] week = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.add(java.util.Calendar.DAY_OF_MONTH, -4);
		assertEquals(week[cal.get(java.util.Calendar.DAY_OF_WEEK) - 1], tv.getWeek(-4));
		// An offset of -2 gets its own word instead of a weekday name.
		assertEquals("前天", tv.getWeek(-2));
		ListView today = guide(tv.findViewById(R.id.pager), 0);
		waitUntil("today's guide", () -> today.getCount() == 6);
		// Times are zero-padded HH:mm:ss strings, so string order matches time order, for example
		// "09:30:00" sorts before "10:00:00".
		String now = new java.text.SimpleDateFormat("HH:mm:ss").format(new java.util.Date());
		for (int i = 0; i < today.getCount(); i++) {
			String time = call(today.getItemAtPosition(i), "getTime");
			// A programme row is enabled exactly when its start time is earlier than now; the time
			// string is the failure message.
			assertEquals(time, time.compareTo(now) < 0, today.getAdapter().isEnabled(i));
		}
	}

	@Test
	public void aChannelWhoseGuideTheServerLacksStillPlays() {
		MainActivity main = main();
		// a channel as a push carries it: no channelId, so the server answers no guide
		com.welravio.app.shitai.bean.channel.ChannelItem item = new com.google.gson.Gson().fromJson(
				"{\"id\":\"tv1\",\"title\":\"综合频道\",\"videoPlayUrl\":\"" + VIDEO + "\"}", com.welravio.app.shitai.bean.channel.ChannelItem.class);
		// The channel is opened through startLiveSummary with an item built from JSON rather than
		// from a list row.
		LiveSummaryActivity.startLiveSummary(main, item, "推送", "-");
		LiveSummaryActivity tv = follow(main, LiveSummaryActivity.class);
		CommonVideoController c = tv.findViewById(R.id.d_video_controller);
		ListView today = guide(tv.findViewById(R.id.pager), 0);
		// The settle gives the guide request time to be answered before the list is checked.
		settle(1500);
		waitUntil("playing", c::isPlaying);
		// The guide stays empty while the stream still plays.
		assertEquals(0, today.getCount());
	}

	@Test
	public void radioButtonFollowsThePlayStateAndVideoStopsTheRadio() {
		MainActivity main = main();
		BroadcastSummaryActivity fm = radioStation(main, "新闻广播");
		View button = fm.findViewById(R.id.content_imageandtext_12_play);
		// no state yet: nothing to pause or resume
		button.performClick();
		// The toast's custom view holds its message in child 1.
		assertEquals("请选择要播放的节目", ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(1)).getText().toString());
		// The ServiceController is kept so that each later command can go to the same service
		// instance.
		org.robolectric.android.controller.ServiceController<AudioService> service = Robolectric.buildService(AudioService.class, audioCommand()).create().startCommand(0, 1);
		idle(200);
		assertTrue(button.isSelected());
		button.performClick();
		Intent pause = audioCommand();
		assertEquals("pause", pause.getStringExtra("playStatus"));
		// withIntent swaps in the new command before startCommand, and the startId goes up with
		// each command.
		service.withIntent(pause).startCommand(0, 2);
		assertFalse(button.isSelected());
		button.performClick();
		Intent resume = audioCommand();
		assertEquals("playing", resume.getStringExtra("playStatus"));
		service.withIntent(resume).startCommand(0, 3);
		assertTrue(button.isSelected());
		// a video screen stops the radio
		clickRow(home(main).findViewById(R.id.fragment_index_list), "一分钟看城市变化");
		follow(main, VodSingleSummaryActivity.class);
		// Opening a video screen records a stop command for the radio.
		Intent stop = audioCommand();
		assertEquals("stop", stop.getStringExtra("playStatus"));
		service.withIntent(stop).startCommand(0, 4);
		// The stop command makes the service stop itself, and after it is destroyed the
		// notification with id 1 is gone.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(null, shadowOf(nm).getNotification(1));
	}

	@Test
	public void eventsListRefreshesItselfAndAComingEventDoesNotOpen() {
		MainActivity main = main();
		tap(home(main).findViewById(R.id.pageGrid), "活动直播");
		NetLiveFragment events = follow(main, NetLiveFragment.class);
		ListView list = ((PullToRefreshListView) events.findViewById(R.id.id_content_listview)).getRefreshableView();
		clickRow(list, "文化节开幕式");
		idle(100);
		// A coming event is not opened, so no activity start is recorded.
		assertEquals(null, shadowOf(events).getNextStartedActivity());
		// The item object at position 1 is kept so a reload can be told apart by reference, even
		// if the new item holds the same data.
		Object before = list.getItemAtPosition(1);
		// Advances the main looper by five minutes so any timed refresh falls due.
		idle(5 * 60 * 1000);
		waitUntil("refreshed list", () -> list.getItemAtPosition(1) != before && list.getItemAtPosition(1) != null);
	}

	@Test
	public void aFinishedEventTakesNoComment() {
		MainActivity main = main();
		// Logged in first, so a comment that is not posted cannot be put down to a missing login.
		login((LoginActivity) launch(LoginActivity.class, new Intent()));
		tap(home(main).findViewById(R.id.pageGrid), "活动直播");
		NetLiveFragment events = follow(main, NetLiveFragment.class);
		clickRow(((PullToRefreshListView) events.findViewById(R.id.id_content_listview)).getRefreshableView(), "春季招聘会");
		NetLiveActivity live = follow(events, NetLiveActivity.class);
		ViewPager pager = live.findViewById(R.id.pager);
		waitUntil("tabs", () -> pager.getAdapter() != null);
		View comments = page(pager, 1);
		RecyclerView rv = comments.findViewById(R.id.id_content_rv);
		waitUntil("comments loaded", () -> rv.getAdapter() != null);
		EditText et = comments.findViewById(R.id.et);
		et.setText("还能看回放吗");
		comments.findViewById(R.id.bt).performClick();
		// Waits, then idles, so any answer from the server would already have been shown.
		settle(1000);
		idle(100);
		// The text stays in the field and never appears in the list, so the finished event took no
		// comment.
		assertEquals("还能看回放吗", et.getText().toString());
		assertEquals(null, find(rv, "还能看回放吗"));
	}
}
