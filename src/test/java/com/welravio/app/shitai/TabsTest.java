/*
 * Robolectric UI tests for the main screen's home, fusion-media and find tabs. Each test opens
 * MainActivity, switches tab where needed and polls with waitUntil until the tab's content has
 * arrived. It then saves a screenshot, taps an entry and uses follow to check which screen or
 * fragment opens. clickText taps a label by its shown text rather than by a view id.
 */
package com.welravio.app.shitai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welravio.app.shitai.activity.MainActivity;
import com.welravio.app.shitai.activity.SearchAllActivity;
import com.welravio.app.shitai.activity.SubMainActivity;
import com.welravio.app.shitai.activity.news.SummaryNewsActivity1;
import com.welravio.app.shitai.fragment.LiveFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J3 home tab, J4 fusion-media tab, J5 find tab: filled from the server, each tap opens its screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabsTest extends AppTestBase {

	@Test
	public void homeTabRowsLiveTileAndSearchOpenTheirScreens() {
		MainActivity main = mainFromStart();
		ListView rows = main.findViewById(R.id.fragment_index_list);
		// Both checks are needed because the adapter can be set before its data comes, and
		// getChildAt(0) below is null until at least one row exists.
		waitUntil("recommend rows", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		TextView liveTile = main.findViewById(R.id.tv_left);
		waitUntil("live tiles", () -> "电视直播".equals(liveTile.getText().toString()));
		screen(main, "tabs-home");
		assertTrue(texts(rows).contains("老旧小区加装电梯工作启动"));

		rows.performItemClick(rows.getChildAt(0), 0, 0);
		// The first row must be the item with id n3, which reaches the news screen as an intent
		// extra under Constants.INTENT_KEY_PARAM_ID.
		assertEquals("n3", follow(main, SummaryNewsActivity1.class).getIntent().getStringExtra(Constants.INTENT_KEY_PARAM_ID));
		main.findViewById(R.id.iv_left).performClick();
		follow(main, LiveFragment.class);
		main.findViewById(R.id.ll_search).performClick();
		follow(main, SearchAllActivity.class);
	}

	@Test
	public void fusionMediaGridOpensLiveTv() {
		MainActivity main = launch(MainActivity.class, new Intent());
		main.findViewById(R.id.fl_tab_2).performClick();
		// The wait searches the whole window for the label, the same way clickText later finds the
		// view to tap.
		waitUntil("fusion grid", () -> find(main.getWindow().getDecorView(), "电视") != null);
		screen(main, "tabs-fusion");
		clickText(main, "电视");
		follow(main, LiveFragment.class);
	}

	@Test
	public void findTabMenuOpensSection() {
		MainActivity main = launch(MainActivity.class, new Intent());
		main.findViewById(R.id.fl_tab_3).performClick();
		waitUntil("find menus", () -> find(main.getWindow().getDecorView(), "美食") != null);
		clickText(main, "美食");
		SubMainActivity section = follow(main, SubMainActivity.class);
		screen(section, "tabs-find-section");
	}

	/** Clicks the shown text as a finger would: on its nearest clickable parent (or the list row it sits in). */
	static void clickText(Activity a, String text) {
		// A null here skips the loop and ends in the AssertionError below.
		View v = find(a.getWindow().getDecorView(), text);
		while (v != null) {
			// A list row is clicked through its AdapterView so that the list's item-click listener
			// fires, as a real tap on a row would. Calling performClick on the row itself would
			// not reach that listener.
			if (v.getParent() instanceof android.widget.AdapterView) {
				android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
				int pos = list.getPositionForView(v);
				list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
				return;
			}
			if (v.isClickable()) {
				v.performClick();
				return;
			}
			// The root view's parent is not a View, so the climb ends there with null.
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		throw new AssertionError("nothing clickable shows " + text);
	}

}
