// Stand-in for ShareSDK's platform (cn.sharesdk.framework.Platform), which no registry serves.
// The share services (WeChat, QQ) can't be reached here, so share() answers as the service would:
// on the main thread, onError when the params lack what the platform needs (see required()), else
// onComplete with the params that were shared.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener mListener;

    public abstract String getName();

    /**
     * The param names this platform can't share without, for the given params.
     */
    protected abstract String[] required(ShareParams sp);

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void share(ShareParams sp) {
        final PlatformActionListener l = mListener;
        String missing = null;
        for (String key : required(sp)) {
            Object v = sp.values.get(key);
            if (v == null || (v instanceof String && TextUtils.isEmpty((String) v))) {
                missing = key;
                break;
            }
        }
        Log.d("ShareSDK", getName() + " share " + sp.values + (missing == null ? "" : ", missing " + missing));
        final String miss = missing;
        final HashMap<String, Object> res = new HashMap<>(sp.values);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                if (miss != null) {
                    l.onError(Platform.this, ACTION_SHARE, new IllegalArgumentException(getName() + " needs " + miss));
                } else {
                    l.onComplete(Platform.this, ACTION_SHARE, res);
                }
            }
        });
    }

    public static class ShareParams {
        final HashMap<String, Object> values = new HashMap<>();

        public void setShareType(int type) {
            values.put("shareType", type);
        }

        public int getShareType() {
            Object t = values.get("shareType");
            return t == null ? 0 : (Integer) t;
        }

        public void setTitle(String v) {
            values.put("title", v);
        }

        public void setTitleUrl(String v) {
            values.put("titleUrl", v);
        }

        public void setText(String v) {
            values.put("text", v);
        }

        public void setUrl(String v) {
            values.put("url", v);
        }

        public void setImageUrl(String v) {
            values.put("imageUrl", v);
        }

        public void setImagePath(String v) {
            values.put("imagePath", v);
        }

        public void setComment(String v) {
            values.put("comment", v);
        }

        public void setSite(String v) {
            values.put("site", v);
        }

        public void setSiteUrl(String v) {
            values.put("siteUrl", v);
        }
    }
}
