// Stand-in for ShareSDK's WeChat friends platform (cn.sharesdk.wechat.friends.Wechat). A web page
// share needs its url and title; any other share needs text or an image.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String[] required(ShareParams sp) {
        return wechatRequired(sp);
    }

    public static String[] wechatRequired(ShareParams sp) {
        return sp.getShareType() == SHARE_WEBPAGE ? new String[]{"url", "title"} : new String[]{"text"};
    }
}
