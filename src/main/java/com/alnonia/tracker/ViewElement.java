package com.alnonia.tracker;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A clicked view as the tracker names it: its class path from the window root with child
 * indexes (e.g. "DecorView/LinearLayout[0]/Button[2]"), tag, text and index in its parent.
 */
final class ViewElement {
    final String path;
    final String tag;
    final String text;
    final String index;

    ViewElement(View view) {
        StringBuilder sb = new StringBuilder();
        View v = view;
        while (v != null) {
            ViewParent parent = v.getParent();
            String part = v.getClass().getSimpleName();
            if (parent instanceof ViewGroup) part += "[" + ((ViewGroup) parent).indexOfChild(v) + "]";
            sb.insert(0, sb.length() > 0 ? part + "/" : part);
            v = parent instanceof View ? (View) parent : null;
        }
        path = sb.toString();
        tag = view.getTag() != null ? String.valueOf(view.getTag()) : "";
        text = view instanceof TextView ? String.valueOf(((TextView) view).getText()) : "";
        index = view.getParent() instanceof ViewGroup ? String.valueOf(((ViewGroup) view.getParent()).indexOfChild(view)) : "0";
    }

    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("path", path).put("tag", tag).put("text", text).put("index", index);
        } catch (JSONException e) {
            // keys and values are plain strings
        }
        return json;
    }
}
