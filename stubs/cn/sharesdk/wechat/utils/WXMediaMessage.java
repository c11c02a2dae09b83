// Stand-in for the WeChat message (cn.sharesdk.wechat.utils.WXMediaMessage) that WeChat hands to
// the app's WXEntryActivity; not served by any registry.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public String title;
    public String description;
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
