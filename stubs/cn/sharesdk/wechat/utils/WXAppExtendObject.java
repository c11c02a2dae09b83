// Stand-in for WeChat's app-extend media object (cn.sharesdk.wechat.utils.WXAppExtendObject): the
// extInfo string an app message carries back to the app.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;

    public WXAppExtendObject(String extInfo) {
        this.extInfo = extInfo;
    }
}
