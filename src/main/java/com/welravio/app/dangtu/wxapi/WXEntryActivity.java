/*
 * Receives requests that WeChat passes in through the ShareSDK handler activity. A get-message
 * request starts the app's own launcher activity, and a show-message request toasts the extInfo
 * text of an app-extend payload.
 */
package com.welravio.app.dangtu.wxapi;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        Log.d("zhangsan", "Summary News onGetMessageFromWXReq...");
        // The package's launcher intent is used, so the app opens at whatever activity the
        // manifest marks as its entry point.
        Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(iLaunchMyself);// 自动跳转到应用
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        Log.d("zhangsan", "Summary News onShowMessageFromWXReq...");
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject ext = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, ext.extInfo, Toast.LENGTH_SHORT).show();
        }
    }

}
