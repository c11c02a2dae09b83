/*
 * Static hooks for click-like callbacks (views, dialog buttons, list and spinner items, menu
 * items, expandable list groups and children) all pass the clicked view to click. In normal mode
 * click builds a click hit from AlnoniaWebDissector state and a ViewElement describing the view,
 * queues it on the dissector's HitSender and also hands the element to the SDK's trackElement.
 * When isCircle is set, click instead captures screenshots and opens the codeless configuration
 * dialog. Every hook catches any Exception and returns false. activity must be set before circle
 * mode is used, because showWebView reads it.
 */
package com.alnonia.tracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import java.util.ArrayList;

import org.json.JSONObject;

public class AlnoniaCodeless {
    /**
     * Window source for screenshots and context for the configuration dialog in circle mode; it is
     * separate from the dissector's activity used for hits.
     */
    static Activity activity;
    static boolean isCircle;

    /**
     * Returns true only after the dialog has been shown in circle mode; a click that is reported,
     * skipped because tracking is off, skipped as a repeat, or that throws, returns false.
     */
    private static boolean click(View view) {
        try {
            if (isCircle) {
                showWebView(view);
                return true;
            }
            AlnoniaWebDissector alnoniaWebDissector = AlnoniaWebDissector.getInstance();
            // ignore repeated clicks on the same view within 50 ms
            if (!alnoniaWebDissector.clickTracking || (alnoniaWebDissector.lastClickedView != null && alnoniaWebDissector.lastClickedView == view && System.currentTimeMillis() - alnoniaWebDissector.lastClickTime < 50)) {
                return false;
            }
            // The last-click state is recorded before the hit is built, so a second click on the
            // same view within 50 ms is still skipped even if building this hit throws.
            alnoniaWebDissector.lastClickedView = view;
            alnoniaWebDissector.lastClickTime = System.currentTimeMillis();
            ViewElement viewElement = new ViewElement(view);
            ArrayList<Pair> params = alnoniaWebDissector.paramsFor("ub");
            params.add(new Pair("ubtype", "click"));
            params.add(new Pair("tgcg", "1"));
            params.add(new Pair("tgpth", viewElement.path));
            params.add(new Pair("tgtag", viewElement.tag));
            params.add(new Pair("tgtxt", viewElement.text));
            params.add(new Pair("tgidx", viewElement.index));
            params.add(new Pair("gsscr", DeviceInfo.screenSize(alnoniaWebDissector.context)));
            params.add(new Pair("gsmcurl", alnoniaWebDissector.pageUrl(alnoniaWebDissector.activity)));
            params.add(new Pair("pvid", alnoniaWebDissector.pageViewId));
            // The hit time is parsed from the value of the sixth pair (index 5) in the list from
            // paramsFor, which must be a decimal long; otherwise the NumberFormatException is
            // caught before enqueue runs, so nothing is queued or passed to trackElement.
            alnoniaWebDissector.hitSender.enqueue(TrackerSdk.QueryEncoder.encode(params), Long.parseLong((String) params.get(5).second));
            TrackerSdk.SdkHolder.instance.trackElement(alnoniaWebDissector.activity, viewElement);
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean trackOnClick(View view) {
        try {
            // Matching is by simple class name only, so a class with either name in any package is
            // skipped, while a subclass with another name is tracked.
            if (view.getClass().getSimpleName().equals("CircleView") || view.getClass().getSimpleName().equals("AlnoniaButton")) {
                return false;
            }
            return click(view);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean trackOnClick(DialogInterface dialogInterface, int which) {
        try {
            // A DialogInterface that is not an AlertDialog throws ClassCastException, which is
            // caught and yields false.
            return click(((AlertDialog) dialogInterface).getButton(which));
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean trackOnItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            return click(view);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean trackOnItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // Only selections in a Spinner count as clicks; any other AdapterView, or null,
            // returns false.
            if (adapterView == null || !(adapterView instanceof Spinner)) {
                return false;
            }
            return click(view);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean trackOnMenuItemClick(MenuItem menuItem) {
        try {
            // The tracked view is the menu item's action view, not the item itself.
            return click(menuItem.getActionView());
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean trackOnOptionsItemSelected(MenuItem menuItem) {
        try {
            return click(menuItem.getActionView());
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean trackOnGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        try {
            return click(view);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean trackOnChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        try {
            return click(view);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Captures the decor view's drawing cache and draws a translucent blue box over the clicked
     * view's on-screen bounds. Both the highlighted full image and an unhighlighted crop of the
     * view go into the shared CodelessScreenshots as base64. It then opens the dialog with "data="
     * plus the URL-encoded element JSON, followed by "&" and the session params.
     */
    private static void showWebView(View view) {
        ViewElement viewElement = new ViewElement(view);
        JSONObject elementJson = viewElement.toJson();
        CodelessScreenshots screenshots = CodelessScreenshots.ScreenshotHolder.instance;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        View decorView = activity.getWindow().getDecorView();
        // Destroying the cache and toggling it off and on forces buildDrawingCache to capture the
        // current screen rather than an earlier one.
        decorView.destroyDrawingCache();
        decorView.setDrawingCacheEnabled(false);
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        Bitmap windowBitmap = Bitmap.createBitmap(decorView.getDrawingCache());
        // The copy is made mutable so the Canvas can draw on it.
        Bitmap highlighted = windowBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(highlighted);
        // highlight the clicked element on the full screenshot
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.FILL);
        // An alpha of 40 out of 255 gives about 16% opacity, so the element stays visible under
        // the box.
        paint.setAlpha(40);
        paint.setStrokeWidth(2.0f);
        canvas.drawRect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight(), paint);
        screenshots.viewImage = CodelessScreenshots.encodeToBase64(highlighted);
        // The view's screen coordinates are used as offsets into the cache. If the rectangle runs
        // past the bitmap, createBitmap throws, click's catch returns false, and no dialog is
        // shown.
        screenshots.elementImage = CodelessScreenshots.encodeToBase64(Bitmap.createBitmap(decorView.getDrawingCache(), location[0], location[1], view.getWidth(), view.getHeight()));
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("data=");
        stringBuilder.append(Uri.encode(elementJson.toString()));
        stringBuilder.append("&");
        stringBuilder.append(TrackerSdk.SdkHolder.instance.sessionParams());
        new CodelessConfigurationDialog(activity, stringBuilder.toString()).show();
    }
}
