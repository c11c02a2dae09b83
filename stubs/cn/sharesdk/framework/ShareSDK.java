// Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK), which no registry serves.
// Only the members the app calls: it holds the four platforms the app names (WeChat friends and
// moments, QQ, QZone); the timeouts are kept but nothing goes over the network.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static final Map<String, Platform> sPlatforms = new LinkedHashMap<>();

    public static synchronized void initSDK(Context context) {
        if (sPlatforms.isEmpty()) {
            for (Platform p : new Platform[]{new Wechat(), new WechatMoments(), new QQ(), new QZone()}) {
                sPlatforms.put(p.getName(), p);
            }
        }
        Log.d("ShareSDK", "init " + sPlatforms.keySet());
    }

    public static void stopSDK(Context context) {
        Log.d("ShareSDK", "stop");
    }

    // The stand-in makes no network calls, so the timeouts have nothing to apply to.
    public static void setConnTimeout(int ms) {
    }

    public static void setReadTimeout(int ms) {
    }

    /**
     * Null for a name that isn't one of the platforms.
     */
    public static synchronized Platform getPlatform(String name) {
        if (sPlatforms.isEmpty()) {
            initSDK(null);
        }
        return sPlatforms.get(name);
    }
}
