/*
 * Robolectric tests that drive the app's JPush receiver, its share paths, the WeChat entry screen,
 * the scan result, the contact page and event sign-up against the stub server. Every push test
 * takes the same route: push builds the broadcast, broadcast delivers it and idles the main
 * looper, and open checks which screen the receiver started before launching it. Whether the app
 * counts as running decides that route: a cold start goes through StartActivity and MainActivity,
 * while a live MainActivity gets the detail screen directly. Share and sign-up tests read their
 * results from toasts, the "DigitalCity" log tag and the records the stub server keeps.
 */
package com.welravio.app.shitai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.welravio.app.dangtu.wxapi.WXEntryActivity;
import com.welravio.app.shitai.activity.BaoMingActivity;
import com.welravio.app.shitai.activity.ContactUsActivity;
import com.welravio.app.shitai.activity.MainActivity;
import com.welravio.app.shitai.activity.ScanningResultActivity;
import com.welravio.app.shitai.activity.SummaryCommodityActivity;
import com.welravio.app.shitai.activity.diagram.SummaryImageActivity;
import com.welravio.app.shitai.activity.live.LiveSummaryActivity;
import com.welravio.app.shitai.activity.news.SummaryNewsActivity1;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/** J48 push, J49 share and the WeChat entry, J50 scan result, J51 contact us and event sign-up. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushShareTest extends AppTestBase {

	/**
	 * The stub server's video file. The push tests register it with ShadowMediaPlayer so the live
	 * screen can prepare it: 60000 ms long, no preparation delay.
	 */
	private static final String VIDEO = StubServer.BASE + "/files/v.mp4";
	// type → pushed extras, the detail screen and a text it shows once loaded
	private static final Object[][] PUSHES = {
			{"{\"type\":\"news\",\"id\":\"n2\",\"menuId\":\"news\"}", SummaryNewsActivity1.class, "市民公园完成改造重新开放"},
			{"{\"type\":\"photo\",\"id\":\"ph2\",\"menuId\":\"news\"}", SummaryImageActivity.class, "花海"},
			{"{\"type\":\"player\",\"id\":\"tv1\",\"menuId\":\"live\",\"title\":\"综合频道\",\"channelId\":\"tv1\",\"videoPlayUrl\":\"" + VIDEO + "\"}", LiveSummaryActivity.class, "综合频道"},
			{"{\"type\":\"commodity\",\"id\":\"f1\",\"menuId\":\"food\"}", SummaryCommodityActivity.class, "老街面馆"}};

	/**
	 * Builds a JPush-style broadcast with a fixed title and alert. A null extras leaves the
	 * EXTRA_EXTRA key out altogether, which is a different case from the empty JSON "{}".
	 */
	private static Intent push(String action, String extras) {
		Intent i = new Intent(action);
		// Limits delivery to receivers in the app's own package.
		i.setPackage(app().getPackageName());
		i.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "推送");
		i.putExtra(JPushInterface.EXTRA_ALERT, "有新内容");
		if (extras != null)
			i.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		return i;
	}

	/** Sends the broadcast to the manifest's receiver and returns the activity it started, or null. */
	private static Intent broadcast(Intent push) {
		app().sendBroadcast(push);
		// The receiver runs on the main looper. Without this idle no activity would have started
		// yet, and the next line would return null even when the push opens a screen.
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity removes the intent it returns, so each broadcast sees only the
		// start it caused.
		return shadowOf(app()).getNextStartedActivity();
	}

	/**
	 * Fails when nothing was started or when the wrong screen was started. It then launches the
	 * expected class with the same intent so that the push extras reach it.
	 */
	private static <T extends Activity> T open(Intent started, Class<T> expected) {
		assertNotNull("nothing started", started);
		assertEquals(expected.getName(), started.getComponent().getClassName());
		return launch(expected, started);
	}

	private static void showsText(Activity a, String text) {
		// The wait's label names both the text and the screen, so a timeout shows which one was
		// missing.
		waitUntil(text + " on " + a.getClass().getSimpleName(), () -> texts(a.getWindow().getDecorView()).contains(text));
	}

	@Test
	public void pushOpenedWithAppNotRunningGoesThroughStartToEachItem() {
		// Lets the live detail screen prepare the pushed video URL.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(60000, 0));
		for (Object[] p : PUSHES) {
			Intent started = broadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED, (String) p[0]));
			// The default of false means a start intent without the push flag fails here.
			assertTrue(started.getBooleanExtra(Constants.INTENT_KEY_PUSH_FLAG, false));
			StartActivity start = open(started, StartActivity.class);
			MainActivity main = follow(start, MainActivity.class);
			@SuppressWarnings("unchecked")
			Activity detail = follow(main, (Class<? extends Activity>) p[1]);
			showsText(detail, (String) p[2]);
			screen(detail, "PushShare-push-" + detail.getClass().getSimpleName());
			// the next push finds the app not running: a new process starts
			app().onCreate();
		}
	}

	@Test
	public void pushOpenedWithAppRunningOpensEachItemDirectly() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// With MainActivity alive, the receiver takes the running path and starts each detail
		// screen itself, with no StartActivity in between.
		launch(MainActivity.class, new Intent());
		for (Object[] p : PUSHES) {
			@SuppressWarnings("unchecked")
			Activity detail = open(broadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED, (String) p[0])), (Class<? extends Activity>) p[1]);
			showsText(detail, (String) p[2]);
		}
	}

	@Test
	public void registrationIdAndCustomMessageAreOnlyLogged() {
		// A registration-id broadcast carries no extras JSON, so push is called with null.
		Intent reg = push(JPushInterface.ACTION_REGISTRATION_ID, null);
		reg.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-42");
		assertNull(broadcast(reg));
		Intent msg = push(JPushInterface.ACTION_MESSAGE_RECEIVED, null);
		msg.putExtra(JPushInterface.EXTRA_MESSAGE, "自定义消息");
		assertNull(broadcast(msg));
		// The list of log entries is joined into one string by toString. It also serves as the
		// assertion message, so a failure prints what was actually logged.
		String log = ShadowLog.getLogsForTag("JPush").toString();
		assertTrue(log, log.contains("reg-42") && log.contains("自定义消息"));
	}

	@Test
	public void pushExtrasTheCodeCannotUse() {
		// nothing to open: ignored
		assertNull(broadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{}")));
		// With no extras key at all, the receiver has nothing to parse and starts nothing.
		assertNull(broadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED, null)));
		// not running: an unknown type still starts the app, which opens no item
		Intent started = broadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"vote\",\"id\":\"x\",\"menuId\":\"m\"}"));
		MainActivity main = follow(open(started, StartActivity.class), MainActivity.class);
		// Runs anything MainActivity posted, so a start it queued would show up in the next check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(main).getNextStartedActivity());
		// running: an unknown type, or a missing menu id, opens nothing
		assertNull(broadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"vote\",\"id\":\"x\",\"menuId\":\"m\"}")));
		// A known type still opens nothing when menuId is absent.
		assertNull(broadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"news\",\"id\":\"n2\"}")));
	}

	@Test
	public void inAppFlagLeftByAKilledProcessIsClearedAtStart() {
		// the last process was killed with MainActivity alive: the flag was left set
		PreferenceUtil.getInstance(app()).setBoolean("apping", true);
		app().onCreate(); // a new process
		// PUSHES[0][0] is the news push. If the stale flag survived the new onCreate, this push
		// would skip StartActivity.
		Intent started = broadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED, (String) PUSHES[0][0]));
		assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
	}

	/** The text of the latest toast, plain or ToastUtil's own view. */
	private static String toast() {
		android.widget.Toast t = ShadowToast.getLatestToast();
		if (t == null)
			return null;
		// ToastUtil's toasts carry a custom view, and their text sits at child index 1 of that
		// view group. A plain toast has no view and falls through to ShadowToast's text.
		if (t.getView() != null)
			return ((android.widget.TextView) ((android.view.ViewGroup) t.getView()).getChildAt(1)).getText().toString();
		return ShadowToast.getTextOfLatestToast();
	}

	private static String log() {
		// The app reports events under this tag as "action=… name=…", and the share tests search
		// these entries for those pairs.
		return ShadowLog.getLogsForTag("DigitalCity").toString();
	}

	private static void pickPlatform(int which) {
		// The latest dialog must be the share sheet. Item 0 being WeChat confirms the order the
		// index refers to.
		AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		assertEquals("微信", sheet.getListView().getAdapter().getItem(0));
		shadowOf(sheet).clickOnItem(which);
		// Lets the share callback run and post its toast and log entry.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void shareSheetAndOnePlatformFromAnArticle() {
		MainActivity main = launch(MainActivity.class, new Intent());
		SummaryNewsActivity1.gotoSummaryNewsActivity(main, "n2", "news", "新闻", "头条", "列表", false);
		Activity news = follow(main, SummaryNewsActivity1.class);
		showsText(news, "市民公园完成改造重新开放");
		// the share sheet: WeChat, reported as a share event
		news.findViewById(R.id.iv_share).performClick();
		screen(news, "PushShare-share-sheet");
		pickPlatform(0);
		// The share event's name is the article title shown above.
		assertTrue(log(), log().contains("action=分享_微信 name=市民公园完成改造重新开放"));
		// one platform straight from the article's icons
		news.findViewById(R.id.iv_qq).performClick();
		assertTrue(toast(), toast().contains("分享操作正在后台进行..."));
		// The first toast reports the share in progress. After the looper runs, the latest toast
		// must be the success message.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(toast(), toast().contains("分享成功"));
		assertTrue(log().contains("action=分享_QQ"));
	}

	@Test
	public void shareOfAPageWithoutTitleFails() {
		launch(MainActivity.class, new Intent());
		// Waits until the config holds the API address, so the screen has somewhere to send its
		// requests.
		waitUntil("config", () -> com.welravio.app.shitai.api.ConfigManager.instance().getUrlById("feed.pre.api.url") != null);
		Intent i = new Intent(app(), com.welravio.app.shitai.activity.WebViewActivity.class);
		i.putExtra("linkUrl", StubServer.BASE + "/page/about.html");
		// The share button appears only when this extra is true. The right action-bar button
		// clicked below is that button.
		i.putExtra("INTENT_KEY_WEBVIEW_SHOW_SHARE_BUTTON", true);
		Activity web = launch(com.welravio.app.shitai.activity.WebViewActivity.class, i);
		web.findViewById(R.id.iv_actionbar_right).performClick();
		pickPlatform(0);
		assertTrue(toast(), toast().contains("分享失败"));
		// A failed share must not be reported as a WeChat share event.
		assertTrue(!log().contains("action=分享_微信"));
	}

	@Test
	public void shareTheAppThroughTheSystemChooser() {
		MainActivity main = launch(MainActivity.class, new Intent());
		// The share text ends with this download URL, so it has to be loaded before the tab is
		// used.
		waitUntil("config", () -> com.welravio.app.shitai.api.ConfigManager.instance().getUrlById("feed.download.html") != null);
		main.findViewById(R.id.fl_tab_5).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.lay_share).performClick();
		// The share row starts the system chooser for a result, with request code 100.
		org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(100, chooser.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		// The chooser wraps the real SEND intent under EXTRA_INTENT.
		Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The text is the share_content string followed directly by the download URL, with nothing
		// in between.
		assertEquals(app().getString(R.string.share_content) + com.welravio.app.shitai.api.ConfigManager.instance().getUrlById("feed.download.html"),
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void weChatEntryHandlesAMessage() {
		// WeChat starts <applicationId>.wxapi.WXEntryActivity
		Intent wx = new Intent().setClassName(app().getPackageName(), "com.welravio.app.laian.wxapi.WXEntryActivity");
		// A non-null result means the manifest declares an activity under that exact class name.
		assertNotNull(app().getPackageManager().resolveActivity(wx, 0));
		// A "show" request with an extension message makes the screen toast the message and
		// finish.
		wx.putExtra("wx_req", "show").putExtra("wx_ext_info", "来自微信的消息");
		WXEntryActivity show = launch(WXEntryActivity.class, wx);
		assertEquals("来自微信的消息", ShadowToast.getTextOfLatestToast());
		assertTrue(show.isFinishing());
		// a request without an app-extend message shows nothing
		launch(WXEntryActivity.class, new Intent().putExtra("wx_req", "show"));
		// The count stays at 1 because the second launch added no toast.
		assertEquals(1, ShadowToast.shownToastCount());
		// a content request brings up the app
		WXEntryActivity get = launch(WXEntryActivity.class, new Intent().putExtra("wx_req", "get"));
		// A "get" request starts StartActivity.
		assertEquals(StartActivity.class.getName(), shadowOf(get).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void scanResultShowsAndCopiesTheText() {
		ScanningResultActivity scan = launch(ScanningResultActivity.class, new Intent().putExtra("result", "https://example.org/qr?id=7"));
		// screen returns the rendered text, which must include the scanned result.
		assertTrue(screen(scan, "PushShare-scan").contains("https://example.org/qr?id=7"));
		scan.findViewById(R.id.scanning_copy_bt).performClick();
		ClipboardManager cb = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		// The copy button puts the result into the clipboard as the first item of the primary
		// clip.
		assertEquals("https://example.org/qr?id=7", cb.getPrimaryClip().getItemAt(0).getText().toString());
		assertTrue(toast().contains("已复制到剪贴板"));
	}

	@Test
	public void contactUsShowsTheServersPage() {
		ContactUsActivity contact = launch(ContactUsActivity.class, new Intent().putExtra(Constants.CONTACT_US_URL, StubServer.BASE + "/contact"));
		android.webkit.WebView web = contact.findViewById(R.id.contact_us_webview);
		// The page is put into the web view through loadDataWithBaseURL, so the wait polls the
		// shadow's last loaded data rather than a URL.
		waitUntil("contact page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("联系我们：0571-80000000"));
		// a page the server doesn't have: the loading view says there is no data
		ContactUsActivity missing = launch(ContactUsActivity.class, new Intent().putExtra(Constants.CONTACT_US_URL, StubServer.BASE + "/contact/none"));
		android.view.View noData = missing.findViewById(R.id.id_loading_nodata);
		waitUntil("no data", () -> noData.getVisibility() == android.view.View.VISIBLE);
		// When the page is missing, nothing at all is loaded into the web view.
		assertNull(shadowOf((android.webkit.WebView) missing.findViewById(R.id.contact_us_webview)).getLastLoadDataWithBaseURL());
	}

	/**
	 * Fills phone, name and count on a sign-up screen for activity "a1" and submits. It returns at
	 * once without waiting, so callers can check either a toast or the screen finishing.
	 */
	private static BaoMingActivity signUp(String phone, String name, String num) {
		BaoMingActivity bm = launch(BaoMingActivity.class, new Intent().putExtra("summaryId", "a1"));
		((EditText) bm.findViewById(R.id.activity_bao_ming_phone)).setText(phone);
		((EditText) bm.findViewById(R.id.activity_bao_ming_name)).setText(name);
		((EditText) bm.findViewById(R.id.activity_bao_ming_num)).setText(num);
		bm.findViewById(R.id.activity_bao_ming_submit).performClick();
		return bm;
	}

	@Test
	public void eventSignUpIsKeptAndReturnsTheCount() {
		launch(MainActivity.class, new Intent());
		waitUntil("config", () -> com.welravio.app.shitai.api.ConfigManager.instance().getUrlById("feed.pre.api.url") != null);
		BaoMingActivity bm = signUp("13900000001", "张三", "3");
		// The screen finishes only after the server has accepted the sign-up.
		waitUntil("signed up", bm::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(bm).getResultCode());
		// The count goes back to the caller as the typed string, not as a number.
		assertEquals("3", shadowOf(bm).getResultIntent().getStringExtra("num"));
		// The stub server keeps one record per accepted sign-up. activityId comes from the
		// summaryId extra.
		List<Map<String, Object>> kept = StubServer.records("activitysignup");
		assertEquals(1, kept.size());
		assertEquals("a1", kept.get(0).get("activityId"));
		assertEquals("张三", kept.get(0).get("signupName"));
	}

	@Test
	public void eventSignUpRefusedForMissingFieldOrTwice() {
		launch(MainActivity.class, new Intent());
		waitUntil("config", () -> com.welravio.app.shitai.api.ConfigManager.instance().getUrlById("feed.pre.api.url") != null);
		BaoMingActivity empty = signUp("13900000002", "李四", "");
		// An empty count is refused on the device, before any request is sent, and the screen
		// stays open.
		assertEquals("请输入人数", ShadowToast.getTextOfLatestToast());
		assertTrue(!empty.isFinishing());
		// The same phone number signs up once with a valid count.
		waitUntil("first", signUp("13900000002", "李四", "2")::isFinishing);
		BaoMingActivity again = signUp("13900000002", "李四", "1");
		// The second attempt with that number is refused by the server's answer, which shows up as
		// a toast.
		waitUntil("refused", () -> "该手机号已报名".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!again.isFinishing());
		// Only one record exists for that phone number after both attempts.
		assertEquals(1, StubServer.records("activitysignup").stream().filter(r -> "13900000002".equals(r.get("signupCellphone"))).count());
	}
}
