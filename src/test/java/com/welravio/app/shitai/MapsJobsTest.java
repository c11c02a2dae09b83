/*
 * Drives the bus and traffic sections of the app under Robolectric, in each case by launching
 * MainActivity, opening its find tab, tapping a section's grid item and setting up the
 * SubMainActivity that the tap starts. Each test then works one fragment page of that section and
 * follows the activities it starts. The device position comes from the AMapLocationClient.SETTING
 * system property, which some tests set before opening a section and clearLocation removes after
 * every test. The first group walks the full journeys; the second group checks empty input,
 * not-found and no-fix branches, mostly by reading the text of the latest custom toast through
 * toast().
 */
package com.welravio.app.shitai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.app.AlertDialog;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.welravio.app.shitai.activity.GeocoderActivity;
import com.welravio.app.shitai.activity.MainActivity;
import com.welravio.app.shitai.activity.route.RouteActivity;
import com.welravio.app.shitai.api.GetGPS;
import com.welravio.app.shitai.fragment.BusChangeFragment;
import com.welravio.app.shitai.fragment.BusLinesFragment;
import com.welravio.app.shitai.fragment.LineContentFragment;
import com.welravio.app.shitai.fragment.RouteContentFragment;
import com.welravio.app.shitai.route.BusLineListActivity;
import com.welravio.app.shitai.route.BusRouteMapActivity;
import com.welravio.app.shitai.activity.SubMainActivity;
import com.welravio.app.shitai.fragment.BusNearbyFragment;
import com.welravio.app.shitai.fragment.MainFindFragment;
import com.welravio.app.shitai.route.RouteNewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** J42-J47: maps and transport over the AMap stand-ins, reached from the find tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapsJobsTest extends AppTestBase {

	/**
	 * Runs after every test, passed or failed, because system properties are JVM-wide and a
	 * position set by one test would otherwise still be there for the next.
	 */
	@After
	public void clearLocation() {
		System.clearProperty(AMapLocationClient.SETTING);
	}

	@Test
	public void j42NearbyStopsNearestFirstAndTapOpensRoute() {
		// The value is "latitude,longitude", and it is set before the section opens so it is
		// already in place when the nearby page first asks for a position.
		System.setProperty(AMapLocationClient.SETTING, "32.4548,118.4372"); // at 县政府
		SubMainActivity sub = section("公交");
		BusNearbyFragment nearby = page(sub, BusNearbyFragment.class);
		ListView list = nearby.getView().findViewById(R.id.lv_bus_nearby);
		// The adapter stays null until results arrive, so the null check must come first or the
		// count call would throw while waiting.
		waitUntil("nearby stops", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		screen(sub, "MapsJobsTest-42-nearby");
		PoiItem first = (PoiItem) list.getAdapter().getItem(0);
		assertEquals("县政府", first.getTitle());
		// Each stop's distance must be at least the one before it, so the list is in ascending
		// order; with a single stop the loop body never runs.
		for (int i = 1; i < list.getAdapter().getCount(); i++)
			assertTrue(((PoiItem) list.getAdapter().getItem(i)).getDistance() >= ((PoiItem) list.getAdapter().getItem(i - 1)).getDistance());
		// Row 1 rather than row 0 is tapped so that the end point check below proves the route
		// goes to the tapped stop and not simply to the nearest one.
		click(list, 1);
		RouteNewActivity route = follow(sub, RouteNewActivity.class);
		LatLonPoint end = route.getIntent().getParcelableExtra("INTENT_KEY_MAP_END");
		// The tolerance of 1e-9 makes this an exact match in practice, since the same coordinate
		// only passes through the intent.
		assertEquals(((PoiItem) list.getAdapter().getItem(1)).getLatLonPoint().getLatitude(), end.getLatitude(), 1e-9);
		ListView ways = route.findViewById(R.id.lv_route);
		waitUntil("ways", () -> ways.getAdapter().getCount() > 0);
		screen(route, "MapsJobsTest-42-route");
	}

	@Test
	public void j43LineNameListsLinesAndTapShowsItsStops() {
		SubMainActivity sub = section("公交");
		BusLinesFragment lines = page(sub, BusLinesFragment.class);
		View v = lines.getView();
		((EditText) v.findViewById(R.id.ed_bus_line)).setText("2路");
		// Searches for the line name typed just above; exactly one matching line is expected.
		v.findViewById(R.id.bt_bus_line).performClick();
		ListView list = v.findViewById(R.id.list_view_bus_line);
		waitUntil("lines", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		click(list, 0);
		BusLineListActivity line = follow(sub, BusLineListActivity.class);
		screen(line, "MapsJobsTest-43-line");
		assertEquals("实验中学 - 开发区", ((TextView) line.findViewById(R.id.tv_bus_line_ends)).getText().toString());
		ListView stops = line.findViewById(R.id.lv_bus_line_stations);
		// Stop rows are ready-made strings carrying a 1-based number, so the item at index 2 reads
		// "3. …".
		assertEquals(5, stops.getAdapter().getCount());
		assertEquals("3. 新安路口", stops.getAdapter().getItem(2));
	}

	@Test
	public void j44MyPositionToPlaceListsWaysAndTapShowsTheMap() {
		System.setProperty(AMapLocationClient.SETTING, "32.4466,118.4291"); // by 汽车站
		SubMainActivity sub = section("公交");
		// The nearby page is opened only to obtain a fix. The transfer search below starts from
		// 我的位置, so GetGPS must already report a position before the tab is switched.
		page(sub, BusNearbyFragment.class);
		waitUntil("a fix", () -> GetGPS.getInstance(sub).isAlreadyPositioned());
		tab(sub, "换乘");
		BusChangeFragment change = page(sub, BusChangeFragment.class);
		View v = change.getView();
		((EditText) v.findViewById(R.id.ed_bus_change_begin)).setText("我的位置");
		((EditText) v.findViewById(R.id.ed_bus_change_end)).setText("体育馆");
		v.findViewById(R.id.bt_bus_change_search).performClick();
		ListView list = v.findViewById(R.id.list_view_bus_change);
		waitUntil("ways", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		screen(sub, "MapsJobsTest-44-ways");
		assertTrue(texts(list).contains("1路"));
		click(list, 0);
		BusRouteMapActivity map = follow(sub, BusRouteMapActivity.class);
		LatLonPoint start = map.getIntent().getParcelableExtra("INTENT_KEY_MAP_START");
		assertEquals(32.4465, start.getLatitude(), 1e-9); // 汽车站, the stop nearest the position
		screen(map, "MapsJobsTest-44-map");
		ListView steps = map.findViewById(R.id.lv_route_steps);
		assertTrue(steps.getAdapter().getCount() > 0);
	}

	@Test
	public void j45RouteKeptInHistorySwapDeleteAndClear() {
		// The controller is kept, not only the activity, so the section can be paused, stopped and
		// destroyed later to prove the history survives it.
		ActivityController<SubMainActivity> ctl = sectionController("交通");
		SubMainActivity sub = ctl.get();
		RouteContentFragment route = page(sub, RouteContentFragment.class);
		View v = route.getView();
		EditText start = v.findViewById(R.id.content_route_et_start), stop = v.findViewById(R.id.content_route_et_stop);
		start.setText("县人民医院");
		stop.setText("实验中学");
		v.findViewById(R.id.content_route_bt_find).performClick();
		RouteActivity map = follow(sub, RouteActivity.class);
		ListView ways = map.findViewById(R.id.lv_route);
		waitUntil("ways", () -> ways.getAdapter().getCount() > 0);
		screen(map, "MapsJobsTest-45-route");
		// The same fragment view v is reused for the second search, because SubMainActivity stays
		// alive while RouteActivity is in front.
		start.setText("汽车客运站");
		stop.setText("体育馆");
		v.findViewById(R.id.content_route_bt_find).performClick();
		follow(sub, RouteActivity.class);
		ListView history = v.findViewById(R.id.content_route_listview);
		// Both searches are in the history, one entry for each distinct pair.
		assertEquals(2, history.getAdapter().getCount());
		// kept: the section closed and opened again shows both
		ctl.pause().stop().destroy();
		// A new MainActivity and a new section are built. The old activity and its views are
		// destroyed, so the two entries must come from something that outlives them.
		sub = section("交通");
		v = page(sub, RouteContentFragment.class).getView();
		history = v.findViewById(R.id.content_route_listview);
		screen(sub, "MapsJobsTest-45-history");
		// Entries are kept in the order they were searched, oldest at index 0, and formatted as
		// "start → stop".
		assertEquals("县人民医院 → 实验中学", history.getAdapter().getItem(0));
		assertEquals("汽车客运站 → 体育馆", history.getAdapter().getItem(1));
		// a tap fills both fields, swap exchanges them
		click(history, 0);
		// The fields are looked up again in the new view, because start and stop still point at
		// the destroyed activity's views.
		start = v.findViewById(R.id.content_route_et_start);
		stop = v.findViewById(R.id.content_route_et_stop);
		v.findViewById(R.id.content_route_bt_change).performClick();
		// Tapping entry 0 filled start with 县人民医院 and stop with 实验中学, so after the swap they read
		// the other way round.
		assertEquals("实验中学", start.getText().toString());
		assertEquals("县人民医院", stop.getText().toString());
		// a long press deletes one
		history.getOnItemLongClickListener().onItemLongClick(history, null, 0, 0);
		// The listener was called directly with a null view and id 0, so only the position picks
		// the entry to drop, and the later route moves up to index 0.
		assertEquals(1, history.getAdapter().getCount());
		assertEquals("汽车客运站 → 体育馆", history.getAdapter().getItem(0));
		// clear asks first
		v.findViewById(R.id.content_route_bt_clean).performClick();
		// Clear does not empty the list at once; it shows an AlertDialog, and only its positive
		// button does the clearing.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles the main looper so any work posted by the dialog's button has run before the count
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, history.getAdapter().getCount());
	}

	@Test
	public void j46LineByTextShowsItsStopsFromTheServer() {
		SubMainActivity sub = section("交通");
		tab(sub, "线路");
		View v = page(sub, LineContentFragment.class).getView();
		((EditText) v.findViewById(R.id.content_line_et)).setText("3路");
		v.findViewById(R.id.content_line_bt_find).performClick();
		TextView content = v.findViewById(R.id.content_line_tv_content);
		waitUntil("line", () -> content.getText().length() > 0);
		screen(sub, "MapsJobsTest-46-line");
		// The result text starts with the line name, a blank line, then the stops joined by
		// dashes.
		assertTrue(content.getText().toString().startsWith("3路\n\n汽车站—县医院—新安路口—城东市场"));
	}

	@Test
	public void j47GeocoderShowsTheAddressNearThePoint() {
		// The coordinates are passed as strings under the extras "latitude" and "longitude".
		Intent intent = new Intent(app(), GeocoderActivity.class);
		intent.putExtra("latitude", "32.4601");
		intent.putExtra("longitude", "118.4406");
		GeocoderActivity geo = launch(GeocoderActivity.class, intent);
		// The address is shown only as a toast, so the test waits for that exact toast text.
		waitUntil("address", () -> "安徽省滁州市来安县体育馆站附近".equals(toast()));
		screen(geo, "MapsJobsTest-47-geocoder");
	}

	// --- rules, branches and error paths ---

	@Test
	public void nearbyWithoutAFixShowsTheErrorState() {
		// "none" means no fix can be obtained.
		System.setProperty(AMapLocationClient.SETTING, "none");
		SubMainActivity sub = section("公交");
		View v = page(sub, BusNearbyFragment.class).getView();
		waitUntil("location failure", () -> sub.getString(R.string.location_failure).equals(toast()));
		assertEquals(View.VISIBLE, v.findViewById(R.id.id_loading_error).getVisibility());
		assertEquals("加载失败", ((TextView) v.findViewById(R.id.id_loading_error)).getText().toString());
		// With no fix the stop list never gets an adapter at all.
		assertEquals(null, ((ListView) v.findViewById(R.id.lv_bus_nearby)).getAdapter());
	}

	@Test
	public void nearbyWithNoStopWithin3000mShowsNoData() {
		System.setProperty(AMapLocationClient.SETTING, "32.5000,118.4350"); // over 4 km north of town
		SubMainActivity sub = section("公交");
		View v = page(sub, BusNearbyFragment.class).getView();
		// The position lies beyond 3000 m of every stop, so the page reports no station and shows
		// its no-data view instead of a list.
		waitUntil("no stop", () -> sub.getString(R.string.bus_not_find_station).equals(toast()));
		assertEquals(View.VISIBLE, v.findViewById(R.id.id_loading_nodata).getVisibility());
	}

	@Test
	public void lineSearchNeedsANameAndAnUnknownLineFindsNothing() {
		SubMainActivity sub = section("公交");
		View v = page(sub, BusLinesFragment.class).getView();
		// With the name field empty the click only shows a toast, and no dialog is opened.
		v.findViewById(R.id.bt_bus_line).performClick();
		assertEquals(sub.getString(R.string.bus_input_line_name), toast());
		assertEquals(null, ShadowDialog.getLatestDialog());
		shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click a frame
		((EditText) v.findViewById(R.id.ed_bus_line)).setText("99路");
		v.findViewById(R.id.bt_bus_line).performClick();
		waitUntil("not found", () -> sub.getString(R.string.bus_not_find_data).equals(toast()));
		assertEquals(null, ((ListView) v.findViewById(R.id.list_view_bus_line)).getAdapter());
		// A dialog must have been shown during the search, or this call would fail on null; by the
		// time the not-found toast appears it must no longer be showing.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void transferNeedsAStartAndAnUnknownEndIsNotFound() {
		SubMainActivity sub = section("公交");
		tab(sub, "换乘");
		View v = page(sub, BusChangeFragment.class).getView();
		((EditText) v.findViewById(R.id.ed_bus_change_end)).setText("体育馆");
		v.findViewById(R.id.bt_bus_change_search).performClick();
		// The end is filled in but the start is empty, so the start is asked for first.
		assertEquals(sub.getString(R.string.bus_input_start_point), toast());
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) v.findViewById(R.id.ed_bus_change_begin)).setText("县政府");
		((EditText) v.findViewById(R.id.ed_bus_change_end)).setText("火星基地");
		v.findViewById(R.id.bt_bus_change_search).performClick();
		waitUntil("end not found", () -> sub.getString(R.string.bus_not_find_end_point).equals(toast()));
		// Waits a while longer so that any late result would already have set an adapter on the
		// list.
		settle(200);
		assertEquals(null, ((ListView) v.findViewById(R.id.list_view_bus_change)).getAdapter());
	}

	@Test
	public void routeNeedsBothPlacesAndAnUnknownStartIsNotFound() {
		SubMainActivity sub = section("交通");
		View v = page(sub, RouteContentFragment.class).getView();
		((EditText) v.findViewById(R.id.content_route_et_start)).setText("火星基地");
		v.findViewById(R.id.content_route_bt_find).performClick();
		// Only the start is filled in, so the end is asked for and no activity is started.
		assertEquals(sub.getString(R.string.bus_input_end_point), toast());
		assertEquals(null, shadowOf(sub).getNextStartedActivity());
		((EditText) v.findViewById(R.id.content_route_et_stop)).setText("体育馆");
		v.findViewById(R.id.content_route_bt_find).performClick();
		v.findViewById(R.id.content_route_bt_find).performClick(); // the same route is kept once
		// The two identical searches produce a single history entry.
		assertEquals(1, ((ListView) v.findViewById(R.id.content_route_listview)).getAdapter().getCount());
		RouteActivity route = follow(sub, RouteActivity.class);
		// The unknown start is only found out inside RouteActivity, which then shows its no-data
		// view over an empty list.
		waitUntil("start not found", () -> route.getString(R.string.bus_not_find_start_point).equals(toast()));
		assertEquals(View.VISIBLE, route.findViewById(R.id.id_loading_nodata).getVisibility());
		assertEquals(0, ((ListView) route.findViewById(R.id.lv_route)).getAdapter().getCount());
	}

	@Test
	public void lineByTextNeedsTextAndAnUnknownLineSaysSo() {
		SubMainActivity sub = section("交通");
		tab(sub, "线路");
		View v = page(sub, LineContentFragment.class).getView();
		v.findViewById(R.id.content_line_bt_find).performClick();
		assertEquals(sub.getString(R.string.line_input), toast());
		((EditText) v.findViewById(R.id.content_line_et)).setText("99路");
		v.findViewById(R.id.content_line_bt_find).performClick();
		waitUntil("no such line", () -> sub.getString(R.string.no_this_line).equals(toast()));
		// The content view is left empty when the server has no such line.
		assertEquals("", ((TextView) v.findViewById(R.id.content_line_tv_content)).getText().toString());
	}

	@Test
	public void geocoderFarFromAnyPlaceHasNoResult() {
		Intent intent = new Intent(app(), GeocoderActivity.class);
		intent.putExtra("latitude", "39.9");
		intent.putExtra("longitude", "116.4");
		GeocoderActivity geo = launch(GeocoderActivity.class, intent);
		// The point is far from every known place, so only the no-result toast appears.
		waitUntil("no result", () -> geo.getString(R.string.no_result).equals(toast()));
	}

	// --- helpers ---

	/** MainActivity, the find tab, then the menu item with this title: its SubMainActivity. */
	private static SubMainActivity section(String title) {
		// Returns only the started activity; use sectionController when the activity has to be
		// torn down later.
		return sectionController(title).get();
	}

	/**
	 * Launches MainActivity, opens the find tab, finds the visible menu text, item-clicks its row
	 * in the grid and checks that the started intent names SubMainActivity. Robolectric records
	 * started activities without creating them, so the activity is built and set up from that
	 * intent.
	 */
	private static ActivityController<SubMainActivity> sectionController(String title) {
		MainActivity main = launch(MainActivity.class, new Intent());
		main.findViewById(R.id.fl_tab_3).performClick();
		// A one-element array lets the lambda hand its find back out, since a captured local must
		// be effectively final.
		final View[] item = new View[1];
		waitUntil("find menu " + title, () -> (item[0] = findText(main.getWindow().getDecorView(), title)) != null);
		View v = item[0];
		// Climbs from the matched text up to the grid's own row view. findText only returns texts
		// that have an AdapterView above them, so the climb always ends.
		while (!(v.getParent() instanceof AdapterView))
			v = (View) v.getParent();
		AdapterView<?> grid = (AdapterView<?>) v.getParent();
		// The grid gives the adapter position of that row, which performItemClick needs along with
		// the item id.
		int pos = grid.getPositionForView(v);
		grid.performItemClick(v, pos, grid.getItemIdAtPosition(pos));
		final Intent[] next = new Intent[1];
		// Waits for MainActivity to record the start of the next activity; getNextStartedActivity
		// also removes it from the queue.
		waitUntil("SubMainActivity started", () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(SubMainActivity.class.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(SubMainActivity.class, next[0]).setup();
	}

	/** Clicks the section's tab with this title. */
	private static void tab(SubMainActivity sub, String title) {
		final View[] t = new View[1];
		// Searches only inside tab_layout and needs an exact text match, so a label elsewhere on
		// screen with the same words is never picked.
		waitUntil("tab " + title, () -> (t[0] = textView(sub.findViewById(R.id.tab_layout), title)) != null);
		View v = t[0];
		// The label itself may have no click listener, so the search climbs to the nearest
		// ancestor that has one.
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
		// Idles the main looper so the page switch caused by the click has run before the caller
		// looks for the fragment.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first search that returns the text of the first TextView found under v, or null if
	 * there is none.
	 */
	private static String toastText(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = toastText(((ViewGroup) v).getChildAt(i));
			if (t != null) return t;
		}
		return null;
	}

	/**
	 * Depth-first search in child order that returns the first TextView whose text equals the
	 * given text exactly, or null.
	 */
	private static View textView(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = textView(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/** The text of the latest toast (ToastUtil shows a custom view). */
	private static String toast() {
		// Null when no toast has been shown yet in this test.
		if (ShadowToast.getLatestToast() == null)
			return null;
		// The toast uses a custom view, so its text is taken from the first TextView inside that
		// view rather than from the toast itself.
		return toastText(ShadowToast.getLatestToast().getView());
	}

	/**
	 * Matches only an attached, shown TextView with the exact text that has an AdapterView
	 * somewhere above it. A matching text outside any AdapterView is passed over, and the search
	 * goes on through the rest of the tree.
	 */
	private static View findText(View v, String text) {
		if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())
				&& v.getParent() != null && v.isShown())
			for (View p = v; p.getParent() instanceof View; p = (View) p.getParent())
				if (p.getParent() instanceof AdapterView) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = findText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/**
	 * Polls the fragment manager until a fragment of the requested class has a view. If several
	 * match, the last one in the manager's list wins; once one is found it is kept.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T page(SubMainActivity sub, Class<T> kind) {
		final Fragment[] f = new Fragment[1];
		waitUntil(kind.getSimpleName(), () -> {
			for (Fragment x : sub.getSupportFragmentManager().getFragments())
				if (kind.isInstance(x) && x.getView() != null) f[0] = x;
			return f[0] != null;
		});
		return (T) f[0];
	}

	private static void click(ListView list, int pos) {
		// Idles 100 ms so pending list updates have run, then builds the row with getView and no
		// recycled view. This works even when the row is not laid out on screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getItemIdAtPosition(pos));
	}
}
