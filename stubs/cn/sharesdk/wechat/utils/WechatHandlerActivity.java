// Stand-in for ShareSDK's WeChat callback activity (cn.sharesdk.wechat.utils.WechatHandlerActivity),
// not served by any registry. WeChat starts <applicationId>.wxapi.WXEntryActivity; here the
// request comes as intent extras: "wx_req" ("show" for a message to show, anything else for a
// content request), "wx_title", "wx_description" and "wx_ext_info" (an app-extend message). The
// matching callback runs and the activity finishes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = i.getStringExtra("wx_title");
        msg.description = i.getStringExtra("wx_description");
        if (i.hasExtra("wx_ext_info")) {
            msg.mediaObject = new WXAppExtendObject(i.getStringExtra("wx_ext_info"));
        }
        if ("show".equals(i.getStringExtra("wx_req"))) {
            onShowMessageFromWXReq(msg);
        } else {
            onGetMessageFromWXReq(msg);
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
