// Stand-in for ShareSDK's QZone platform (cn.sharesdk.tencent.qzone.QZone): a QZone share needs a
// title, its link (titleUrl) and text.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String[] required(ShareParams sp) {
        return new String[]{"title", "titleUrl", "text"};
    }
}
