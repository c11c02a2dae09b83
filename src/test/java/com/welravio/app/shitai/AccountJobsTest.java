/*
 * Drives the app's account screens under Robolectric against StubServer: login, SMS registration,
 * password reset, profile editing with gallery or camera avatars, the mine tab's rows, personal
 * pages, settings, downloads and share credit, followed by rule checks. Each test builds
 * activities, types into fields, taps views through click and waits on server answers with
 * waitUntil. It then reads back toasts, preferences and StubServer records. Tests run in name
 * order because server changes carry over from one test to the next. The helpers at the end find
 * fragments, pager pages and list rows.
 */
package com.welravio.app.shitai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welravio.app.shitai.activity.AboutActivity;
import com.welravio.app.shitai.activity.DownloadContentActivity;
import com.welravio.app.shitai.activity.FeedBackActivity;
import com.welravio.app.shitai.activity.MainExposeActivity;
import com.welravio.app.shitai.activity.PersonalCenterActivity;
import com.welravio.app.shitai.activity.SettingActivity;
import com.welravio.app.shitai.activity.SlideContentActivity;
import com.welravio.app.shitai.activity.UserHomepageActivity;
import com.welravio.app.shitai.activity.login.ModifyActivity;
import com.welravio.app.shitai.common.ShareCommon;
import com.welravio.app.shitai.bean.DownLoadItem;
import com.welravio.app.shitai.bean.menu.MenuTargetView;
import com.welravio.app.shitai.bean.menu.Params;
import com.welravio.app.shitai.bean.summary.EpisodeItem;
import com.welravio.app.shitai.common.DeviceUtil;
import com.welravio.app.shitai.common.DownloadManager;
import com.welravio.app.shitai.common.UiUtil;
import com.welravio.app.shitai.common.Util;
import com.welravio.app.shitai.fragment.MyPostListContentFragment;
import com.welravio.app.shitai.ui.EpisodeItemView2;
import com.welravio.app.shitai.widget.CircleNetworkImageView;

import cn.jpush.android.api.JPushInterface;

