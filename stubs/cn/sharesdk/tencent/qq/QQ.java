// Stand-in for ShareSDK's QQ platform (cn.sharesdk.tencent.qq.QQ): a QQ share needs a title and
// the link it opens (titleUrl).
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String[] required(ShareParams sp) {
        return new String[]{"title", "titleUrl"};
    }
}
