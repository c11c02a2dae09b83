/*
 * Handles JPush broadcasts by action. Registration, custom messages, received notifications,
 * rich-push callbacks and connection changes are only logged, while an opened notification starts
 * a screen. For an opened notification with JSON extras, a true "apping" preference lets the type
 * field pick one of four content activities, and the id, menuId and whole parsed extras go into
 * its intent. Otherwise StartActivity is launched with the original extras and the push flag.
 * printBundle formats every extra for the log line written first.
 */
package com.welravio.app.shitai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.welravio.app.shitai.bean.channel.ChannelItem;
import com.welravio.app.shitai.activity.SummaryCommodityActivity;
import com.welravio.app.shitai.activity.diagram.SummaryImageActivity;
import com.welravio.app.shitai.activity.live.LiveSummaryActivity;
import com.welravio.app.shitai.activity.news.SummaryNewsActivity1;
import com.welravio.app.shitai.common.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 * <p/>
 * 如果不定义这个 JpushReceiver 继承 BroadcastReceiver，就不会收到各种消息了。
 */
public class JpushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("JPush", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        // Actions are compared in order, and an action that matches none of them is only logged as
        // unhandled.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d("JPush", "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            //用户点击打开了通知
            Log.d("JPush", "[MyReceiver] 用户点击打开了通知");
            String title = bundle.getString("title");
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            Log.d("DigitalCity", "title:" + title);
            Log.d("DigitalCity", "extras:" + extras);

            // Opened notifications with no extras, or exactly the empty object "{}", start
            // nothing.
            if (TextUtils.isEmpty(extras) || extras.equals("{}")) {
                return;
            }
            //是否在app内
            boolean isApping = PreferenceUtil.getInstance(context).getBoolean("apping", false);
            if (isApping) {
                Logger.d(PreferenceUtil.getInstance(context).getBoolean("apping"));
                String id = null;
                String type = null;
                String menuId = null;
                JSONObject jsonObject = null;
                // getString throws when a key is missing, so every later field keeps null. For
                // {"id":"5","type":"news"}, id and type are set, menuId stays null and the check
                // below returns.
                try {
                    jsonObject = new JSONObject(extras);
                    id = jsonObject.getString("id");
                    type = jsonObject.getString("type");
                    menuId = jsonObject.getString("menuId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // jsonObject stays null only when the extras text does not parse as a JSON object.
                if (jsonObject == null) {
                    return;
                }
                if (type == null || id == null || menuId == null) {
                    return;
                }
                Class newClass = null;
                // Matching ignores case, so "NEWS" or "News" also opens SummaryNewsActivity1. Any
                // other type returns below without starting anything.
                if (type.equalsIgnoreCase("news")) {
                    newClass = SummaryNewsActivity1.class;
                } else if (type.equalsIgnoreCase("photo")) {
                    newClass = SummaryImageActivity.class;
                } else if (type.equalsIgnoreCase("player")) {
                    newClass = LiveSummaryActivity.class;
                } else if (type.equalsIgnoreCase("commodity")) {
                    newClass = SummaryCommodityActivity.class;
                }

                if (newClass == null) {
                    return;
                }


                Intent startNewActivityIntent = new Intent(context, newClass);
                // The same id goes under two keys, so screens reading either key get it.
                startNewActivityIntent.putExtra(Constants.INTENT_KEY_PARAMS, id);
                startNewActivityIntent.putExtra(Constants.INTENT_KEY_PARAM_ID, id);
                // Gson parses the whole extras text a second time, now into a ChannelItem that is
                // passed under the "obj" key.
                startNewActivityIntent.putExtra("obj", new Gson().fromJson(extras, ChannelItem.class));
                startNewActivityIntent.putExtra(Constants.INTENT_KEY_MENU_ID, menuId);
                // The receiver's context is not an activity, so starting an activity from it
                // requires FLAG_ACTIVITY_NEW_TASK.
                startNewActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(startNewActivityIntent);

            } else {
                Intent mainAtyIntent = new Intent(context, StartActivity.class);
                // All of the push's extras are copied, so StartActivity can read the same title
                // and extras data that this branch received.
                mainAtyIntent.putExtras(bundle);
                mainAtyIntent.putExtra(Constants.INTENT_KEY_PUSH_FLAG, true);
                // 从广播中启动，需在新任务栈中启动
                mainAtyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainAtyIntent);

            }


        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // A missing extra reads as false.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w("JPush", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Notification id and connection state are read with their typed getters. Every other key
        // is read with getString, which gives null for a value that is not a string.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
