package com.welravio.app.shitai.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * One-key share sheet: collects the share content, shows a dialog listing the platforms and shares
 * through the one picked. The result goes to the callback; the customize callback may change the
 * params (or the listener) for that platform first.
 */
public class OnekeyShare {
    private static final String[] PLATFORMS = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME};
    private static final String[] LABELS = {"微信", "朋友圈", "QQ", "QQ空间"};

    private String title, titleUrl, text, imageUrl, imagePath, url, comment, site, siteUrl;
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void disableSSOWhenAuthorize() {
        // No sign-in happens before a share here, so there is nothing to turn off.
    }

    /**
     * Shows the platform sheet; the context must be an Activity.
     */
    public void show(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(LABELS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        share(ShareSDK.getPlatform(PLATFORMS[which]));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void share(Platform platform) {
        Platform.ShareParams sp = new Platform.ShareParams();
        // WeChat shares a web page card: its link, title, text and picture.
        if (Wechat.NAME.equals(platform.getName()) || WechatMoments.NAME.equals(platform.getName())) {
            sp.setShareType(Platform.SHARE_WEBPAGE);
        }
        sp.setTitle(title);
        sp.setTitleUrl(titleUrl);
        sp.setText(text);
        if (imageUrl != null) {
            sp.setImageUrl(imageUrl);
        }
        if (imagePath != null) {
            sp.setImagePath(imagePath);
        }
        sp.setUrl(url);
        sp.setComment(comment);
        sp.setSite(site);
        sp.setSiteUrl(siteUrl);
        platform.setPlatformActionListener(callback);
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, sp);
        }
        platform.share(sp);
    }
}
