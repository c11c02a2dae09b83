package com.welravio.app.shitai.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * Lets the caller change the params for the platform the user picked, just before the share.
 */
public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
