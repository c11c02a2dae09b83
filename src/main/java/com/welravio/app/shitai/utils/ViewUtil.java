/*
 * Chooses whether a SlidingTabLayout spreads its tabs evenly, depending on whether its content
 * fits the screen width. Also shows or hides the soft keyboard through InputMethodManager.
 */
package com.welravio.app.shitai.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.flyco.tablayout.SlidingTabLayout;

public class ViewUtil {

    public static void dynamicSetTabLayoutMode(SlidingTabLayout tabLayout) {
        int childSize = tabLayout.getChildCount();
        int tabWidthAll = 0;
        // Measures each direct child with unspecified specs (0, 0) to get its natural width. For
        // example, children of 400 and 500 sum to 900, which on a 1080-wide screen turns equal
        // spacing on.
        for (int i = 0; i < childSize; i++) {
            View child = tabLayout.getChildAt(i);
            child.measure(0, 0);
            tabWidthAll += child.getMeasuredWidth();
        }

        int screen = MeasureUtil.getScreenSize(tabLayout.getContext()).x;
        if (tabWidthAll <= screen) {
            tabLayout.setTabSpaceEqual(true);
        } else {
            tabLayout.setTabSpaceEqual(false);
        }
    }

    public static void showSoftKeyboard(Activity act, View view) {
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public static void hideSoftKeyboard(Activity act, View view) {
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
