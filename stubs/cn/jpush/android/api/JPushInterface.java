// Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface), which no registry serves.
// Only the members the app calls. There is no push server here: init() registers the device with a
// local id and announces it as the REGISTRATION broadcast; stopPush/resumePush keep the on/off
// state (saved in the "jpush_stub" preferences) and while stopped no broadcast is sent. The action
// strings are the ones the manifest's push receiver filter declares.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.SparseArray;

import java.util.UUID;

public class JPushInterface {
    private static final String TAG = "JPushStub";
    private static final String PREFS = "jpush_stub";

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static boolean sDebug;
    private static final SparseArray<CustomPushNotificationBuilder> sBuilders = new SparseArray<>();

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    /**
     * Unlike the JPush SDK, whose registration id comes from its server, this stub makes the id
     * from a random UUID cut to 18 hex characters and keeps it in preferences, so it stays the
     * same until the app data is cleared.
     */
    public static void init(Context context) {
        SharedPreferences sp = prefs(context);
        String regId = sp.getString("registration_id", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
            sp.edit().putString("registration_id", regId).apply();
        }
        log("init, registration id " + regId + (isPushStopped(context) ? " (stopped)" : ""));
        if (isPushStopped(context)) {
            return;
        }
        Intent intent = new Intent(ACTION_REGISTRATION_ID);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_REGISTRATION_ID, regId);
        context.sendBroadcast(intent);
        Intent conn = new Intent(ACTION_CONNECTION_CHANGE);
        conn.setPackage(context.getPackageName());
        conn.putExtra(EXTRA_CONNECTION_CHANGE, true);
        context.sendBroadcast(conn);
    }

    /**
     * The builder is only stored here. The JPush SDK lays out later notifications with the builder
     * of this id, but this stub never shows a notification.
     */
    public static void setPushNotificationBuilder(Integer builderId, CustomPushNotificationBuilder builder) {
        sBuilders.put(builderId, builder);
        log("notification builder " + builderId + " set");
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
        log("push stopped");
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
        log("push resumed");
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void log(String msg) {
        if (sDebug) {
            Log.d(TAG, msg);
        }
    }
}
