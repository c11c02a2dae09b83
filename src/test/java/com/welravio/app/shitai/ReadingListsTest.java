/*
 * Robolectric tests that open the app's reading screens from the home or find tab and check them:
 * section pagers and their category tabs, news list paging and refresh, grids chosen by template,
 * a filtered list sorted by distance, a special topic, search, and the web page screen. Most tests
 * open a SubMainActivity through a menu, read its pages from the ViewPager's FragmentPagerAdapter,
 * and wait for row counts or shown text before they assert anything. Scrolling and pulling are not
 * done with touch events. The tests call the pull-to-refresh widget's scroll callbacks and refresh
 * listener directly. Helpers at the end turn shown text into taps on list rows or on clickable
 * ancestors.
 */
package com.welravio.app.shitai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.welravio.app.shitai.activity.SearchAllActivity;
import com.welravio.app.shitai.activity.WebViewActivity;
import com.welravio.app.shitai.activity.diagram.SummaryImageActivity;
import com.welravio.app.shitai.activity.special.SpecialSummaryActivity;
import com.welravio.app.shitai.activity.video.VodSingleSummaryActivity;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.fragment.BusNearbyFragment;
import com.welravio.app.shitai.fragment.CarGridContentFragment;
import com.welravio.app.shitai.fragment.FilterGirdContentFragment;
import com.welravio.app.shitai.fragment.FilterListContentFragment;
import com.welravio.app.shitai.fragment.GridContentFragment;
import com.welravio.app.shitai.fragment.LineContentFragment;
import com.welravio.app.shitai.fragment.PaikeListContentFragment;
import com.welravio.app.shitai.fragment.RouteContentFragment;
import com.welravio.app.shitai.fragment.TripCotentFragment;
import com.welravio.app.shitai.activity.polling.PollingSummaryActivity;
import com.welravio.app.shitai.ui.ContentItemImageAndTextView10;
import com.welravio.app.shitai.ui.ContentItemImageAndTextView11;
import com.welravio.app.shitai.ui.ContentItemImageAndTextView4;
import com.welravio.app.shitai.ui.ContentItemPolling;
import com.welravio.app.shitai.ui.ContentItem_news_2;
import com.welravio.app.shitai.ui.ContentItemImageView2;
import com.welravio.app.shitai.ui.ContentItemMultiImageView;
import com.welravio.app.shitai.ui.ContentItemSpecial;
import com.welravio.app.shitai.ui.ContentItemTextView;
import com.welravio.app.shitai.ui.ContentItemVod_1;
import com.welravio.app.shitai.ui.ContentItem_atlas_1;
import com.welravio.app.shitai.ui.ContentItem_news_1;
import com.welravio.app.shitai.ui.FilterView;
import com.welravio.stub.server.StubServer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.welravio.app.shitai.bean.menu.MenuTargetView;
import com.welravio.app.shitai.bean.menu.Params;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welravio.app.shitai.activity.MainActivity;
import com.welravio.app.shitai.activity.SubMainActivity;
import com.welravio.app.shitai.api.GetGPS;
import com.welravio.app.shitai.activity.news.SummaryNewsActivity1;
import com.welravio.app.shitai.fragment.ListContentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Reading lists: J6 section screen, J7 news list, J8 grids, J9 filter list, J16 topic, J17 search, J18 web page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingListsTest extends AppTestBase {

	@Test
	public void homeMenuOpensSectionWithCategoryTabs() {
		// Opens the section from its home menu entry and waits until the pager has at least one
		// page.
		SubMainActivity sub = section("新闻");
		screen(sub, "lists-j6-news");
		// Titles come from the pager adapter's getPageTitle, in tab order, so a reordered tab list
		// also fails this check.
		assertEquals(Arrays.asList("头条", "图集", "视频", "专题", "公告"), titles(sub));
		for (Fragment f : pages(sub))
			assertTrue(f instanceof ListContentFragment);
		// This section has no right action icon, unlike the shopping and paike sections further
		// down, where it is visible.
		assertEquals(View.GONE, sub.findViewById(R.id.iv_actionbar_right).getVisibility());
	}

	@Test
	public void newsListShowsBannerPagesToTheEndRefreshesAndOpensAnArticle() {
		SubMainActivity sub = section("新闻");
		// Page 0 is the first tab, the headline list.
		ListContentFragment list = (ListContentFragment) pages(sub).get(0);
		ListView lv = listView(list);
		// rows() counts only the wrapped adapter, so the banner header and the footer are not
		// counted; 15 is a full first page.
		waitUntil("first page", () -> rows(lv) == 15);
		screen(sub, "lists-j7-news");
		ViewPager banner = list.getView().findViewById(R.id.id_content_viewpage);
		assertTrue(banner.isShown());
		assertEquals(2, banner.getAdapter().getCount()); // n1, n2 are the server's banner items
		// Reports the last item as visible and the scroll as idle, which asks the list for its
		// next page.
		scrollToEnd(list);
		// The second page adds 7 rows (15 + 7 = 22), fewer than a full page, so the list reports
		// no more data.
		waitUntil("second page", () -> rows(lv) == 22);
		assertFalse(list.hasMoreData());
		// A further scroll after the last page must not load anything; the settle gives a wrongly
		// sent request time to land before the count is checked.
		scrollToEnd(list);
		settle(300);
		assertEquals(22, rows(lv));
		// Calls the refresh listener as a released pull does; the list goes back to the first page
		// and paging is turned on again.
		pull(list.getView().findViewById(R.id.id_content_listview));
		waitUntil("refreshed to the first page", () -> rows(lv) == 15);
		assertTrue(list.hasMoreData());
		// The position is offset by the header count, so the first data row is tapped and not the
		// banner header.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		SummaryNewsActivity1 article = follow(sub, SummaryNewsActivity1.class);
		// The article screen receives the tapped item's target view id under
		// "intent_key_param_id".
		assertEquals(list.getListItems().get(0).getTargetView().getId(), article.getIntent().getStringExtra("intent_key_param_id"));
	}


	@Test
	public void findTabMenusGiveAPagePerFlavorAndTheirActionIcons() {
		// fl_tab_3 is the find tab, whose menus are list rows, so clickItem is used on them below.
		MainActivity main = mainFromStart();
		main.findViewById(R.id.fl_tab_3).performClick();
		waitUntil("find menus", () -> find(main.getWindow().getDecorView(), "购物") != null);
		clickItem(main.getWindow().getDecorView(), "购物");
		SubMainActivity shop = follow(main, SubMainActivity.class);
		// The shopping section has two pages: a filter grid and a plain list.
		waitUntil("shopping pages", () -> pages(shop).size() == 2);
		screen(shop, "lists-j6-shopping");
		assertEquals(Arrays.asList("商品", "特价"), titles(shop));
		assertTrue(pages(shop).get(0) instanceof FilterGirdContentFragment);
		assertTrue(pages(shop).get(1) instanceof ListContentFragment);
		// Shopping shows the right action icon, unlike the news section.
		assertEquals(View.VISIBLE, shop.findViewById(R.id.iv_actionbar_right).getVisibility());
		// main still shows the find tab, so each further menu is tapped there and the next started
		// activity is followed.
		clickItem(main.getWindow().getDecorView(), "交通");
		SubMainActivity traffic = follow(main, SubMainActivity.class);
		waitUntil("traffic pages", () -> pages(traffic).size() == 3);
		assertTrue(pages(traffic).get(0) instanceof RouteContentFragment);
		assertTrue(pages(traffic).get(1) instanceof LineContentFragment);
		assertTrue(pages(traffic).get(2) instanceof TripCotentFragment);
		clickItem(main.getWindow().getDecorView(), "公交");
		SubMainActivity bus = follow(main, SubMainActivity.class);
		waitUntil("bus pages", () -> pages(bus).size() == 3);
		assertEquals(Arrays.asList("附近", "路线", "换乘"), titles(bus));
		assertTrue(pages(bus).get(0) instanceof BusNearbyFragment);
		clickItem(main.getWindow().getDecorView(), "拍客");
		SubMainActivity paiker = follow(main, SubMainActivity.class);
		waitUntil("paiker page", () -> pages(paiker).size() == 1);
		assertTrue(pages(paiker).get(0) instanceof PaikeListContentFragment);
		assertEquals(View.VISIBLE, paiker.findViewById(R.id.iv_actionbar_right).getVisibility());
		// The paike icon starts the publish screen; only the class of the started intent is
		// checked, and nothing is launched.
		paiker.findViewById(R.id.iv_actionbar_right).performClick();
		assertEquals(com.example.testpic.PublishPaikeActivity.class.getName(), shadowOf(paiker).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void listRowViewFollowsTheTemplateAndATapOpensTheItemsScreen() {
		SubMainActivity sub = section("新闻");
		ViewPager pager = sub.findViewById(R.id.pager);
		// One expected row class per tab, in tab order, each compared with a fresh view built for
		// that tab's first row.
		assertRowViews(sub, ContentItem_news_1.class, ContentItem_atlas_1.class, ContentItemVod_1.class, ContentItemSpecial.class, ContentItemTextView.class);
		screen(sub, "lists-j7-text");
		// Tab 4 lists notices as plain text rows, and these open the same article screen as news.
		ListView notices = listView(pages(sub).get(4));
		notices.performItemClick(null, notices.getHeaderViewsCount(), 0);
		follow(sub, SummaryNewsActivity1.class);
		// The pager is switched before a page is read, so that page's fragment can get the view
		// that listView waits for.
		pager.setCurrentItem(1);
		ListView photos = listView(pages(sub).get(1));
		photos.performItemClick(null, photos.getHeaderViewsCount(), 0);
		follow(sub, SummaryImageActivity.class);
		pager.setCurrentItem(2);
		ListView videos = listView(pages(sub).get(2));
		videos.performItemClick(null, videos.getHeaderViewsCount(), 0);
		follow(sub, VodSingleSummaryActivity.class);
	}

	@Test
	public void videoSectionShowsGridsByTypeAndATapPlays() {
		SubMainActivity sub = section("视频");
		ViewPager pager = sub.findViewById(R.id.pager);
		// Expected cell class for each of the four video tabs, by index.
		Class<?>[] views = {ContentItemMultiImageView.class, ContentItemImageView2.class, ContentItem_news_1.class, ContentItemTextView.class};
		for (int i = 0; i < views.length; i++) {
			pager.setCurrentItem(i);
			Fragment f = pages(sub).get(i);
			assertTrue(f instanceof GridContentFragment);
			GridView gv = gridView(f);
			waitUntil("cells of tab " + i, () -> gv.getAdapter() != null && gv.getAdapter().getCount() > 0);
			// getView(0, null, gv) builds a new cell for the first item, so its class shows which
			// template the tab chose.
			assertEquals(views[i], gv.getAdapter().getView(0, null, gv).getClass());
			if (i == 0)
				screen(sub, "lists-j8-grid");
		}
		pager.setCurrentItem(0);
		GridView gv = gridView(pages(sub).get(0));
		// A GridView has no headers, so position 0 is the first cell.
		gv.performItemClick(null, 0, 0);
		VodSingleSummaryActivity vod = follow(sub, VodSingleSummaryActivity.class);
		// g1 is the id of the first cell, passed to the player under "INTENT_KEY_PARAM".
		assertEquals("g1", vod.getIntent().getStringExtra("INTENT_KEY_PARAM"));
	}

	@Test
	public void contentMenuShowsCarGridAndFilterGridNarrowsByCategory() {
		MainActivity main = mainFromStart();
		main.findViewById(R.id.fl_tab_3).performClick();
		waitUntil("find menus", () -> find(main.getWindow().getDecorView(), "视频墙") != null);
		clickItem(main.getWindow().getDecorView(), "视频墙");
		SubMainActivity wall = follow(main, SubMainActivity.class);
		waitUntil("wall page", () -> pages(wall).size() == 1);
		assertTrue(pages(wall).get(0) instanceof CarGridContentFragment);
		GridView cells = gridView(pages(wall).get(0));
		// The wall's grid must hold all 4 video cells before the screenshot.
		waitUntil("all video cells", () -> cells.getAdapter() != null && cells.getAdapter().getCount() == 4);
		screen(wall, "lists-j8-cargrid");

		// main still shows the find tab, so the shopping menu can be tapped there next.
		clickItem(main.getWindow().getDecorView(), "购物");
		SubMainActivity shop = follow(main, SubMainActivity.class);
		waitUntil("shopping pages", () -> pages(shop).size() == 2);
		Fragment goods = pages(shop).get(0);
		GridView gv = gridView(goods);
		// 3 goods unfiltered; the category pick below narrows this to 1.
		waitUntil("all goods", () -> gv.getAdapter() != null && gv.getAdapter().getCount() == 3);
		((android.widget.CheckBox) goods.getView().findViewById(R.id.id_content_item_post_explode_cb)).setChecked(true);
		// Runs the tasks queued on the main looper, so the screenshot shows the screen after the
		// box was checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		screen(shop, "lists-j8-filtergrid");
		click(goods.getView(), "数码");
		// Only the one good in 数码 stays after the category tap.
		waitUntil("goods of one category", () -> gv.getAdapter().getCount() == 1);
		assertEquals("蓝牙耳机", ((ContentItem) gv.getAdapter().getItem(0)).getTitle());
		// Picking a category hides the filter view again.
		assertEquals(View.GONE, goods.getView().findViewById(R.id.id_content_fragment_filtergrid_filterview).getVisibility());
	}

	@Test
	public void foodListIsFilteredByAreaAndSortedByDistanceFromThePosition() {
		System.setProperty("amap.location", "30.2500,120.1000"); // by the west-town place
		// The finally block clears the location property, so later tests get no fixed position.
		try {
			SubMainActivity food = section("美食");
			FilterListContentFragment list = (FilterListContentFragment) pages(food).get(0);
			ListView lv = listView(list);
			// All 3 places are listed before any filter is applied.
			waitUntil("all places", () -> rows(lv) == 3);
			screen(food, "lists-j9-food");
			assertEquals(Arrays.asList("西城小馆", "老街面馆", "江边海鲜"), titles(list.getListItems())); // nearest first
			assertEquals(ContentItemImageAndTextView4.class, rowClass(lv));
			// opened again by the river, the places come sorted from there, not from the first position
			System.setProperty("amap.location", "30.2801,120.1620");
			// The new position is asked for and waited on before the relaunch, so the reopened
			// section sorts from the river and not from the old position.
			GetGPS.getInstance(app()).requestLocation();
			waitUntil("new position", () -> GetGPS.getInstance(app()).getMyLatitude() == 30.2801);
			// Reopens the same section with the intent of the first screen.
			SubMainActivity again = launch(SubMainActivity.class, food.getIntent());
			waitUntil("section pages", () -> !pages(again).isEmpty());
			FilterListContentFragment fromRiver = (FilterListContentFragment) pages(again).get(0);
			// The same three places come back in the reverse order when sorted from the river.
			waitUntil("places from the river", () -> titles(fromRiver.getListItems()).equals(Arrays.asList("江边海鲜", "老街面馆", "西城小馆")));
			// The filter and list of the first screen are used from here on, not those of the
			// reopened one.
			FilterView filter = list.getView().findViewById(R.id.id_content_fragment_filterlist_filterview);
			click(filter, "全部"); // the area tab shows its default value
			ListView values = filter.findViewById(R.id.id_filter_values);
			assertTrue(values.isShown());
			values.performItemClick(null, 2, 0); // 城西
			// Only one place lies in 城西.
			waitUntil("west places", () -> rows(lv) == 1);
			assertEquals("西城小馆", list.getListItems().get(0).getTitle());
			// back closes an open filter first
			click(filter, "城西");
			// While the values list is open, the back key is taken by the fragment (true) and
			// closes the filter.
			assertTrue(list.onBackKeyDown());
			assertFalse(values.isShown());
			// 城东 has streets: their list gets room beside the values, and a street narrows the list
			click(filter, "城西");
			// Position 1 is 城东, the area that has streets.
			values.performItemClick(null, 1, 0);
			ListView streets = filter.findViewById(R.id.id_filter_subValues);
			// A width above zero shows that the street list was laid out with room, not merely
			// made visible.
			waitUntil("street list with room", () -> streets.isShown() && streets.getWidth() > 0);
			streets.performItemClick(null, 1, 0); // 东一街
			// The street pick leaves a single place.
			waitUntil("east-one places", () -> titles(list.getListItems()).equals(Arrays.asList("老街面馆")));
		} finally {
			System.clearProperty("amap.location");
		}
	}

	@Test
	public void specialTopicShowsItsTagsAndOpensTheirItems() {
		SubMainActivity sub = section("新闻");
		ViewPager pager = sub.findViewById(R.id.pager);
		// Tab 3 is the topic list.
		pager.setCurrentItem(3);
		ListView lv = listView(pages(sub).get(3));
		waitUntil("topics", () -> rows(lv) > 0);
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		SpecialSummaryActivity topic = follow(sub, SpecialSummaryActivity.class);
		// Waits for the topic title first, then for its tag items, which may show up later.
		waitUntil("topic", () -> find(topic.getWindow().getDecorView(), "城市更新专题") != null);
		waitUntil("tag items", () -> find(topic.getWindow().getDecorView(), "老旧小区加装电梯工作启动") != null);
		screen(topic, "lists-j16-topic");
		List<String> t = texts(topic.getWindow().getDecorView());
		// The message is the full text list, so a failure shows everything on screen.
		assertTrue(t.toString(), t.contains("要闻") && t.contains("图片") && t.contains("春日花海"));
		// A picture item in the topic opens the image screen, and a news item opens the article
		// screen.
		clickItem(topic.getWindow().getDecorView(), "春日花海");
		follow(topic, SummaryImageActivity.class);
		clickItem(topic.getWindow().getDecorView(), "老旧小区加装电梯工作启动");
		follow(topic, SummaryNewsActivity1.class);
	}

	@Test
	public void homeSearchFiltersByTypeAndDayAndPages() {
		MainActivity main = mainFromStart();
		// The search bar has to exist and be shown before the tap.
		waitUntil("search bar", () -> main.findViewById(R.id.ll_search) != null && main.findViewById(R.id.ll_search).isShown());
		main.findViewById(R.id.ll_search).performClick();
		SearchAllActivity search = follow(main, SearchAllActivity.class);
		PullToRefreshListView ptr = search.findViewById(R.id.lv_ptr);
		ListView lv = ptr.getRefreshableView();
		// the empty keyword the screen opens with finds everything, a page at a time
		waitUntil("first page", () -> rows(lv) == 15);
		// Same callbacks as scrollToEnd: the last three positions are visible, then the scroll
		// goes idle, which asks for the next page.
		ptr.onScroll(lv, lv.getCount() - 3, 3, lv.getCount());
		ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Two full pages of 15.
		waitUntil("second page", () -> rows(lv) == 30);
		((android.widget.EditText) search.findViewById(R.id.et_search)).setText("城市");
		search.findViewById(R.id.iv_search).performClick();
		// A new keyword starts again from the first page.
		waitUntil("keyword results", () -> rows(lv) == 15);
		((android.widget.RadioButton) search.findViewById(R.id.rb_type_video)).setChecked(true);
		// The video type narrows the keyword results to 4 rows.
		waitUntil("videos only", () -> rows(lv) == 4);
		screen(search, "lists-j17-search");
		for (int i = 0; i < rows(lv); i++)
			assertEquals("player", ((ContentItem) lv.getAdapter().getItem(i + lv.getHeaderViewsCount())).getTargetView().getType());
		// The filter button shows the date choices.
		search.findViewById(R.id.tv_filter).performClick();
		assertTrue(search.findViewById(R.id.rg_search_date).isShown());
		// since yesterday's midnight: the videos of 3 and 4 hours ago, and those of 30 and 40 hours ago as the day goes on
		int hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
		// A video 30 hours ago falls after yesterday's midnight only from 06:00 on (30 − 24 = 6),
		// and one 40 hours ago only from 16:00 on; e.g. at 10:00 the count is 2 + 1 + 0 = 3, at
		// 17:00 it is 4, and at 03:00 it is 2.
		int since = 2 + (hour >= 6 ? 1 : 0) + (hour >= 16 ? 1 : 0);
		((android.widget.RadioButton) search.findViewById(R.id.rb_date_yesterday)).setChecked(true);
		waitUntil("videos since yesterday", () -> rows(lv) == since);
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		follow(search, VodSingleSummaryActivity.class);
	}

	@Test
	public void webItemCountsTheClickSharesAndGoesBackInsideThePage() {
		SubMainActivity sub = section("新闻");
		ListContentFragment list = (ListContentFragment) pages(sub).get(0);
		ListView lv = listView(list);
		waitUntil("first page", () -> rows(lv) == 15);
		// w ends as the index of the last item whose target type is "web"; the tap adds the header
		// count to it.
		int w = -1;
		for (int i = 0; i < list.getListItems().size(); i++)
			if ("web".equals(list.getListItems().get(i).getTargetView().getType())) w = i;
		lv.performItemClick(null, w + lv.getHeaderViewsCount(), 0);
		WebViewActivity web = follow(sub, WebViewActivity.class);
		// StubServer records each "link" request, so a record shows that the tap was counted.
		waitUntil("click counted", () -> !StubServer.records("link").isEmpty());
		// The newest record carries the web item's id, w1.
		assertEquals("w1", StubServer.records("link").get(StubServer.records("link").size() - 1).get("id"));
		WebView view = web.findViewById(R.id.id_content_webview_view);
		String page = shadowOf(view).getLastLoadedUrl();
		assertTrue(page, page.endsWith("/page/guide.html"));
		shadowOf(view).pushEntryToHistory(page); // the engine keeps what it loaded
		screen(web, "lists-j18-web");
		// a link inside the page opens in it; a share:// link opens the share sheet
		WebViewClient client = shadowOf(view).getWebViewClient();
		// A link inside the page is taken by the client (true) and loaded into the same view.
		assertTrue(client.shouldOverrideUrlLoading(view, page + "#more"));
		assertEquals(page + "#more", shadowOf(view).getLastLoadedUrl());
		// A second history entry lets the first back press below go back inside the page.
		shadowOf(view).pushEntryToHistory(page + "#more");
		client.shouldOverrideUrlLoading(view, "share://" + java.net.URLEncoder.encode(page + "?title=指南&text=便民&image=", java.nio.charset.StandardCharsets.UTF_8));
		android.app.AlertDialog sheet = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		sheet.dismiss();
		// the share icon counts a share and opens the sheet for the page
		int counted = StubServer.records("link").size();
		web.findViewById(R.id.iv_actionbar_right).performClick();
		waitUntil("share counted", () -> StubServer.records("link").size() == counted + 1);
		// The share icon's record carries fromFlag "share".
		assertEquals("share", StubServer.records("link").get(counted).get("fromFlag"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		// With two history entries, the first back goes back in the page; the second finishes the
		// screen.
		web.onBackPressed();
		assertFalse(web.isFinishing());
		web.onBackPressed();
		assertTrue(web.isFinishing());
	}


	@Test
	public void aCategoryTheServerLacksShowsNoData() {
		// Builds a native category target whose id the server does not know and passes it as
		// "INTENT_KEY_PARAM".
		mainFromStart(); // the config is loaded
		MenuTargetView target = new MenuTargetView();
		target.setTitle("无此栏目");
		target.setType("native");
		target.setFlavor("category");
		Params params = new Params();
		params.setId("nosuch");
		target.setParams(params);
		SubMainActivity sub = launch(SubMainActivity.class, new Intent(app(), SubMainActivity.class).putExtra("INTENT_KEY_PARAM", target));
		// The no-data view sits inside the loading view of the section screen.
		waitUntil("no data", () -> sub.findViewById(R.id.id_main_laoding_view).findViewById(R.id.id_loading_nodata).isShown());
		// No pages are made for a category without data.
		assertTrue(pages(sub).isEmpty());
	}

	@Test
	public void aFailedPageStopsPagingUntilARefresh() throws Exception {
		SubMainActivity sub = section("新闻");
		ListContentFragment list = (ListContentFragment) pages(sub).get(0);
		ListView lv = listView(list);
		waitUntil("first page", () -> rows(lv) == 15);
		// With the server stopped, the next-page request fails.
		StubServer.stop();
		try {
			scrollToEnd(list);
			// The toast's own view holds its text in child 1 of its layout.
			waitUntil("error toast", () -> ShadowToast.getLatestToast() != null
					&& "网络错误".equals(((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(1)).getText().toString()));
			// A failed page turns paging off.
			assertFalse(list.hasMoreData());
		} finally {
			// The server is started again even when an assertion above fails, so later tests still
			// have it.
			StubServer.start();
		}
		// Paging stays off after the server is back: a scroll loads nothing, and the rows stay at
		// 15.
		scrollToEnd(list);
		settle(500);
		assertEquals(15, rows(lv));
		// The refresh replaces the items list, so a changed reference shows that it ran.
		Object before = list.getListItems();
		pull(list.getView().findViewById(R.id.id_content_listview));
		waitUntil("refreshed", () -> list.getListItems() != before);
		assertTrue(list.hasMoreData());
		scrollToEnd(list);
		// After the refresh, paging works again and the second page arrives.
		waitUntil("second page", () -> rows(lv) == 22);
	}

	@Test
	public void aSearchWithoutHitsShowsNoData() {
		MainActivity main = mainFromStart();
		waitUntil("search bar", () -> main.findViewById(R.id.ll_search) != null && main.findViewById(R.id.ll_search).isShown());
		main.findViewById(R.id.ll_search).performClick();
		SearchAllActivity search = follow(main, SearchAllActivity.class);
		((android.widget.EditText) search.findViewById(R.id.et_search)).setText("无此关键词");
		search.findViewById(R.id.iv_search).performClick();
		// A keyword with no results shows the no-data view inside the search screen's loading
		// view.
		waitUntil("no data", () -> search.findViewById(R.id.loading_view).findViewById(R.id.id_loading_nodata).isShown());
	}


	@Test
	public void pollAndHouseSectionsChooseTheirTemplatesToo() {
		MainActivity main = mainFromStart();
		// 投票 is reached here from the home menu, not from the find tab.
		waitUntil("home menu", () -> find(main.getWindow().getDecorView(), "投票") != null);
		click(main.getWindow().getDecorView(), "投票");
		SubMainActivity polls = follow(main, SubMainActivity.class);
		waitUntil("poll pages", () -> pages(polls).size() == 2);
		// The two poll tabs use the poll template and the second news template.
		assertRowViews(polls, ContentItemPolling.class, ContentItem_news_2.class);
		ListView lv = listView(pages(polls).get(1));
		// A row of the second tab opens a poll.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		follow(polls, PollingSummaryActivity.class);
		// The house section is reached from the find tab of the same main screen.
		main.findViewById(R.id.fl_tab_3).performClick();
		waitUntil("find menus", () -> find(main.getWindow().getDecorView(), "房产") != null);
		clickItem(main.getWindow().getDecorView(), "房产");
		SubMainActivity house = follow(main, SubMainActivity.class);
		waitUntil("house pages", () -> pages(house).size() == 2);
		// Both house tabs use their own image-and-text templates.
		assertRowViews(house, ContentItemImageAndTextView10.class, ContentItemImageAndTextView11.class);
	}

	// ---------------------------------------------------------------- helpers

	private static void assertRowViews(SubMainActivity sub, Class<?>... views) {
		// Switches to each tab in turn, waits for rows, and compares the class of a fresh
		// first-row view with the expected class for that tab.
		ViewPager pager = sub.findViewById(R.id.pager);
		for (int i = 0; i < views.length; i++) {
			pager.setCurrentItem(i);
			ListView lv = listView(pages(sub).get(i));
			waitUntil("rows of tab " + i, () -> rows(lv) > 0);
			assertEquals(views[i], rowClass(lv));
		}
	}

	private static SubMainActivity section(String menu) {
		// Starts from the app's start, taps the named home menu, and waits until the section has
		// pages.
		MainActivity main = mainFromStart();
		waitUntil("home menu", () -> find(main.getWindow().getDecorView(), menu) != null);
		click(main.getWindow().getDecorView(), menu);
		SubMainActivity sub = follow(main, SubMainActivity.class);
		waitUntil("section pages", () -> !pages(sub).isEmpty());
		return sub;
	}

	private static List<Fragment> pages(SubMainActivity sub) {
		ViewPager pager = sub.findViewById(R.id.pager);
		List<Fragment> out = new ArrayList<>();
		// Pages are asked of the adapter by index, in tab order.
		android.support.v4.app.FragmentPagerAdapter a = (android.support.v4.app.FragmentPagerAdapter) pager.getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			out.add(a.getItem(i));
		return out;
	}

	private static List<String> titles(SubMainActivity sub) {
		ViewPager pager = sub.findViewById(R.id.pager);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < pager.getAdapter().getCount(); i++)
			out.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
		return out;
	}

	private static ListView listView(Fragment f) {
		// The fragment's view may not exist yet, so this waits for it, then unwraps the
		// pull-to-refresh container to its inner ListView.
		waitUntil("list view", () -> f.getView() != null);
		return ((PullToRefreshListView) f.getView().findViewById(R.id.id_content_listview)).getRefreshableView();
	}

	/** Rows of the list's own adapter (headers and footer left out). */
	private static int rows(ListView lv) {
		// A ListView with headers wraps its adapter; before any adapter is set, the count is 0.
		Adapter a = lv.getAdapter();
		if (a instanceof HeaderViewListAdapter)
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		return a == null ? 0 : a.getCount();
	}

	private static GridView gridView(Fragment f) {
		// Same as listView, for the pull-to-refresh grid.
		waitUntil("grid view", () -> f.getView() != null);
		return ((PullToRefreshGridView) f.getView().findViewById(R.id.id_content_gridview)).getRefreshableView();
	}

	private static List<String> titles(List<ContentItem> items) {
		List<String> out = new ArrayList<>();
		for (ContentItem it : items)
			out.add(it.getTitle());
		return out;
	}

	/** Taps the row of a list or grid that shows the text. */
	private static void clickItem(View root, String text) {
		// Climbs from the view showing the text to the direct child of the AdapterView, which is
		// the row, then taps it at its position and id; a missing text fails the assertion.
		View v = find(root, text);
		assertNotNull(text, v);
		while (!(v.getParent() instanceof AdapterView))
			v = (View) v.getParent();
		AdapterView<?> list = (AdapterView<?>) v.getParent();
		int pos = list.getPositionForView(v);
		list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
	}

	private static Class<?> rowClass(ListView lv) {
		// Expects the header-wrapped adapter and builds a fresh view for data position 0.
		Adapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		return a.getView(0, null, lv).getClass();
	}

	/** What a fling to the list's bottom tells the pull-to-refresh list. */
	private static void scrollToEnd(Fragment f) {
		PullToRefreshListView ptr = f.getView().findViewById(R.id.id_content_listview);
		ListView lv = ptr.getRefreshableView();
		// First visible position count − 3 (never below 0), three visible, total count: the last
		// item is in view; e.g. 17 entries give first visible 14.
		ptr.onScroll(lv, Math.max(0, lv.getCount() - 3), 3, lv.getCount());
		ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** What a pull released past the header tells the list (as PullToRefreshBase does on ACTION_UP). */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void pull(View ptr) {
		try {
			// Reads the widget's private refresh listener by reflection and calls onRefresh, as a
			// released pull does; a reflection failure becomes an AssertionError.
			java.lang.reflect.Field f = com.handmark.pulltorefresh.library.PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
			f.setAccessible(true);
			((com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener) f.get(ptr)).onRefresh((com.handmark.pulltorefresh.library.PullToRefreshBase) ptr);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps the shown text: the nearest clickable view around it. */
	private static void click(View root, String text) {
		View v = find(root, text);
		assertNotNull(text, v);
		// Climbs to the first clickable view; when no ancestor takes clicks, the topmost view is
		// clicked.
		while (!v.isClickable() && v.getParent() instanceof View)
			v = (View) v.getParent();
		v.performClick();
	}
}
