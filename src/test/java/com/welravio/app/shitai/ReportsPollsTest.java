/*
 * Tests that start the app and drive citizen reports and polls: the expose tab, the text, paike
 * and help composers, the post feed and its comment thread, and poll voting, detail and ranking.
 * Results are checked on screen and by posting JSON to the StubServer's /api. Picture and video
 * pickers read a ContentProvider registered under MediaStore.AUTHORITY, whose rows come from
 * static path lists filled by picture() and video(). A composer is built through followCtl so its
 * controller can be paused and stopped while a picker or camera is in front, then restarted, given
 * the result, and resumed, in that order. The static Bimp picture state is cleared before each
 * test.
 */
package com.welravio.app.shitai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.testpic.ImageBucketActivity;
import com.example.testpic.PublishedActivity;
import com.welravio.app.shitai.activity.CommentActivity;
import com.welravio.app.shitai.activity.MainActivity;
import com.welravio.app.shitai.activity.MainExposeActivity;
import com.welravio.app.shitai.activity.SubMainActivity;
import com.welravio.app.shitai.activity.login.LoginActivity;
import com.welravio.app.shitai.activity.polling.PollingItemSummaryActivity;
import com.welravio.app.shitai.activity.polling.PollingRankActivity;
import com.welravio.app.shitai.activity.polling.PollingSummaryActivity;
import com.welravio.app.shitai.fragment.MainExposeFragment;
import com.welravio.app.shitai.fragment.MainFindFragment;
import com.welravio.stub.server.StubServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J28-J31: citizen reports (expose tab, publishing, the post feed) and polls, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class ReportsPollsTest extends AppTestBase {

	/** A new process starts with no picked pictures. */
	@org.junit.Before
	public void noPickedPictures() {
		// Bimp's lists and count are static and last across tests in one run, so each test starts
		// with nothing picked.
		com.example.testpic.Bimp.drr.clear();
		com.example.testpic.Bimp.bmp.clear();
		com.example.testpic.Bimp.max = 0;
	}

	/** Answers still on their way belong to this test: they arrive before the next test starts. */
	// ------------------------------------------------------------------ J28

	@Test
	public void exposeTabAndScreenShowReportCategoriesAsTabs() {
		// MainActivity is launched directly, without the app's start flow.
		MainActivity main = launch(MainActivity.class, new Intent());
		// fl_tab_4 is the expose tab.
		main.findViewById(R.id.fl_tab_4).performClick();
		waitUntil("report rows", () -> shows(main, "中山路口的路灯坏了好几天了。"));
		screen(main, "reports-28-expose-tab");
		assertTrue(shows(main, "报料") && shows(main, "心声"));
		// the find tab's 报料 menu opens the same screen as an activity
		main.findViewById(R.id.fl_tab_3).performClick();
		// Waits for the find fragment to exist and for its view to show the 报料 menu.
		waitUntil("find menus", () -> tab(main, MainFindFragment.class) != null && shows(tab(main, MainFindFragment.class).getView(), "报料"));
		clickText(tab(main, MainFindFragment.class).getView(), "报料");
		MainExposeActivity expose = follow(main, MainExposeActivity.class);
		waitUntil("report rows", () -> shows(expose, "中山路口的路灯坏了好几天了。"));
		screen(expose, "reports-28-expose-activity");
		assertTrue(shows(expose, "心声"));
	}

	// ------------------------------------------------------------------ J29

	@Test
	public void publishTextWithAlbumPictureThenPostIsListed() throws Exception {
		// Puts a picture in DCIM and registers it with the media provider, so the album can offer
		// it.
		File pic = picture("city.png");
		MainActivity main = launch(MainActivity.class, new Intent());
		MainExposeFragment tab = exposeTab(main);
		tab.getView().findViewById(R.id.iv_publish).performClick();
		// The controller is kept so the composer can be taken through its lifecycle around the
		// picker.
		ActivityController<PublishedActivity> ctl = followCtl(main, PublishedActivity.class);
		PublishedActivity publish = ctl.get();
		// not logged in: the composer asks for the login first
		logIn(follow(publish, LoginActivity.class), "reporter");
		// Delivers the login's OK result to the composer, so it goes on with the post.
		shadowOf(publish).receiveResult(new Intent(publish, LoginActivity.class), Activity.RESULT_OK, null);
		pickFromAlbum(ctl);
		// After the pick, the composer keeps a copy of the picture under FileUtils.SDPATH with the
		// same name.
		assertTrue(new File(com.example.testpic.FileUtils.SDPATH, "city.png").exists());
		((EditText) publish.findViewById(R.id.content_post_activity_editText)).setText("桥下的人行道坏了");
		screen(publish, "reports-29-publish");
		clickText(publish.getWindow().getDecorView(), "发布");
		waitUntil("published", publish::isFinishing);
		// A successful publish finishes the composer with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
		// the first category is left out of the composer's: the post goes to 心声, its picture uploaded
		String list = api("{\"mode\":\"content\",\"menuId\":\"expose\",\"categoryId\":\"xinsheng\",\"currentPage\":\"0\",\"pageSize\":\"15\"}");
		assertTrue(list, list.contains("桥下的人行道坏了") && list.contains("/files/up/"));
		// the tab's lists are reloaded after the composer answers
		shadowOf(main).receiveResult(new Intent(main, PublishedActivity.class), Activity.RESULT_OK, null);
		// Switches the tab to 心声, where the new post shows 刚刚.
		clickText(tab.getView(), "心声");
		waitUntil("new post listed", () -> shows(tab.getView(), "刚刚"));
		// a 心声 row shows its text once expanded
		rowWith(tab.getView(), "刚刚").findViewById(R.id.content_item_post_explode_cb).performClick();
		assertTrue(shows(tab.getView(), "桥下的人行道坏了"));
		// Lets delayed main-looper tasks of up to one second run before the screenshot.
		settle(300);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		screen(main, "reports-29-listed");
	}

	@Test
	public void emptyPostIsRefusedAndFailedUploadDeletesThePost() throws Exception {
		// Logged in first, so the composer does not ask for the login.
		logIn(launch(LoginActivity.class, new Intent()), "reporter");
		MainActivity main = launch(MainActivity.class, new Intent());
		exposeTab(main).getView().findViewById(R.id.iv_publish).performClick();
		ActivityController<PublishedActivity> ctl = followCtl(main, PublishedActivity.class);
		PublishedActivity publish = ctl.get();
		// Publishing with no text is refused with a toast, and the composer stays open.
		clickText(publish.getWindow().getDecorView(), "发布");
		assertEquals(publish.getString(R.string.publish_content_is_null), toast());
		assertFalse(publish.isFinishing());
		// a picture whose copy is gone by the time of the upload: the post made for it is deleted
		picture("gone.png");
		pickFromAlbum(ctl);
		// The copy is deleted after the pick and before publishing, so the upload fails.
		assertTrue(new File(com.example.testpic.FileUtils.SDPATH, "gone.png").delete());
		((EditText) publish.findViewById(R.id.content_post_activity_editText)).setText("上传会失败的报料");
		clickText(publish.getWindow().getDecorView(), "发布");
		waitUntil("upload failed", () -> "上传出错".equals(toast()));
		settle(500);
		// The server no longer lists the post created for the failed upload.
		String list = api("{\"mode\":\"content\",\"menuId\":\"expose\",\"categoryId\":\"xinsheng\",\"currentPage\":\"0\",\"pageSize\":\"15\"}");
		assertFalse(list, list.contains("上传会失败的报料"));
		assertFalse(publish.isFinishing());
		// leaving while a newly picked picture is still being read is quiet
		choosePicture(ctl);
		ctl.pause().stop().destroy();
		settle(500);
	}


	@Test
	public void cameraPictureIsPreviewedAndDeleted() throws Exception {
		logIn(launch(LoginActivity.class, new Intent()), "reporter");
		MainActivity main = launch(MainActivity.class, new Intent());
		exposeTab(main).getView().findViewById(R.id.iv_publish).performClick();
		ActivityController<PublishedActivity> ctl = followCtl(main, PublishedActivity.class);
		PublishedActivity publish = ctl.get();
		android.widget.GridView grid = publish.findViewById(R.id.content_post_activity_gridview);
		// With nothing picked, the first tile is the add tile, which opens the source popup.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		popupView().findViewById(R.id.item_popupwindows_camera).performClick();
		// The camera intent is only inspected and never launched.
		Intent camera = shadowOf(publish).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The composer is paused and stopped as if the camera were in front.
		ctl.pause().stop();
		// the device's camera writes its picture where it was asked to
		android.net.Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes the photo to the EXTRA_OUTPUT path named in the intent.
		Files.copy(new File("stubs/server-data/files/photo.png").toPath(), new File(out.getPath()).toPath());
		// Restart, the result, then resume: the order of a return from the camera.
		ctl.restart();
		shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);
		ctl.resume();
		waitUntil("picture loaded", () -> com.example.testpic.Bimp.bmp.size() == 1);
		settle(100);
		assertEquals(2, grid.getAdapter().getCount()); // the picture and the add tile
		// preview, then delete it there
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		com.example.testpic.PhotoActivity preview = follow(publish, com.example.testpic.PhotoActivity.class);
		screen(preview, "reports-29-preview");
		// Deleting in the preview finishes it.
		preview.findViewById(R.id.photo_bt_del).performClick();
		assertTrue(preview.isFinishing());
		// Taking the composer through stop and resume makes it show the grid again after the
		// delete.
		ctl.pause().stop().restart().resume();
		settle(100);
		assertTrue(com.example.testpic.Bimp.drr.isEmpty());
		// Only the add tile is left.
		assertEquals(1, grid.getAdapter().getCount());
		// the recorder is the other way to a video
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		popupView().findViewById(R.id.item_popupwindows_video).performClick();
		assertNotNull(follow(publish, com.welravio.app.shitai.activity.VideoRecodeActivity.class));
	}

	@Test
	public void publishPaikeVideoFromVideoAlbum() throws Exception {
		File clip = video("river.mp4");
		logIn(launch(LoginActivity.class, new Intent()), "reporter");
		MainActivity main = launch(MainActivity.class, new Intent());
		main.findViewById(R.id.fl_tab_3).performClick();
		waitUntil("find menus", () -> tab(main, MainFindFragment.class) != null && shows(tab(main, MainFindFragment.class).getView(), "拍客"));
		clickText(tab(main, MainFindFragment.class).getView(), "拍客");
		SubMainActivity sub = follow(main, SubMainActivity.class);
		waitUntil("paike rows", () -> shows(sub, "清晨的江边。"));
		// The right icon of the paike section opens the paike composer.
		sub.findViewById(R.id.iv_actionbar_right).performClick();
		ActivityController<com.example.testpic.PublishPaikeActivity> ctl = followCtl(sub, com.example.testpic.PublishPaikeActivity.class);
		com.example.testpic.PublishPaikeActivity publish = ctl.get();
		// a paike post needs a video
		((EditText) publish.findViewById(R.id.content_post_activity_editText)).setText("江边的日落");
		clickText(publish.getWindow().getDecorView(), "发布");
		// A paike post without a video is refused with the add-video toast.
		assertEquals(publish.getString(R.string.publish_add_video), toast());
		android.widget.GridView grid = publish.findViewById(R.id.content_post_activity_gridview);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// The video-from-album entry opens the video album.
		popupView().findViewById(R.id.item_popupwindows_videofromphoto).performClick();
		com.welravio.app.shitai.activity.diagram.VideoAlbumActivity album = follow(publish, com.welravio.app.shitai.activity.diagram.VideoAlbumActivity.class);
		ctl.pause().stop();
		screen(album, "reports-29-video-album");
		// Picking the first row finishes the album with a result intent, which is passed on below.
		clickRow(((ViewGroup) album.findViewById(R.id.video_album_list)).getChildAt(0));
		assertTrue(album.isFinishing());
		ctl.restart();
		shadowOf(publish).receiveResult(new Intent(publish, com.welravio.app.shitai.activity.diagram.VideoAlbumActivity.class), Activity.RESULT_OK, shadowOf(album).getResultIntent());
		ctl.resume();
		// The chosen video is shown in the composer.
		assertEquals(View.VISIBLE, publish.findViewById(R.id.content_post_video_view).getVisibility());
		clickText(publish.getWindow().getDecorView(), "发布");
		waitUntil("published", publish::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
		// transcoded, posted as paike and uploaded: the server lists it with its video
		String list = api("{\"mode\":\"content\",\"menuId\":\"paiker\",\"currentPage\":\"0\",\"pageSize\":\"15\"}");
		// The listed fileSize equals the clip's length.
		assertTrue(list, list.contains("江边的日落") && list.contains("\"fileSize\":" + clip.length()));
		// Passing the composer's OK result to the section reloads its list.
		shadowOf(sub).receiveResult(new Intent(sub, com.example.testpic.PublishPaikeActivity.class), Activity.RESULT_OK, null);
		waitUntil("new post listed", () -> shows(sub, "江边的日落"));
		screen(sub, "reports-29-paike-listed");
	}

	@Test
	public void helpQuestionGoesToTheChosenDepartment() {
		// Logs in with the phone-number account.
		logIn(launch(LoginActivity.class, new Intent()), "13800000000");
		launch(MainActivity.class, new Intent());
		// The config must be loaded, so the feed URL is known before the help screen is opened.
		waitUntil("config", () -> com.welravio.app.shitai.api.ConfigManager.instance().getUrlById("feed.pre.api.url") != null);
		// nothing in the app fills HfCategoryData, so the screen is started as SubMainActivity.postQuestion does
		Intent intent = new Intent(app(), com.example.testpic.PublishedHelpActivity.class).putExtra("INTENT_KEY_POST_TYPE", 4)
				.putExtra("INTENT_KEY_PARAM", new String[] {"城管", "交警"}).putExtra("INTENT_KEY_PARAM_2", new String[] {"cg", "jj"}).putExtra("INTENT_KEY_POS", 0);
		com.example.testpic.PublishedHelpActivity help = launch(com.example.testpic.PublishedHelpActivity.class, intent);
		help.findViewById(R.id.content_post_activity_rbt_category).performClick();
		AdapterView<?> departments = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_list);
		// Item 1 of the dialog is 交警, which then shows on the category button.
		departments.performItemClick(departments.getChildAt(1), 1, 1);
		assertEquals("交警", ((TextView) help.findViewById(R.id.content_post_activity_rbt_category)).getText().toString());
		((EditText) help.findViewById(R.id.content_post_activity_editText)).setText("路口红绿灯时间太短");
		clickText(help.getWindow().getDecorView(), "发布");
		waitUntil("asked", help::isFinishing);
		// The question is listed under jj, the id at the same index as 交警.
		assertTrue(api("{\"mode\":\"content\",\"menuId\":\"hangfeng\",\"categoryId\":\"jj\",\"currentPage\":\"0\"}").contains("路口红绿灯时间太短"));
	}

	// ------------------------------------------------------------------ J30

	@Test
	public void feedLikeReportDeleteOwnPost() {
		logIn(launch(LoginActivity.class, new Intent()), "13800000000");
		MainActivity main = launch(MainActivity.class, new Intent());
		View page = exposeTab(main).getView();
		rowWith(page, "中山路口的路灯坏了好几天了。").findViewById(R.id.iv_zan).performClick();
		// After the like, the count on that row reads 1.
		waitUntil("liked", () -> "1".equals(((TextView) rowWith(page, "中山路口的路灯坏了好几天了。").findViewById(R.id.tv_zan)).getText().toString()));
		// The like line ends with the logged-in user's display name.
		assertTrue(((TextView) rowWith(page, "中山路口的路灯坏了好几天了。").findViewById(R.id.content_item_post_like_tv)).getText().toString().endsWith("市民小王"));
		// report another's post with a reason
		View report = rowWith(page, "学校门口井盖缺失，注意安全。").findViewById(R.id.content_item_post_report);
		// The report control shows on another user's post.
		assertTrue(report.isShown());
		report.performClick();
		Dialog reasons = ShadowDialog.getLatestDialog();
		AdapterView<?> list = reasons.findViewById(R.id.dialog_common_list);
		// Reason 1 is picked; the server keeps it as Constants.reportReason[1] for post e2.
		list.performItemClick(list.getChildAt(1), 1, 1);
		waitUntil("report kept", () -> !StubServer.records("report").isEmpty());
		Map<String, Object> kept = StubServer.records("report").get(StubServer.records("report").size() - 1);
		assertEquals(Constants.reportReason[1], kept.get("reportReason"));
		assertEquals("e2", kept.get("reportContentId"));
		// its author deletes it, after the confirm dialog
		logIn(launch(LoginActivity.class, new Intent()), "reporter");
		waitUntil("own post", () -> rowWith(page, "学校门口井盖缺失，注意安全。").findViewById(R.id.content_item_post_delete).isShown());
		rowWith(page, "学校门口井盖缺失，注意安全。").findViewById(R.id.content_item_post_delete).performClick();
		android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		// Confirms the delete in the dialog.
		confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("post gone", () -> !shows(page, "学校门口井盖缺失，注意安全。"));
		// The server no longer lists the post under baoliao.
		assertFalse(api("{\"mode\":\"content\",\"menuId\":\"expose\",\"categoryId\":\"baoliao\",\"currentPage\":\"0\",\"pageSize\":\"15\"}").contains("井盖缺失"));
		screen(main, "reports-30-feed");
		// download a post's video
		String src = StubServer.BASE + "/files/v.mp4";
		// Tapping the video post's picture starts a download, tracked under its source URL.
		rowWith(page, "下雨后地下通道积水严重。").findViewById(R.id.content_item_post_imageview).performClick();
		com.welravio.app.shitai.common.MomentsDownloadManager downloads = com.welravio.app.shitai.common.MomentsDownloadManager.instance(main);
		// The status is compared without case, and the saved file must match the source length.
		waitUntil("downloaded", () -> "over".equalsIgnoreCase(downloads.getItem(src).getStatus()));
		assertEquals(new File("stubs/server-data/files/v.mp4").length(), new File(downloads.getItem(src).getPath()).length());
		// share a 心声 post
		clickText(page, "心声");
		waitUntil("心声 rows", () -> shows(page, "分享"));
		// The latest dialog is kept, so the share dialog can be told apart as a new one.
		Dialog before = ShadowDialog.getLatestDialog();
		clickText(page, "分享");
		assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		screen(main, "reports-30-share");
	}

	@Test
	public void replyThreadReplyReportDeleteOwn() {
		logIn(launch(LoginActivity.class, new Intent()), "13800000000");
		MainActivity main = launch(MainActivity.class, new Intent());
		View page = exposeTab(main).getView();
		rowWith(page, "中山路口的路灯坏了好几天了。").findViewById(R.id.iv_comment).performClick();
		CommentActivity thread = follow(main, CommentActivity.class);
		waitUntil("thread", () -> shows(thread, "已经反映给街道了。"));
		// The publish button opens an input dialog, whose own publish button sends the reply.
		thread.findViewById(R.id.tv_publish).performClick();
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.et_cotent)).setText("路灯今天修好了");
		input.findViewById(R.id.tv_publish).performClick();
		waitUntil("reply listed", () -> shows(thread, "路灯今天修好了"));
		screen(thread, "reports-30-thread");
		// report another's comment with a reason
		int reports = StubServer.records("report").size();
		rowWith(thread.getWindow().getDecorView(), "已经反映给街道了。").findViewById(R.id.follow_item_post_report).performClick();
		AdapterView<?> reasons = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_list);
		reasons.performItemClick(reasons.getChildAt(0), 0, 0);
		waitUntil("report kept", () -> StubServer.records("report").size() == reports + 1);
		// The reported comment's id is 1001.
		assertEquals("1001", StubServer.records("report").get(reports).get("reportContentId"));
		// a long press on one's own comment deletes it, after the confirm dialog
		View mine = rowWith(thread.getWindow().getDecorView(), "路灯今天修好了");
		AdapterView<?> list = (AdapterView<?>) mine.getParent();
		// Calls the list's long-click listener directly with the row and its position, as a long
		// press does.
		list.getOnItemLongClickListener().onItemLongClick(list, mine, list.getPositionForView(mine), 0);
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("reply gone", () -> !shows(thread, "路灯今天修好了"));
		// The thread's follow list for e1 no longer holds the reply.
		assertFalse(api("{\"mode\":\"follow\",\"id\":\"e1\",\"menuId\":\"expose\",\"currentPage\":\"0\"}").contains("路灯今天修好了"));
	}

	// ------------------------------------------------------------------ J31

	@Test
	public void pollVoteAsVisitorThenDetailAndRank() {
		SubMainActivity sub = pollSection();
		// a poll row shows its picture only
		waitUntil("polls", () -> firstOf(sub.getWindow().getDecorView(), com.welravio.app.shitai.ui.ContentItemPolling.class) != null);
		screen(sub, "reports-31-list");
		clickRow(firstOf(sub.getWindow().getDecorView(), com.welravio.app.shitai.ui.ContentItemPolling.class));
		PollingSummaryActivity poll = follow(sub, PollingSummaryActivity.class);
		waitUntil("candidates", () -> shows(poll, "东湖社区"));
		screen(poll, "reports-31-poll");
		rowWith(poll.getWindow().getDecorView(), "东湖社区").findViewById(R.id.tv_poll_btn).performClick();
		// a second vote before the first answer: each answer counts on its own row
		rowWith(poll.getWindow().getDecorView(), "西城社区").findViewById(R.id.tv_poll_btn).performClick();
		waitUntil("voted", () -> poll.getString(R.string.polling_success).equals(toast()));
		// Each vote is counted on its own row: 13 and 9.
		waitUntil("both counted", () -> pollNum(poll, "东湖社区").contains("13") && pollNum(poll, "西城社区").contains("9"));
		// the same device again is refused
		rowWith(poll.getWindow().getDecorView(), "东湖社区").findViewById(R.id.tv_poll_btn).performClick();
		// A vote from the same device is refused with a toast.
		waitUntil("refused", () -> "您已经投过票了".equals(toast()));
		// search, candidate detail, ranking
		((EditText) poll.findViewById(R.id.et_search)).setText("东湖");
		poll.findViewById(R.id.iv_search).performClick();
		// The search keeps matching candidates and drops the others.
		waitUntil("search", () -> shows(poll, "东湖社区") && !shows(poll, "西山社区"));
		clickText(poll.getWindow().getDecorView(), "东湖社区");
		PollingItemSummaryActivity item = follow(poll, PollingItemSummaryActivity.class);
		// The detail screen shows the candidate's 13 votes.
		waitUntil("detail", () -> shows(item, "13票"));
		screen(item, "reports-31-item");
		// The rank icon on the poll screen opens the ranking.
		poll.findViewById(R.id.iv_rank).performClick();
		PollingRankActivity rank = follow(poll, PollingRankActivity.class);
		waitUntil("rank", () -> shows(rank, "东湖社区"));
		screen(rank, "reports-31-rank");
	}


	@Test
	public void memberOnlyPollSendsVisitorToLoginThenCountsTheMember() {
		SubMainActivity sub = pollSection();
		// Opens the 评选 tab, whose poll is for members only.
		waitUntil("tabs", () -> shows(sub, "评选"));
		clickText(sub.getWindow().getDecorView(), "评选");
		waitUntil("评选 polls", () -> shows(sub, "年度好人评选"));
		clickText(sub.getWindow().getDecorView(), "年度好人评选");
		PollingSummaryActivity poll = follow(sub, PollingSummaryActivity.class);
		waitUntil("candidates", () -> shows(poll, "张师傅"));
		rowWith(poll.getWindow().getDecorView(), "张师傅").findViewById(R.id.tv_poll_btn).performClick();
		// A visitor's vote opens the login; after logging in, the same tap counts.
		logIn(follow(poll, LoginActivity.class), "13800000000");
		rowWith(poll.getWindow().getDecorView(), "张师傅").findViewById(R.id.tv_poll_btn).performClick();
		waitUntil("voted", () -> poll.getString(R.string.polling_success).equals(toast()));
		// The member's vote raises the count to 31.
		assertTrue(shows(poll, "31票"));
	}

	// ------------------------------------------------------------------ helpers

	/** The find tab's 投票 menu: the polls section. */
	private static SubMainActivity pollSection() {
		MainActivity main = launch(MainActivity.class, new Intent());
		// The poll menu is on the find tab.
		main.findViewById(R.id.fl_tab_3).performClick();
		waitUntil("find menus", () -> tab(main, MainFindFragment.class) != null && shows(tab(main, MainFindFragment.class).getView(), "投票"));
		clickText(tab(main, MainFindFragment.class).getView(), "投票");
		return follow(main, SubMainActivity.class);
	}

	/** As follow(), but hands back the controller, to take the screen through the lifecycle. */
	private static <T extends Activity> ActivityController<T> followCtl(Activity from, Class<T> expected) {
		final Intent[] next = new Intent[1];
		// The single-element array lets the lambda keep the intent it found.
		waitUntil(expected.getSimpleName() + " started", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		// Builds and sets up a new activity for that intent, so the returned controller drives a
		// fresh instance.
		return org.robolectric.Robolectric.buildActivity(expected, next[0]).setup();
	}

	/** A video in the device's album, with the size a device's retriever reads from it. */
	private static File video(String name) throws Exception {
		// Copies the clip into DCIM, registers it as the only video, and gives the retriever a 320
		// × 240 size for that path.
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dir.mkdirs();
		File f = new File(dir, name);
		Files.copy(new File("stubs/server-data/files/v.mp4").toPath(), f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		Album.videos.clear();
		Album.videos.add(f.getPath());
		org.robolectric.Robolectric.buildContentProvider(Album.class).create(MediaStore.AUTHORITY);
		org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(f.getPath(), android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
		org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(f.getPath(), android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
		return f;
	}

	/** The add tile, 相册, the album's first folder and picture, done; back in the composer its copy is made. */
	private static void pickFromAlbum(ActivityController<PublishedActivity> ctl) {
		choosePicture(ctl);
		// Waits until Bimp's count matches its non-empty list of picked paths.
		waitUntil("picture loaded", () -> com.example.testpic.Bimp.max == com.example.testpic.Bimp.drr.size() && !com.example.testpic.Bimp.drr.isEmpty());
		settle(100);
	}

	/** Picks the album's first picture in the composer, without waiting for it to be read. */
	private static void choosePicture(ActivityController<PublishedActivity> ctl) {
		PublishedActivity publish = ctl.get();
		android.widget.GridView grid = publish.findViewById(R.id.content_post_activity_gridview);
		// The last grid child is the add tile.
		grid.performItemClick(grid.getChildAt(grid.getChildCount() - 1), grid.getCount() - 1, 0);
		popupView().findViewById(R.id.item_popupwindows_Photo).performClick();
		ImageBucketActivity album = follow(publish, ImageBucketActivity.class);
		// The composer is paused and stopped while the album is in front.
		ctl.pause().stop();
		android.widget.GridView buckets = album.findViewById(R.id.image_bucket_grid);
		// The first tap is on the album's first folder, the second on its first picture, both at
		// position 0 of the same grid.
		buckets.performItemClick(null, 0, 0);
		buckets.performItemClick(null, 0, 0);
		album.findViewById(R.id.image_bucket_done).performClick();
		ctl.restart();
		// Restart, OK result, resume: the order of a return from the album.
		shadowOf(publish).receiveResult(new Intent(publish, ImageBucketActivity.class), Activity.RESULT_OK, null);
		ctl.resume();
	}

	private static String pollNum(Activity poll, String name) {
		// Reads the vote count text of the candidate's row.
		return ((TextView) rowWith(poll.getWindow().getDecorView(), name).findViewById(R.id.tv_poll_num)).getText().toString();
	}

	private static MainExposeFragment exposeTab(MainActivity main) {
		main.findViewById(R.id.fl_tab_4).performClick();
		// Waits for the expose fragment to exist and to show a known report row.
		waitUntil("report rows", () -> tab(main, MainExposeFragment.class) != null && shows(tab(main, MainExposeFragment.class).getView(), "中山路口的路灯坏了好几天了。"));
		return (MainExposeFragment) tab(main, MainExposeFragment.class);
	}

	private static void logIn(LoginActivity login, String name) {
		((EditText) login.findViewById(R.id.id_login_editText_username)).setText(name);
		((EditText) login.findViewById(R.id.id_login_editText_pwd)).setText("123456");
		login.onLoginClicked(null);
		waitUntil("logged in", login::isFinishing);
	}

	/** A picture in the device's album (the media store answers with it). */
	private static File picture(String name) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dir.mkdirs();
		File f = new File(dir, name);
		// Copies the photo into DCIM, registers it as the only picture, and creates the provider
		// under MediaStore.AUTHORITY.
		Files.copy(new File("stubs/server-data/files/photo.png").toPath(), f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		Album.pictures.clear();
		Album.pictures.add(f.getPath());
		org.robolectric.Robolectric.buildContentProvider(Album.class).create(MediaStore.AUTHORITY);
		return f;
	}

	/** The device's media store, as far as the pickers ask it: the pictures put here. */
	public static class Album extends android.content.ContentProvider {
		/**
		 * Static lists, so picture() and video() can fill them before the provider is created.
		 */
		static final List<String> pictures = new java.util.ArrayList<>(), videos = new java.util.ArrayList<>();

		@Override
		public boolean onCreate() {
			// Nothing to set up; the data lives in the static lists.
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			// A URI containing "images" reads the pictures; any other URI reads the videos.
			for (String p : uri.toString().contains("images") ? pictures : videos) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < row.length; i++)
					row[i] = projection[i].equals("_data") ? p : projection[i].equals("duration") ? 1000L : projection[i].equals("_display_name") ? new File(p).getName() : "DCIM";
				c.addRow(row);
			}
			return c;
		}

		@Override
		public String getType(android.net.Uri uri) {
			// The remaining operations change nothing and return null or 0.
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static View popupView() {
		// The latest popup window shown in the app.
		return shadowOf(app()).getLatestPopupWindow().getContentView();
	}

	private static String api(String json) {
		try {
			// Sends a POST with one form field, json, URL-encoded, and returns the answer body as
			// UTF-8.
			HttpURLConnection c = (HttpURLConnection) new URL(StubServer.BASE + "/api").openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(("json=" + URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			// Any failure fails the test.
			throw new AssertionError(e);
		}
	}

	private static Fragment tab(MainActivity main, Class<?> kind) {
		// Returns the first fragment of the given class held by main, or null.
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (kind.isInstance(f)) return f;
		return null;
	}

	private static boolean shows(Activity a, String text) {
		return shows(a.getWindow().getDecorView(), text);
	}

	private static boolean shows(View root, String text) {
		// A null root shows nothing.
		return root != null && texts(root).contains(text);
	}

	/** The list row (a child of an AdapterView) that shows the text. */
	private static View rowWith(View root, String text) {
		// Climbs from the view showing the text to the direct child of the AdapterView; a missing
		// text fails the assertion.
		View v = find(root, text);
		assertNotNull(text, v);
		while (!(v.getParent() instanceof AdapterView))
			v = (View) v.getParent();
		return v;
	}

	private static View firstOf(View v, Class<?> kind) {
		// Depth-first search returning the first view of the class that is shown.
		if (kind.isInstance(v) && v.isShown())
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = firstOf(((ViewGroup) v).getChildAt(i), kind);
				if (f != null) return f;
			}
		return null;
	}

	private static void clickRow(View row) {
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		// Taps the row at its own position and item id.
		int pos = list.getPositionForView(row);
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
	}

	/** The text of the latest toast (ToastUtil shows it in a view of its own). */
	private static String toast() {
		android.widget.Toast t = ShadowToast.getLatestToast();
		// Joins all texts of the toast's view with spaces; null when no toast was shown.
		return t == null ? null : String.join(" ", allTexts(t.getView()));
	}

	private static List<String> allTexts(View v) {
		List<String> out = new java.util.ArrayList<>();
		// A view's own text comes before its children's, in child order.
		if (v instanceof TextView) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(allTexts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	/** Taps the shown text as a user would: its list row, or the nearest view that takes clicks. */
	private static void clickText(View root, String text) {
		View v = find(root, text);
		assertNotNull(text, v);
		// At each level a list row is checked before a click listener, so a row is tapped as an
		// item even if something inside it has a listener.
		for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
			if (c.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) c.getParent();
				int pos = list.getPositionForView(c);
				list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
				return;
			}
			if (c.hasOnClickListeners()) {
				c.performClick();
				return;
			}
		}
		// Fails when no ancestor is a row and none has a click listener.
		throw new AssertionError("nothing takes a click on " + text);
	}
}