import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welravio.app.shitai.activity.MainActivity;
import com.welravio.app.shitai.activity.login.LoginActivity;
import com.welravio.app.shitai.activity.login.LoginForgetPasswordActivity;
import com.welravio.app.shitai.activity.login.RegisterActivity;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.fragment.MainPersonalFragment;
import com.welravio.stub.server.StubServer;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * J32-J41: account and personal jobs from the mine tab. The server keeps what the tests change
 * (J34 resets reporter's password, J35 renames 13800000000), so the jobs run in name order.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountJobsTest extends AppTestBase {

	@Test
	public void j32LoginFromMineTabShowsTheMember() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		MainActivity main = c.get();
		MainPersonalFragment mine = mineTab(main);
		// This is the first job in name order, and it starts with no member logged in, so the name
		// row carries the register/login label.
		assertEquals("注册/登录", text(main, R.id.tv_nickname));
		click(main.findViewById(R.id.tv_nickname));
		LoginActivity login = follow(main, LoginActivity.class);
		screen(login, "account-j32-login");
		// The empty-field checks answer with no wait. The name toast comes first, and the password
		// toast only once a name is typed.
		login.onLoginClicked(null);
		assertEquals(login.getString(R.string.login_please_input_name), toast());
		type(login, R.id.id_login_editText_username, "13800000000");
		login.onLoginClicked(null);
		assertEquals(login.getString(R.string.login_please_input_pwd), toast());
		type(login, R.id.id_login_editText_pwd, "111111");
		login.onLoginClicked(null);
		// The wrong password is judged by the server, so the test waits for its toast and then
		// checks that the screen stays open.
		waitUntil("wrong password answer", () -> "用户名或密码错误".equals(toast()));
		assertFalse(login.isFinishing());
		type(login, R.id.id_login_editText_pwd, "123456");
		login.onLoginClicked(null);
		waitUntil("logged in", login::isFinishing);
		// RESULT_OK goes back to the main activity. The stored user id 1 and the token come from
		// the server's answer for this phone number.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		PreferenceUtil pref = PreferenceUtil.getInstance(app());
		assertEquals("1", pref.getString("preference_user_id"));
		assertNotNull(pref.getString("preference_users_token"));
		// The name row only changes once the main activity cycles back to resumed, as it would
		// when the member returns from login.
		c.pause().stop().restart().start().resume();
		assertEquals("市民小王", text(main, R.id.tv_nickname));
		CircleNetworkImageView head = (CircleNetworkImageView) main.findViewById(R.id.iv_personnal_head);
		// The avatar loads over the network, so the wait polls until the head view holds a
		// BitmapDrawable with a non-null bitmap.
		waitUntil("avatar", () -> head.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
				&& ((android.graphics.drawable.BitmapDrawable) head.getDrawable()).getBitmap() != null);
		screen(main, "account-j32-mine");
	}

	@Test
	public void j33RegisterWithSmsCodeLogsIn() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		// loginFromMine opens the mine tab and taps the name row, which is how a logged-out member
		// reaches login.
		LoginActivity login = loginFromMine(c.get());
		login.onRegisterNewClicked(null);
		RegisterActivity reg = follow(login, RegisterActivity.class);
		type(reg, R.id.register_editText_phone, "13700000033");
		reg.OnGetVerifyCodeClicked(null);
		waitUntil("sms code sent", () -> "验证码已发送".equals(toast()));
		// The code is the one the server issued on its last send, taken from
		// StubServer.lastSmsCode.
		type(reg, R.id.register_editText_code, StubServer.lastSmsCode());
		type(reg, R.id.register_editText_name, "newbie33");
		type(reg, R.id.register_editText_pwd, "abc123");
		type(reg, R.id.register_editText_repet_pwd, "abc123");
		screen(reg, "account-j33-register");
		reg.onRegisterClicked(null);
		waitUntil("registered", reg::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
		assertTrue(PreferenceUtil.getInstance(app()).getBoolean("preference_key_is_login"));
		assertEquals("newbie33", PreferenceUtil.getInstance(app()).getString("preference_user_name"));
		// The password is kept as its MD5, so the check compares against Util.stringToMD5 of the
		// typed text.
		assertEquals(Util.stringToMD5("abc123"), PreferenceUtil.getInstance(app()).getString("preference_users_pwd"));
		// login closes too, with the member logged in
		shadowOf(login).receiveResult(reg.getIntent(), Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
		c.pause().stop().restart().start().resume();
		assertEquals("newbie33", text(c.get(), R.id.tv_nickname));
	}

	@Test
	public void j34ResetPasswordThenLogInWithIt() {
		LoginActivity login = loginFromMine(launch(MainActivity.class, new Intent()));
		login.onForgetPwdClicked(null);
		LoginForgetPasswordActivity reset = follow(login, LoginForgetPasswordActivity.class);
		type(reset, R.id.id_login_forget_editText_phone, "13900000000");
		reset.OnGetVerifyCodeClicked(null);
		waitUntil("sms code sent", () -> "验证码已发送".equals(toast()));
		type(reset, R.id.id_login_forget_editText_code, StubServer.lastSmsCode());
		reset.onNextClicked(null);
		// The new-password section appears only after the server accepts the code, so the wait
		// watches that section's visibility.
		waitUntil("new password step", () -> reset.findViewById(R.id.ll_new_pwd).getVisibility() == View.VISIBLE);
		type(reset, R.id.et_new_pwd, "654321");
		type(reset, R.id.et_confirm_pwd, "654321");
		screen(reset, "account-j34-reset");
		// The same Next button submits the second step with the new password.
		reset.onNextClicked(null);
		waitUntil("password reset", reset::isFinishing);
		// The phone number reset here belongs to the member named reporter, user id 2. Logging in
		// by that name with the new password shows the change reached the server.
		LoginActivity again = launch(LoginActivity.class, new Intent());
		type(again, R.id.id_login_editText_username, "reporter");
		type(again, R.id.id_login_editText_pwd, "654321");
		again.onLoginClicked(null);
		waitUntil("logged in with the new password", again::isFinishing);
		assertEquals("2", PreferenceUtil.getInstance(app()).getString("preference_user_id"));
	}

	@Test
	public void j35EditProfileNameAndAvatarFromGallery() throws Exception {
		logIn("13800000000");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		MainActivity main = c.get();
		mineTab(main);
		// Tapping the head on the mine tab opens the profile editor, prefilled with the stored
		// name.
		click(main.findViewById(R.id.iv_personnal_head));
		ModifyActivity modify = follow(main, ModifyActivity.class);
		assertEquals("市民小王", text(modify, R.id.et_name));
		type(modify, R.id.et_name, "王小二");
		// the password typed again is kept as its MD5, not as typed
		type(modify, R.id.et_pwd, "123456");
		type(modify, R.id.et_confirm_pwd, "123456");
		// The head opens a choice dialog. Row 0 takes the gallery path; row 1 takes the camera
		// path, which the camera rule test covers.
		click(modify.findViewById(R.id.iv_head));
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		// the gallery (a device app) hands back a picture file
		Intent pick = shadowOf(modify).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The picked file is a real PNG in the activity's cache, so the crop request can point at
		// an existing path.
		File picture = picture(new File(modify.getCacheDir(), "gallery.png"));
		shadowOf(modify).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// After the pick, the editor starts a crop on the same file. Its data path has to equal
		// the picked one.
		Intent crop = shadowOf(modify).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picture.getPath(), crop.getData().getPath());
		// The crop result carries the cropped image as a Bitmap extra named data, and this becomes
		// the new avatar.
		shadowOf(modify).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap()));
		screen(modify, "account-j35-modify");
		// The action bar's right text saves name, password and avatar together. The editor
		// finishes on success.
		click(modify.findViewById(R.id.tv_custom_actionbar_right));
		waitUntil("profile saved", modify::isFinishing);
		assertEquals(modify.getString(R.string.login_update_success), toast());
		PreferenceUtil pref = PreferenceUtil.getInstance(app());
		assertEquals("王小二", pref.getString("preference_user_name"));
		assertEquals(Util.stringToMD5("123456"), pref.getString("preference_users_pwd"));
		// The upload's stored face URL holds the avatar-1- prefix, which carries the member id 1.
		assertTrue(pref.getString("preference_users_face_url").contains("/files/up/avatar-1-"));
		c.pause().stop().restart().start().resume();
		assertEquals("王小二", text(main, R.id.tv_nickname));
		// the server keeps it: a new login answers the new name
		logIn("13800000000");
		// This logIn reloads the profile from the server. The name therefore comes from the
		// server's copy, not from the earlier preference write.
		assertEquals("王小二", pref.getString("preference_user_name"));
	}

	@Test
	public void j36MineTabMenuOpensEachScreen() {
		logIn("13800000000");
		MainActivity main = launch(MainActivity.class, new Intent());
		mineTab(main);
		// rows and screens are parallel arrays: each row's tap has to start the activity at the
		// same index. Favourites and my reports both open SlideContentActivity.
		int[] rows = {R.id.lay_shoucang, R.id.lay_baoliao, R.id.lay_jubao, R.id.lay_setting};
		Class<?>[] screens = {SlideContentActivity.class, MainExposeActivity.class, SlideContentActivity.class, SettingActivity.class};
		for (int i = 0; i < rows.length; i++) {
			click(main.findViewById(rows[i]));
			// getNextStartedActivity removes the intent it returns, so each loop step sees only
			// the start caused by its own tap.
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
		click(main.findViewById(R.id.lay_share));
		// Sharing goes through a chooser that wraps a text intent, and that text has to carry the
		// download page link.
		Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/page/download.html"));
		// my reports: its own list page (mode mypublish)
		click(main.findViewById(R.id.lay_jubao));
		SlideContentActivity mine = follow(main, SlideContentActivity.class);
		// One activity class serves several lists. The my-reports mode is recognised by a
		// MyPostListContentFragment being present.
		waitUntil("my reports page", () -> fragment(mine, MyPostListContentFragment.class) != null);
		screen(mine, "account-j36-myreports");
	}

	@Test
	public void j37MyListsFavouritesCommentsLotteryWithDelete() throws Exception {
		logIn("13800000000");
		// A favourite is added straight through the API first, so the favourites tab has exactly
		// one row to show and delete.
		post("{\"terminal\":\"android\",\"mode\":\"sendfavorites\",\"menuId\":\"news\",\"id\":\"n1\",\"memberId\":\"1\"}");
		MainActivity main = launch(MainActivity.class, new Intent());
		mineTab(main);
		click(main.findViewById(R.id.lay_shoucang));
		SlideContentActivity slide = follow(main, SlideContentActivity.class);
		ViewPager pager = (ViewPager) slide.findViewById(R.id.pager);
		// The pager counts as ready only once its adapter holds four tabs. Index 0 is favourites,
		// 2 is comments and 3 is lottery.
		waitUntil("four tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
		ListView favs = list(slide, pager, 0);
		waitUntil("favourites", () -> rows(favs) == 1);
		screen(slide, "account-j37-favourites");
		// The long press goes to the first data row, the position right after any header views.
		// The dialog it opens is confirmed with its positive button.
		favs.getOnItemLongClickListener().onItemLongClick(favs, null, favs.getHeaderViewsCount(), 0);
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		waitUntil("favourite deleted", () -> rows(favs) == 0);
		ListView comments = list(slide, pager, 2);
		// The two comments and two lottery rows come from the server's data for member 1.
		waitUntil("my comments", () -> rows(comments) == 2);
		screen(slide, "account-j37-comments");
		ListView lottery = list(slide, pager, 3);
		waitUntil("lottery", () -> rows(lottery) == 2);
		screen(slide, "account-j37-lottery");
	}

	@Test
	public void j38UserHomePageFollowFansAndSignature() {
		logIn("13800000000");
		MainActivity main = launch(MainActivity.class, new Intent());
		// Opens user 2's page as seen by the logged-in member 1.
		UiUtil.JumpToPersonCenter(main, "2");
		PersonalCenterActivity center = follow(main, PersonalCenterActivity.class);
		waitUntil("profile", () -> "记者小李".equals(textOf(center, R.id.personal_center_name)));
		assertEquals("记录身边事", textOf(center, R.id.personal_center_signature_edit));
		screen(center, "account-j38-center");
		String fans = textOf(center, R.id.personal_center_bt_fans);
		assertEquals("关注", textOf(center, R.id.personal_center_attent));
		click(center.findViewById(R.id.personal_center_attent));
		waitUntil("followed", () -> "取消关注".equals(textOf(center, R.id.personal_center_attent)));
		// The fans label is a two-character prefix followed by the count, so substring(2) parses
		// it. A count of 5 before following has to read 6 afterwards.
		assertEquals("粉丝" + (Integer.parseInt(fans.substring(2)) + 1), textOf(center, R.id.personal_center_bt_fans));
		click(center.findViewById(R.id.personal_center_bt_fans));
		SlideContentActivity fanList = follow(center, SlideContentActivity.class);
		ViewPager pager = (ViewPager) fanList.findViewById(R.id.pager);
		waitUntil("fans page", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
		ListView users = list(fanList, pager, 0);
		waitUntil("fans listed", () -> rows(users) >= 1);
		screen(fanList, "account-j38-fans");
		// The fans list has to include member 1's stored name, since member 1 now follows user 2.
		assertTrue(texts(fanList.getWindow().getDecorView()).contains(PreferenceUtil.getInstance(app()).getString("preference_user_name")));
		// A second tap unfollows, turning the button back and undoing the follow on the server.
		click(center.findViewById(R.id.personal_center_attent));
		waitUntil("unfollowed", () -> "关注".equals(textOf(center, R.id.personal_center_attent)));
		// my own page: the signature is mine to change, the head opens my homepage
		UiUtil.JumpToPersonCenter(main, "1");
		PersonalCenterActivity own = follow(main, PersonalCenterActivity.class);
		waitUntil("own profile", () -> textOf(own, R.id.personal_center_name).length() > 0);
		assertTrue(own.findViewById(R.id.personal_center_attent).getVisibility() != View.VISIBLE);
		// find searches the decor view, so it also reaches views outside the content layout.
		EditText sign = (EditText) find(own, R.id.personal_center_signature_edit);
		sign.requestFocus();
		sign.setText("新的签名");
		click(find(own, R.id.personal_center_bt_save));
		// The save is confirmed through the stored signature preference, and the homepage then
		// shows that same text.
		waitUntil("signature saved", () -> "新的签名".equals(PreferenceUtil.getInstance(app()).getString("preference_users_signature")));
		click(find(own, R.id.personal_center_head));
		UserHomepageActivity home = follow(own, UserHomepageActivity.class);
		assertEquals("新的签名", text(home, R.id.user_homepage_signature));
		screen(home, "account-j38-homepage");
	}

	@Test
	public void j39SettingsFeedbackAboutLogout() {
		logIn("13800000000");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		MainActivity main = c.get();
		mineTab(main);
		click(main.findViewById(R.id.lay_setting));
		SettingActivity settings = follow(main, SettingActivity.class);
		screen(settings, "account-j39-settings");
		// The Wi-Fi toggle flips DeviceUtil.isFeathImageEnable. Two taps leave it as it began,
		// true.
		click(settings.findViewById(R.id.setting_wifi_bt));
		assertFalse(DeviceUtil.isFeathImageEnable);
		click(settings.findViewById(R.id.setting_wifi_bt));
		assertTrue(DeviceUtil.isFeathImageEnable);
		// The push toggle stops JPush and then restarts it, so two taps leave push running.
		click(settings.findViewById(R.id.setting_push_message_bt));
		assertTrue(JPushInterface.isPushStopped(app()));
		click(settings.findViewById(R.id.setting_push_message_bt));
		assertFalse(JPushInterface.isPushStopped(app()));
		click(settings.findViewById(R.id.setting_clean_cache_ll));
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		// After the confirm dialog, the cache size reads Util.getSizeString of zero, formatted the
		// same way the screen formats it.
		assertEquals(Util.getSizeString(0L), text(settings, R.id.setting_clean_cache_bt));
		// a toggle still shows the stored option when its screen comes back from another one
		ActivityController<SettingActivity> again = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup();
		click(again.get().findViewById(R.id.setting_wifi_bt));
		// After pause and resume, the second screen's toggle selection has to equal the stored
		// preference, whatever the tap set it to.
		again.pause().resume();
		assertEquals(PreferenceUtil.getInstance(app()).getBoolean("preference_setting_wifi"), again.get().findViewById(R.id.setting_wifi_bt).isSelected());
		click(settings.findViewById(R.id.setting_about_ll));
		AboutActivity about = follow(settings, AboutActivity.class);
		// The about screen's author text includes the build's version name.
		assertTrue(text(about, R.id.id_about_author).contains(BuildConfig.VERSION_NAME));
		click(settings.findViewById(R.id.setting_feedback_ll));
		FeedBackActivity feedback = follow(settings, FeedBackActivity.class);
		type(feedback, R.id.id_feedback_content, "夜间路灯太暗");
		type(feedback, R.id.id_feedback_email, "wang@example.com");
		feedback.onSubminClicked(null);
		waitUntil("feedback sent", feedback::isFinishing);
		// StubServer.records keeps each feedback post. Entry 0 is this one only when no earlier
		// test in the run sent feedback.
		assertEquals("夜间路灯太暗", StubServer.records("feedback").get(0).get("content"));
		// Log out needs a confirm. After it, settings finishes and the login flag is false, and
		// the mine tab shows the logged-out label once main resumes.
		click(settings.findViewById(R.id.tv_login_out));
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(settings.isFinishing());
		assertFalse(PreferenceUtil.getInstance(app()).getBoolean("preference_key_is_login"));
		c.pause().stop().restart().start().resume();
		assertEquals("注册/登录", text(main, R.id.tv_nickname));
	}

	@Test
	public void j40DownloadListedThenOpenedAndDeleted() {
		logIn("13800000000");
		// DownloadContentActivity reads a native MenuTargetView from this intent extra.
		MenuTargetView target = new MenuTargetView();
		target.setType("native");
		target.setTitle("我的下载");
		DownloadContentActivity downloads = launch(DownloadContentActivity.class,
				new Intent().putExtra("INTENT_KEY_MENU_TARGETVIEW", target));
		// an episode's download button queues the file from feed.download.video
		EpisodeItemView2 episode = new EpisodeItemView2(downloads);
		// The episode is parsed from JSON carrying only an id and a subtitle.
		episode.setParam(new Gson().fromJson("{\"id\":\"v1e1\",\"subtitle\":\"第1集\"}", EpisodeItem.class));
		// Queues v1e1.mp4 with size 1713. The manager finds the item again by that file name as
		// its key.
		episode.downloadItem("v1e1.mp4", 1713);
		DownLoadItem item = DownloadManager.instance(app()).findItemByKey("v1e1.mp4");
		// The download may already have finished, so the item is either still in the not-over list
		// or already marked over.
		assertTrue(DownloadManager.instance(app()).getDownloadNotOverList().contains(item) || "over".equals(item.getStatus()));
		ViewPager pager = (ViewPager) downloads.findViewById(R.id.pager);
		// Page 1 of the pager lists finished downloads.
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		GridView done = (GridView) fragment(downloads, pager, 1).getView().findViewById(R.id.id_content_gridview);
		waitUntil("downloaded", () -> done.getAdapter().getCount() == 1);
		// The file on disk has to hold exactly the 1713 bytes the item was queued with.
		assertEquals(1713, new File(item.getPath()).length());
		waitUntil("list shown", () -> !texts(done.getRootView()).contains("暂无数据") || done.isShown());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		screen(downloads, "account-j40-downloaded");
		// Tapping the finished item starts a viewer intent typed video/mp4.
		done.performItemClick(null, 0, 0);
		Intent open = shadowOf(downloads).getNextStartedActivity();
		assertEquals("video/mp4", open.getType());
		Fragment page = fragment(downloads, pager, 1);
		// Menu item id 2 is sent once before and once after checking row 0. The dialog confirmed
		// next removes that download from the over list and its file from disk.
		page.onOptionsItemSelected(new RoboMenuItem(2));
		done.setItemChecked(0, true);
		page.onOptionsItemSelected(new RoboMenuItem(2));
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(0, DownloadManager.instance(app()).getDownloadOverList().size());
		assertFalse(new File(item.getPath()).exists());
	}

	@Test
	public void j41ShareAddsTheConfigsCreditOncePerDay() {
		// The main activity is built before login, and logIn then logs in on a separate login
		// screen.
		MainActivity main = mainFromStart();
		logIn("13800000000");
		int credit = credit(main);
		// before counts the credit records already on the server, so this share's record is found
		// at that index.
		int before = StubServer.records("credit").size();
		// toastShareUrl starts a share chooser and reports the share to the server.
		ShareCommon.getInstance().toastShareUrl(main, StubServer.BASE + "/share/n1");
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
		// the seed's "share" rule adds 2 points, once a day
		waitUntil("points shown", () -> "积分 +2".equals(toast()));
		assertEquals("share", StubServer.records("credit").get(before).get("action"));
		// The share rule adds 2 points, so a credit of 10 before reads 12 after.
		assertEquals(credit + 2, credit(main));
		// a second share the same day sends nothing
		ShareCommon.getInstance().toastShareUrl(main, StubServer.BASE + "/share/n1");
		// The second chooser start is taken off the queue, leaving no pending start behind.
		shadowOf(main).getNextStartedActivity();
		settle(500);
		// Still one new record and the same credit: the second share the same day added nothing.
		assertEquals(before + 1, StubServer.records("credit").size());
		assertEquals(credit + 2, credit(main));
	}

	/** The member's credit as their own page shows it. */
	private static int credit(MainActivity main) {
		// Opens member 1's own page and waits until the credit label has its number.
		UiUtil.JumpToPersonCenter(main, "1");
		PersonalCenterActivity own = follow(main, PersonalCenterActivity.class);
		waitUntil("own profile", () -> textOf(own, R.id.personal_center_bt_credit).startsWith("积分 "));
		// The label is a three-character prefix followed by the number, so substring(3) parses it;
		// a label for 12 points gives 12.
		return Integer.parseInt(textOf(own, R.id.personal_center_bt_credit).substring(3));
	}

	@Test
	public void rulesWifiOnlyImagesAreNotFetched() {
		logIn("13800000000");
		SettingActivity settings = launch(SettingActivity.class, new Intent());
		// One tap turns on Wi-Fi-only images, stored under
		// Constants.PREFERENCE_KEY_SETTING_ONLY_WIFI_UPLOAD.
		click(settings.findViewById(R.id.setting_wifi_bt));
		assertTrue(PreferenceUtil.getInstance(app()).getBoolean(Constants.PREFERENCE_KEY_SETTING_ONLY_WIFI_UPLOAD));
		MainActivity main = launch(MainActivity.class, new Intent());
		mineTab(main);
		CircleNetworkImageView head = (CircleNetworkImageView) main.findViewById(R.id.iv_personnal_head);
		// The try block lets the finally step reset the static flag even when a wait or an
		// assertion fails.
		try {
			// the image queue refuses the avatar: the error picture shows
			waitUntil("error picture", () -> head.getDrawable() instanceof android.graphics.drawable.GradientDrawable);
			// Wi-Fi drops, then comes back: images are fetched again
			wifi(android.net.NetworkInfo.State.DISCONNECTED);
			assertFalse(DeviceUtil.isFeathImageEnable);
			wifi(android.net.NetworkInfo.State.CONNECTED);
			assertTrue(DeviceUtil.isFeathImageEnable);
		} finally {
			DeviceUtil.isFeathImageEnable = true; // a static: later tests in this JVM fetch images
		}
	}

	/**
	 * Sets the shadow ConnectivityManager's Wi-Fi info to the given state and broadcasts
	 * CONNECTIVITY_ACTION as the system does on a change. It then idles the looper so receivers
	 * have run before it returns.
	 */
	private static void wifi(android.net.NetworkInfo.State state) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// DetailedState.valueOf(state.name()) works for CONNECTED and DISCONNECTED because both
		// enums have constants with those names.
		shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.valueOf(state.name()), android.net.ConnectivityManager.TYPE_WIFI, 0, true, state));
		app().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void rulesAvatarFromTheCameraIsCroppedFromItsShot() throws Exception {
		logIn("13800000000");
		ModifyActivity modify = launch(ModifyActivity.class, new Intent());
		// Row 1 of the head dialog is the camera. With storage not mounted, it only shows the
		// no-sdcard toast.
		click(modify.findViewById(R.id.iv_head));
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		assertEquals(modify.getString(R.string.no_sdcard), toast());
		// a device with its storage mounted
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		click(modify.findViewById(R.id.iv_head));
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		// The capture intent carries EXTRA_OUTPUT, the file where the editor expects the shot.
		Intent shoot = shadowOf(modify).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
		// the camera (a device app) leaves its shot where it was asked to
		Uri out = shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(new File(out.getPath()));
		// The camera returns no data intent, so the editor has to read the shot from the output
		// path.
		shadowOf(modify).receiveResult(shoot, Activity.RESULT_OK, null);
		Intent crop = shadowOf(modify).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(out.getPath(), crop.getData().getPath());
		shadowOf(modify).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap()));
		// Once cropped, the shot file is deleted.
		assertFalse(new File(out.getPath()).exists());
		click(modify.findViewById(R.id.tv_custom_actionbar_right));
		waitUntil("avatar saved", modify::isFinishing);
		assertTrue(PreferenceUtil.getInstance(app()).getString("preference_users_face_url").contains("/files/up/avatar-1-"));
	}

	@Test
	public void rulesExpiredTokenSendsTheMemberToLogin() throws Exception {
		logIn("13800000000");
		// A favourite is posted so the list has a row whose deletion the server will refuse.
		post("{\"terminal\":\"android\",\"mode\":\"sendfavorites\",\"menuId\":\"news\",\"id\":\"n1\",\"memberId\":\"1\"}");
		MenuTargetView favs = new MenuTargetView();
		favs.setType("native");
		favs.setFlavor("category");
		favs.setTitle("我的收藏");
		Params params = new Params();
		params.setId("myfavorites");
		favs.setParams(params);
		// Opens the favourites list directly: a category MenuTargetView whose params id is
		// myfavorites, with the same id passed as the menu id.
		Intent open = new Intent().putExtra("INTENT_KEY_MENU_TARGETVIEW", favs).putExtra("INTENT_KEY_MENU_ID", "myfavorites");
		SlideContentActivity slide = launch(SlideContentActivity.class, open);
		ViewPager pager = (ViewPager) slide.findViewById(R.id.pager);
		waitUntil("tabs", () -> pager.getAdapter() != null);
		ListView list = list(slide, pager, 0);
		waitUntil("favourite", () -> rows(list) == 1);
		// the token runs out: deleting is refused and the login screen opens
		StubServer.expireTokens();
		list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		waitUntil("refused", () -> "Token已过期，请重新登录！".equals(toast()));
		// The refused delete leaves the row in the list.
		assertEquals(1, rows(list));
		// The refusal also starts the login screen from the list's activity.
		assertEquals(LoginActivity.class.getName(), shadowOf(slide).getNextStartedActivity().getComponent().getClassName());
		// logged out, a login gate opens the login screen; leaving it unlogged closes the screen
		PreferenceUtil.getInstance(app()).setBoolean("preference_key_is_login", false);
		MainActivity main = launch(MainActivity.class, new Intent());
		// checkIsLogin returns false and starts the login screen itself.
		assertFalse(com.welravio.app.shitai.utils.UIUtils.checkIsLogin(main));
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Logged out, opening the list starts login for a result. A cancelled result finishes the
		// list screen.
		SlideContentActivity gated = launch(SlideContentActivity.class, open);
		Intent gate = shadowOf(gated).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());
		shadowOf(gated).receiveResult(gate, Activity.RESULT_CANCELED, null);
		assertTrue(gated.isFinishing());
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void rulesRememberPasswordPrefillsTheNextLogin() {
		LoginActivity login = launch(LoginActivity.class, new Intent());
		((CheckBox) login.findViewById(R.id.id_login_checkbox_remember)).setChecked(true);
		// With the box checked before login, the name and the password's MD5 are kept for the next
		// screen.
		logIn(login, "13800000000", "123456");
		LoginActivity next = launch(LoginActivity.class, new Intent());
		assertTrue(((CheckBox) next.findViewById(R.id.id_login_checkbox_remember)).isChecked());
		assertEquals("13800000000", text(next, R.id.id_login_editText_username));
		// the field holds the kept MD5, not the password as typed, and logs in as it is
		assertEquals(Util.stringToMD5("123456"), text(next, R.id.id_login_editText_pwd));
		next.onLoginClicked(null);
		waitUntil("logged in with the remembered password", next::isFinishing);
		// unchecked: the next login screen starts empty
		((CheckBox) next.findViewById(R.id.id_login_checkbox_remember)).setChecked(false);
		LoginActivity third = launch(LoginActivity.class, new Intent());
		assertEquals("", text(third, R.id.id_login_editText_username));
	}

	@Test
	public void rulesWrongSmsCodeIsRefused() {
		RegisterActivity reg = launch(RegisterActivity.class, new Intent());
		// A five-digit phone is refused at once with the valid-phone toast.
		type(reg, R.id.register_editText_phone, "12345");
		reg.OnGetVerifyCodeClicked(null);
		assertEquals(reg.getString(R.string.login_please_input_phone_valid), toast());
		type(reg, R.id.register_editText_phone, "13700000034");
		reg.OnGetVerifyCodeClicked(null);
		waitUntil("sms code sent", () -> "验证码已发送".equals(toast()));
		// wrong has to differ from the code the server sent: 000000, unless that was the code,
		// then 111111.
		String wrong = StubServer.lastSmsCode().equals("000000") ? "111111" : "000000";
		type(reg, R.id.register_editText_code, wrong);
		type(reg, R.id.register_editText_name, "newbie34");
		type(reg, R.id.register_editText_pwd, "abc123");
		// A mismatched repeat is refused at once, before the code reaches the server.
		type(reg, R.id.register_editText_repet_pwd, "abc124");
		reg.onRegisterClicked(null);
		assertEquals(reg.getString(R.string.login_please_input_not_equal), toast());
		type(reg, R.id.register_editText_repet_pwd, "abc123");
		reg.onRegisterClicked(null);
		waitUntil("code refused", () -> reg.getString(R.string.login_error_verifcode).equals(toast()));
		assertFalse(reg.isFinishing());
		// the reset screen refuses it too and stays on its first step
		LoginForgetPasswordActivity reset = launch(LoginForgetPasswordActivity.class, new Intent());
		type(reset, R.id.id_login_forget_editText_phone, "13700000034");
		type(reset, R.id.id_login_forget_editText_code, wrong);
		reset.onNextClicked(null);
		// The wait also needs the done button enabled. After it, the new-password step has to
		// still be hidden.
		waitUntil("code refused", () -> reset.getString(R.string.login_error_verifcode).equals(toast()) && reset.findViewById(R.id.id_login_forget_bt_done).isEnabled());
		assertTrue(reset.findViewById(R.id.ll_new_pwd).getVisibility() != View.VISIBLE);
	}

	// ------------------------------------------------------------------ helpers

	/** Posts one request to the server as an earlier session of the member would. */
	static void post(String json) throws Exception {
		// Posts form data json=<URL-encoded JSON> to the stub's /api, authorised with the stored
		// token, and asserts that the reply contains success.
		java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + StubServer.PORT + "/api").openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("Authorization", PreferenceUtil.getInstance(app()).getString("preference_users_token"));
		http.getOutputStream().write(("json=" + java.net.URLEncoder.encode(json, "UTF-8")).getBytes());
		assertTrue(new String(http.getInputStream().readAllBytes(), "UTF-8").contains("success"));
	}

	static Bitmap bitmap() {
		// A 40 by 40 bitmap in one opaque colour, used both as a crop result and to fill picture
		// files.
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF3366CC);
		return b;
	}

	/** A picture file, as a device's gallery or camera leaves one. */
	static File picture(File f) throws Exception {
		// Creates the parent folder first, since the camera's output path may name a folder that
		// does not exist yet.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			// PNG is lossless, so the quality value of 100 does not change the bytes.
			bitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** A user's tap: the looper runs before and after (ButterKnife ignores a second tap until it has). */
	static void click(View v) {
		shadowOf(Looper.getMainLooper()).idle();
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Fragment fragment(android.support.v4.app.FragmentActivity a, ViewPager pager, int i) {
		// Selects page i and idles the looper, then asks the adapter's getItem for that page's
		// fragment.
		pager.setCurrentItem(i);
		shadowOf(Looper.getMainLooper()).idle();
		return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
	}

	static ListView list(android.support.v4.app.FragmentActivity a, ViewPager pager, int i) {
		Fragment f = fragment(a, pager, i);
		// The page's view may not exist yet, so the helper waits for it before finding the
		// pull-to-refresh list and unwrapping its ListView.
		waitUntil("page " + i, () -> f.getView() != null);
		return ((PullToRefreshListView) f.getView().findViewById(R.id.id_content_listview)).getRefreshableView();
	}

	static int rows(ListView l) {
		// The adapter count less headers and footers: one header and one data row give 2 - 1 - 0 =
		// 1. No adapter counts as 0.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	static View find(Activity a, int id) {
		return a.getWindow().getDecorView().findViewById(id);
	}

	static String textOf(Activity a, int id) {
		View v = find(a, id);
		// A missing view gives an empty string, so waits on text can poll before the view exists.
		return v == null ? "" : ((TextView) v).getText().toString();
	}

	static void logIn(LoginActivity login, String name, String pwd) {
		type(login, R.id.id_login_editText_username, name);
		type(login, R.id.id_login_editText_pwd, pwd);
		login.onLoginClicked(null);
		waitUntil("logged in", login::isFinishing);
	}

	/** Logs in through the login screen, as the login gate would. */
	static void logIn(String name) {
		// Logs in with the password 123456 for whatever name is given.
		logIn(launch(LoginActivity.class, new Intent()), name, "123456");
	}

	/** The login screen, as a logged-out member reaches it: the mine tab's name row. */
	static LoginActivity loginFromMine(MainActivity main) {
		mineTab(main);
		click(main.findViewById(R.id.tv_nickname));
		return follow(main, LoginActivity.class);
	}

	static MainPersonalFragment mineTab(MainActivity main) {
		// fl_tab_5 opens the mine tab. After its fragment appears, posted work runs for 500 ms
		// more before the fragment is returned.
		click(main.findViewById(R.id.fl_tab_5));
		waitUntil("mine tab", () -> fragment(main, MainPersonalFragment.class) != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return fragment(main, MainPersonalFragment.class);
	}

	@SuppressWarnings("unchecked")
	static <T> T fragment(android.support.v4.app.FragmentActivity a, Class<T> kind) {
		// Returns the first fragment of the given type in the support manager's list, or null if
		// there is none.
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (kind.isInstance(f)) return (T) f;
		return null;
	}

	static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of the latest toast (ToastUtil puts it in a view of its own). */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null)
			return null;
		// A toast with no custom view falls back to the text the shadow recorded. Otherwise the
		// text is read from the first TextView inside the view.
		if (t.getView() == null)
			return ShadowToast.getTextOfLatestToast();
		return firstText(t.getView());
	}

	private static String firstText(View v) {
		// Searches depth-first in child order, so a layout with a label above the message would
		// return the label.
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String s = firstText(((ViewGroup) v).getChildAt(i));
				if (s != null) return s;
			}
		return null;
	}
}
