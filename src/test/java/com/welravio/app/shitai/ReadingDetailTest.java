/*
 * Robolectric tests for the screens of a single item: article, comments, favourites and likes,
 * photo set, image browser, and a place reached from the mine tab. Most tests start with
 * mainFromStart, wait in homeList for the home fragment's recommend list to fill, then click a row
 * and follow the screen it opens. Login either goes through the real LoginActivity with logIn, or
 * is faked by writing its preferences with loggedInAs. Results are checked on screen, in
 * PreferenceUtil, through the stub server's kept records, or by asking the server directly with
 * ask. The tests share state through the stub server and the app's preferences.
 */
package com.welravio.app.shitai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welravio.app.shitai.activity.MainActivity;
import com.welravio.app.shitai.activity.SlideContentActivity;
import com.welravio.app.shitai.activity.SummaryCommodityActivity;
import com.welravio.app.shitai.activity.SummaryFollowActivity;
import com.welravio.app.shitai.activity.diagram.ImageBrowerActivity;
import com.welravio.app.shitai.activity.diagram.SummaryImageActivity;
import com.welravio.app.shitai.activity.login.LoginActivity;
import com.welravio.app.shitai.activity.news.SummaryNewsActivity1;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.fragment.FollowListContentFragment;
import com.welravio.app.shitai.fragment.MainIndexFragment;
import com.welravio.app.shitai.fragment.MyFollowListContentFragment;
import com.welravio.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** J10-J15, J19: reading an item's screens, reached from the home tab (J19 from the mine tab's comments). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingDetailTest extends AppTestBase {

	// ---------------------------------------------------------------- helpers

	/** Home tab up, its recommend list filled from the server. */
	private static ListView homeList(MainActivity main) {
		// home is called twice because the fragment may not be added yet, or may not have created
		// its view.
		waitUntil("home tab", () -> home(main) != null && home(main).getView() != null);
		ListView list = home(main).getView().findViewById(R.id.fragment_index_list);
		// Waits for data rows, so that the clicks which follow hit real items.
		waitUntil("recommend rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	private static Fragment home(MainActivity main) {
		// Returns the first MainIndexFragment in the manager, or null when none has been added
		// yet.
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof MainIndexFragment) return f;
		return null;
	}

	private static void click(AdapterView<?> list, int position) {
		// Builds the row from the adapter and hands it to performItemClick, so the list's click
		// listener runs as it would for a tap, even when the row is off screen.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	private static String text(Activity a, int id) {
		// Throws a ClassCastException if the view with this id is not a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens row `row` of the home recommend list (0: news n3, 2: photo set ph2). */
	private static <T extends Activity> T openFromHome(int row, Class<T> screen) {
		MainActivity main = mainFromStart();
		click(homeList(main), row);
		return follow(main, screen);
	}

	private static SummaryNewsActivity1 openArticle() {
		SummaryNewsActivity1 article = openFromHome(0, SummaryNewsActivity1.class);
		// Waits for both a title and a hidden loading view before the screen counts as ready.
		waitUntil("article", () -> text(article, R.id.tv_news_title).length() > 0
				&& !article.findViewById(R.id.loading_view).isShown());
		return article;
	}

	/** Logs in on the LoginActivity that `from` opened, as member 13800000000. */
	private static void logIn(Activity from) {
		// The screen passed in must just have started LoginActivity. The login counts as finished
		// when that activity finishes.
		LoginActivity login = follow(from, LoginActivity.class);
		((EditText) login.findViewById(R.id.id_login_editText_username)).setText("13800000000");
		((EditText) login.findViewById(R.id.id_login_editText_pwd)).setText("123456");
		clickText(login.getWindow().getDecorView(), "登录");
		waitUntil("logged in", login::isFinishing);
	}

	private static boolean clickText(View v, String text) {
		// The text must match exactly; contentEquals also accepts styled text. The return value is
		// performClick's, and a search that finds no match returns false.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return v.performClick();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	/** Types a comment into the comment dialog that is up and sends it. */
	private static void sendComment(String content) {
		// The comment dialog must be the latest dialog, and it must be showing.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		((EditText) d.findViewById(R.id.comment_dialog_reply_ed)).setText(content);
		d.findViewById(R.id.comment_dialog_reply_sure).performClick();
	}

	/** Asks the server directly (as another client would) with one mode; returns the answer's text. */
	private static String ask(String json) throws Exception {
		// setDoOutput turns the request into a POST. The body is the form field json, carrying the
		// URL-encoded JSON.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.PORT + "/api").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("json=" + URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			// Reads the whole answer as UTF-8 text.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The text of the latest toast (the app's toasts carry an icon and a text view). */
	private static String toast() {
		android.widget.Toast t = ShadowToast.getLatestToast();
		if (t == null) return null;
		// A toast with no view yields an empty list, and so null.
		java.util.List<String> shown = new java.util.ArrayList<>();
		collectTexts(t.getView(), shown);
		// The first text in depth-first order counts as the toast's message.
		return shown.isEmpty() ? null : shown.get(0);
	}

	private static void collectTexts(View v, java.util.List<String> out) {
		if (v instanceof TextView) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), out);
	}

	private static int count(Activity a, int id) {
		// Strips every non-digit, so a label such as "18人点赞" gives 18. Text with no digits at all
		// throws NumberFormatException.
		return Integer.parseInt(text(a, id).replaceAll("\\D", ""));
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void j10ReadArticleWithBodyVideoImagesAndRelated() {
		SummaryNewsActivity1 article = openArticle();
		assertEquals("老旧小区加装电梯工作启动", text(article, R.id.tv_news_title));
		assertEquals("本台", text(article, R.id.tv_news_origin));
		android.webkit.WebView body = article.findViewById(R.id.webview_news_content);
		// The body arrives as HTML data loaded with a base URL.
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("首批三十个老旧小区将加装电梯。"));
		ListView related = article.findViewById(R.id.lv_relevant_recommend);
		// The related list must be shown and hold exactly three items.
		waitUntil("related items", () -> related.isShown() && related.getAdapter().getCount() == 3);
		screen(article, "ReadingDetail-10-article");
		// the first related item has a video and an image strip
		click(related, 0);
		SummaryNewsActivity1 next = follow(article, SummaryNewsActivity1.class);
		waitUntil("related article", () -> text(next, R.id.tv_news_title).length() > 0
				&& !next.findViewById(R.id.loading_view).isShown());
		assertEquals("新城区地铁线路今日开通", text(next, R.id.tv_news_title));
		// All three views must be shown: the video, the image strip and the advertisement.
		assertTrue(next.findViewById(R.id.news_video).isShown());
		assertTrue(next.findViewById(R.id.news_diagram).isShown());
		assertTrue(next.findViewById(R.id.iv_advertisement).isShown());
		screen(next, "ReadingDetail-10-related");
		// the in-article video plays (the host's part: the device can play the server's file)
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(StubServer.BASE + "/files/v.mp4"),
				new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 100));
		next.findViewById(R.id.iv_news_video_play).performClick();
		com.garlavo.media.control.impl.CommonVideoController video = next.findViewById(R.id.video_view_controller);
		// Waits until the controller reports playback.
		waitUntil("video plays", video::isPlaying);
	}

	@Test
	public void j11CommentAsksForLoginThenIsSentAndCounted() {
		SummaryNewsActivity1 article = openArticle();
		int before = count(article, R.id.tv_follow_num);
		// While logged out, the first tap opens LoginActivity. The second tap, after logIn, opens
		// the comment dialog.
		article.findViewById(R.id.tv_comment).performClick();
		logIn(article);
		article.findViewById(R.id.tv_comment).performClick();
		sendComment("加装电梯是好事");
		// The count must rise by exactly one.
		waitUntil("count rises", () -> count(article, R.id.tv_follow_num) == before + 1);
		assertEquals(app().getString(R.string.comment_success_with_tip), toast());
		screen(article, "ReadingDetail-11-commented");
		// an answer that comes after its screen was left finds the screen gone
		ActivityController<SummaryNewsActivity1> left = Robolectric.buildActivity(SummaryNewsActivity1.class, article.getIntent()).setup();
		waitUntil("second visit", () -> text(left.get(), R.id.tv_news_title).length() > 0);
		left.get().findViewById(R.id.tv_comment).performClick();
		sendComment("电梯装好了");
		left.pause().stop().destroy();
		SummaryNewsActivity1 third = launch(SummaryNewsActivity1.class, article.getIntent());
		// before + 2 shows that the comment sent from the destroyed screen still reached the
		// server.
		waitUntil("both comments counted", () -> text(third, R.id.tv_news_title).length() > 0 && count(third, R.id.tv_follow_num) == before + 2);
	}

	@Test
	public void j12FavouriteAndLikeAreKeptByTheServer() throws Exception {
		PreferenceUtil prefs = PreferenceUtil.getInstance(app());
		SummaryNewsActivity1 article = openArticle();
		article.findViewById(R.id.iv_favorite).performClick();
		logIn(article);
		article.findViewById(R.id.iv_favorite).performClick();
		View star = article.findViewById(R.id.iv_favorite);
		waitUntil("favourite", star::isSelected);
		// The key is the member id, then the item id, then "_like". Here that is member 1 and item
		// n3.
		assertTrue(prefs.getBoolean("1n3_like"));
		// The server's favourites list for member 1 must name n3.
		assertTrue(ask("{\"mode\":\"myfavorites\",\"memberId\":\"1\"}").contains("\"n3\""));
		// a favourite is only added here: a second tap just says so
		article.findViewById(R.id.iv_favorite).performClick();
		assertEquals(app().getString(R.string.collect_already), toast());
		// Read before the tap, so the wait below expects exactly one more like.
		int likes = count(article, R.id.tv_praise);
		article.findViewById(R.id.ll_praise).performClick();
		// Just after the tap, the count is shown with its suffix.
		waitUntil("liked", () -> text(article, R.id.tv_praise).equals((likes + 1) + "人点赞"));
		// a second visit shows the count the server keeps
		SummaryNewsActivity1 again = launch(SummaryNewsActivity1.class, article.getIntent());
		waitUntil("second visit", () -> text(again, R.id.tv_news_title).length() > 0);
		// On a fresh load the same view holds only the number.
		assertEquals(String.valueOf(likes + 1), text(again, R.id.tv_praise));
		assertTrue(again.findViewById(R.id.iv_favorite).isSelected());
	}

	@Test
	public void j13AllCommentsReportAndDeleteOwn() {
		SummaryNewsActivity1 article = openArticle();
		article.findViewById(R.id.tv_comment).performClick();
		logIn(article);
		article.findViewById(R.id.tv_comment).performClick();
		sendComment("我的评论");
		// The success toast marks the comment as stored, before the full list is opened.
		waitUntil("sent", () -> app().getString(R.string.comment_success_with_tip).equals(toast()));
		// This opens the full comment list for the article.
		article.findViewById(R.id.rl_bottom_follow).performClick();
		SummaryFollowActivity all = follow(article, SummaryFollowActivity.class);
		FollowListContentFragment f = (FollowListContentFragment) all.getSupportFragmentManager().findFragmentById(R.id.id_container_view);
		waitUntil("comments", () -> f.getListItems() != null && !f.getListItems().isEmpty());
		// The comment just sent is the first item in the list.
		assertEquals("我的评论", f.getListItems().get(0).getContent());
		screen(all, "ReadingDetail-13-comments");
		// report it with a reason
		ListView lv = listIn(f.getView());
		waitUntil("row shown", () -> lv.getChildCount() > lv.getHeaderViewsCount());
		// Child index headers-count is the first data row.
		View row = lv.getChildAt(lv.getHeaderViewsCount());
		// Taken before the report, so the wait below expects exactly one more report.
		int reports = StubServer.records("report").size();
		row.findViewById(R.id.follow_item_post_report).performClick();
		Dialog reasons = ShadowDialog.getLatestDialog();
		ListView reasonList = reasons.findViewById(R.id.dialog_common_list);
		click(reasonList, 1);
		waitUntil("reported", () -> StubServer.records("report").size() == reports + 1);
		// The stored reason is the text at index 1 of Constants.reportReason, which matches the
		// row clicked in the dialog.
		assertEquals(Constants.reportReason[1], StubServer.records("report").get(reports).get("reportReason"));
		// a long press on one's own comment deletes it
		int rows = f.getListItems().size();
		// Calls the long-click listener directly, with the position of the first data row.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row, lv.getHeaderViewsCount(), 0);
		android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		// Confirming the dialog deletes the comment; the list must shrink by one.
		confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("deleted", () -> f.getListItems().size() == rows - 1);
		assertEquals(app().getString(R.string.delete_success), toast());
	}

	private static ListView listIn(View v) {
		// Depth-first search that returns the first ListView found, or null when there is none.
		if (v instanceof ListView) return (ListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = listIn(((ViewGroup) v).getChildAt(i));
				if (l != null) return l;
			}
		return null;
	}

	@Test
	public void j14PhotoSetWithFavouriteAndComment() {
		// Row 2 of the home list is the photo set ph2.
		SummaryImageActivity photos = openFromHome(2, SummaryImageActivity.class);
		waitUntil("photo set", () -> text(photos, R.id.pic_summary_image_title).length() > 0);
		assertEquals("春日花海", text(photos, R.id.pic_summary_image_title));
		AdapterView<?> gallery = photos.findViewById(R.id.pic_summary_gallery);
		waitUntil("pictures", () -> gallery.getAdapter().getCount() == 2);
		screen(photos, "ReadingDetail-14-photos");
		int comments = count(photos, R.id.tv_follow_num);
		photos.findViewById(R.id.tv_comment).performClick();
		logIn(photos);
		photos.findViewById(R.id.tv_comment).performClick();
		sendComment("花真好看");
		waitUntil("comment counted", () -> count(photos, R.id.tv_follow_num) == comments + 1);
		photos.findViewById(R.id.iv_favorite).performClick();
		waitUntil("favourite", () -> photos.findViewById(R.id.iv_favorite).isSelected());
	}

	@Test
	public void j15ImageStripOpensFullScreenBrowser() {
		SummaryNewsActivity1 article = openArticle();
		ListView related = article.findViewById(R.id.lv_relevant_recommend);
		waitUntil("related items", () -> related.getAdapter() != null && related.getAdapter().getCount() > 0);
		click(related, 0);
		SummaryNewsActivity1 next = follow(article, SummaryNewsActivity1.class);
		waitUntil("image strip", () -> next.findViewById(R.id.news_diagram).isShown());
		next.findViewById(R.id.iv_news_diagram_cover).performClick();
		ImageBrowerActivity browser = follow(next, ImageBrowerActivity.class);
		AdapterView<?> gallery = browser.findViewById(R.id.pic_summary_gallery);
		waitUntil("pictures", () -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 2);
		// Gives the gallery time to settle before the position counter is read.
		settle(300);
		// "1/2" means the first of two pictures.
		assertEquals("1/2", text(browser, R.id.pic_summary_brower_count));
		screen(browser, "ReadingDetail-15-browser");
		click(gallery, 0);
		// Tapping a picture closes the browser.
		assertTrue(browser.isFinishing());
	}

	@Test
	public void j19PlaceDetailFromMyCommentsWithGalleryPriceDistanceCallRouteCommentAndLike() {
		// the position the app stored at its last fix
		PreferenceUtil prefs = PreferenceUtil.getInstance(app());
		// These coordinates are the device position from which the place's distance is computed
		// below.
		prefs.setString("preference_gps_lat", "30.2741");
		prefs.setString("preference_gps_lon", "120.1451");
		MainActivity main = mainFromStart();
		main.findViewById(R.id.fl_tab_5).performClick();
		waitUntil("mine tab", () -> main.findViewById(R.id.iv_personnal_head) != null && main.findViewById(R.id.iv_personnal_head).isShown());
		// While logged out, the head image opens LoginActivity.
		main.findViewById(R.id.iv_personnal_head).performClick();
		logIn(main);
		main.findViewById(R.id.lay_shoucang).performClick();
		SlideContentActivity mine = follow(main, SlideContentActivity.class);
		android.support.v4.view.ViewPager pager = mine.findViewById(R.id.pager);
		waitUntil("my tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
		// Page index 2 of the four pages holds the member's comments.
		pager.setCurrentItem(2);
		// Waits until that fragment is on screen and has a comment for item f1.
		waitUntil("my comments", () -> myComments(mine) != null && myComments(mine).getListItems() != null
				&& indexOf(myComments(mine), "f1") >= 0);
		MyFollowListContentFragment f = myComments(mine);
		ListView lv = listIn(f.getView());
		// The list position is the data index plus the header count.
		int i = indexOf(f, "f1") + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, 0);
		SummaryCommodityActivity place = follow(mine, SummaryCommodityActivity.class);
		waitUntil("place", () -> text(place, R.id.summary_commodity_name).length() > 0);
		assertEquals("老街面馆", text(place, R.id.summary_commodity_name));
		assertEquals("人均:18元", text(place, R.id.summary_commodity_price));
		assertTrue(text(place, R.id.summary_commodity_normal_price).contains("22.0"));
		// 0.01° of longitude is about 1112 m at the equator. Times cos 30.27° ≈ 0.864, that gives
		// about 960 m.
		assertEquals("960m", text(place, R.id.summary_commodity_contact_address_distance)); // 0.01° east at 30.27° N
		android.support.v4.view.ViewPager gallery = place.findViewById(R.id.sumary_commodity_image_gallery).findViewById(R.id.id_content_viewpage);
		assertEquals(2, gallery.getAdapter().getCount());
		ListView hot = place.findViewById(R.id.summary_commodity_hotfollow_listview);
		assertTrue(hot.getAdapter().getCount() >= 1);
		screen(place, "ReadingDetail-19-place");
		// call: a confirm dialog, then the dialer
		place.findViewById(R.id.summary_commodity_contact_layout).performClick();
		android.app.AlertDialog call = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		// The call goes to the dialer only after the dialog is confirmed.
		call.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent dial = shadowOf(place).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:0571-80000001", dial.getDataString());
		// route to the place
		place.findViewById(R.id.summary_commodity_address_layout).performClick();
		assertEquals(com.welravio.app.shitai.route.RouteNewActivity.class.getName(), shadowOf(place).getNextStartedActivity().getComponent().getClassName());
		// comment
		int comments = hot.getAdapter().getCount();
		place.findViewById(R.id.summary_send_commend).performClick();
		sendComment("味道不错");
		waitUntil("comment shown", () -> hot.getAdapter().getCount() == comments + 1);
		// like
		place.findViewById(R.id.summary_send_favorite).performClick();
		waitUntil("liked", () -> place.findViewById(R.id.summary_send_favorite).isSelected());
		// The same key pattern as in j12: member 1, item f1, then "_like".
		assertTrue(prefs.getBoolean("1f1_like"));
	}

	private static MyFollowListContentFragment myComments(SlideContentActivity a) {
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (f instanceof MyFollowListContentFragment && f.getView() != null) return (MyFollowListContentFragment) f;
		return null;
	}

	private static int indexOf(FollowListContentFragment f, String contentId) {
		// Matches each item's target view id against the content id. The result is a data index,
		// -1 when nothing matches.
		for (int i = 0; i < f.getListItems().size(); i++)
			if (contentId.equals(f.getListItems().get(i).getTargetView().getId())) return i;
		return -1;
	}

	// ---------------------------------------------------------------- rules

	/** The prefs LoginActivity writes, for tests about something else than logging in. */
	private static void loggedInAs(String id) {
		PreferenceUtil prefs = PreferenceUtil.getInstance(app());
		prefs.setString("preference_user_id", id);
		prefs.setBoolean("preference_key_is_login", true);
	}

	private static int status(Activity a, int loadingView) throws Exception {
		// Reads LoadingView's private mStatus field by reflection. This throws if the field does
		// not exist.
		java.lang.reflect.Field f = com.welravio.app.shitai.widget.LoadingView.class.getDeclaredField("mStatus");
		f.setAccessible(true);
		return f.getInt(a.findViewById(loadingView));
	}

	@Test
	public void expiredTokenSendsTheCommenterToLogin() {
		SummaryNewsActivity1 article = openArticle();
		article.findViewById(R.id.tv_comment).performClick();
		logIn(article);
		int before = count(article, R.id.tv_follow_num);
		// After this, the stub server refuses the member's current token.
		StubServer.expireTokens();
		article.findViewById(R.id.tv_comment).performClick();
		sendComment("过期后评论");
		// A refused token sends the user back to LoginActivity, and the count stays the same.
		follow(article, LoginActivity.class);
		assertEquals("Token已过期，请重新登录！", toast());
		assertEquals(before, count(article, R.id.tv_follow_num));
	}

	@Test
	public void blankCommentIsRefusedBeforeSending() {
		loggedInAs("1");
		SummaryNewsActivity1 article = openArticle();
		int before = count(article, R.id.tv_follow_num);
		article.findViewById(R.id.tv_comment).performClick();
		// A comment of spaces only counts as empty.
		sendComment("   ");
		assertEquals(app().getString(R.string.comment_content_is_null), toast());
		// Gives any request that was wrongly sent time to change the count.
		settle(500);
		assertEquals(before, count(article, R.id.tv_follow_num));
		// A blank comment opens no screen, not even the login screen.
		assertTrue(shadowOf(article).getNextStartedActivity() == null);
	}

	@Test
	public void commentListGatesReportOnLoginAndDeletesOnlyOwnComments() {
		MainActivity main = mainFromStart();
		Intent all = new Intent(main, SummaryFollowActivity.class);
		all.putExtra("INTENT_KEY_PARAM", "n1");
		all.putExtra("INTENT_KEY_MENU_ID", "news");
		SummaryFollowActivity list = launch(SummaryFollowActivity.class, all);
		FollowListContentFragment f = (FollowListContentFragment) list.getSupportFragmentManager().findFragmentById(R.id.id_container_view);
		waitUntil("comments", () -> f.getListItems() != null && !f.getListItems().isEmpty());
		ListView lv = listIn(f.getView());
		int theirs = 0; // the reporter's comment (seed)
		while (!"2".equals(f.getListItems().get(theirs).getUser().getuid())) theirs++;
		// A header-adjusted list position, used both as a child index and as the long-click
		// position.
		int pos = lv.getHeaderViewsCount() + theirs;
		waitUntil("row shown", () -> lv.getChildCount() > pos);
		View row = lv.getChildAt(pos);
		// logged out: report asks for login, a long press does nothing
		row.findViewById(R.id.follow_item_post_report).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		// While logged out, the long press returns false and does nothing.
		assertFalse(lv.getOnItemLongClickListener().onItemLongClick(lv, row, pos, 0));
		// logged in as someone else than the author (the reporter wrote it): no delete
		loggedInAs("1");
		int rows = f.getListItems().size();
		Dialog before = ShadowDialog.getLatestDialog();
		// The long press is handled but opens no dialog: the latest dialog is still the same one,
		// and no row is removed.
		assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, row, pos, 0));
		assertTrue(ShadowDialog.getLatestDialog() == before);
		assertEquals(rows, f.getListItems().size());
	}

	@Test
	public void missingArticleShowsTheErrorState() throws Exception {
		MainActivity main = mainFromStart();
		// "gone" is an id the server does not know.
		SummaryNewsActivity1.gotoSummaryNewsActivity(main, "gone", "news", "新闻", "-", "-", false);
		SummaryNewsActivity1 article = follow(main, SummaryNewsActivity1.class);
		waitUntil("error state", () -> {
			try {
				// The lambda cannot throw checked exceptions, so reflection failures are rethrown
				// as AssertionError.
				return status(article, R.id.loading_view) == com.welravio.app.shitai.widget.LoadingView.STATUS_ERROR;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// In the error state the title stays empty.
		assertEquals("", text(article, R.id.tv_news_title));
	}
}
