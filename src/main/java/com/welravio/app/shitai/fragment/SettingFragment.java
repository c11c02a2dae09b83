/*
 * Shows the settings screen: two toggles, one for wifi-only image loading and one for stopping
 * push messages, a cache size with a clean action, links to feedback and about screens, and a
 * logout entry shown only when logged in. Toggle state lives in preferences; each view's selected
 * flag mirrors it, and each tap writes the new value and applies it at once to DeviceUtil or the
 * push service. Cleaning empties the two cache folders and the video folder after a confirm
 * dialog.
 */
package com.welravio.app.shitai.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.AboutActivity;
import com.welravio.app.shitai.activity.FeedBackActivity;
import com.welravio.app.shitai.base.BaseFragment;
import com.welravio.app.shitai.common.DeviceUtil;
import com.welravio.app.shitai.common.MomentsDownloadManager;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.common.UiUtil;
import com.welravio.app.shitai.common.Util;
import com.welravio.app.shitai.utils.BuryUtils;
import com.youzan.sdk.YouzanSDK;

import java.io.File;

public class SettingFragment extends BaseFragment {
    /**
     * Folder names under the app cache directory; showCache measures only these two, while
     * cleanCache empties them and also the video cache folder.
     */
    private static final String DEFAULT_CACHE_DIR_JSON = "volley_json";
    private static final String DEFAULT_CACHE_DIR = "volley";
    @Bind(R.id.setting_wifi_bt)
    ImageView mBtWifi;
    @Bind(R.id.setting_push_message_bt)
    ImageView mBtPush;
    @Bind(R.id.setting_clean_cache_bt)
    TextView mTvCache;

    @Bind(R.id.setting_clean_cache_ll)
    LinearLayout mLlCleanCache;
    @Bind(R.id.setting_feedback_ll)
    LinearLayout mLlFeedback;
    @Bind(R.id.setting_about_ll)
    LinearLayout mLlAbout;
    @Bind(R.id.tv_login_out)
    TextView tvLoginOut;

    private boolean onlyWifiUpload;
    private boolean stopPush;
    private PreferenceUtil sp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched in onCreate so every later callback, including onActivityCreated, can read
        // settings through it.
        sp = PreferenceUtil.getInstance(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both flags default to false when never saved.
        onlyWifiUpload = sp.getBoolean("preference_setting_wifi", false);
        stopPush = sp.getBoolean("preference_setting_push", false);
        // The logout entry is hidden when the login flag is false, so only a logged-in user can
        // reach it.
        if (sp.getBoolean("preference_key_is_login")) {
            tvLoginOut.setVisibility(View.VISIBLE);
        } else {
            tvLoginOut.setVisibility(View.GONE);
        }
        showCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so the toggles match preferences changed while the fragment was
        // not showing.
        onlyWifiUpload = sp.getBoolean("preference_setting_wifi", false);
        stopPush = sp.getBoolean("preference_setting_push", false);
        mBtWifi.setSelected(onlyWifiUpload);
        mBtPush.setSelected(stopPush);
    }

    @OnClick({R.id.setting_wifi_bt, R.id.setting_push_message_bt,
            R.id.setting_clean_cache_ll, R.id.setting_feedback_ll, R.id.setting_about_ll, R.id.tv_login_out})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_wifi_bt:
                // The selected state is the current setting: selected means wifi-only, so tapping
                // it turns that off and sets DeviceUtil.isFeathImageEnable back to true; the other
                // branch does the reverse.
                if (mBtWifi.isSelected()) {
                    mBtWifi.setSelected(false);
                    sp.setBoolean("preference_setting_wifi", false);
                    DeviceUtil.isFeathImageEnable = true;
                } else {
                    mBtWifi.setSelected(true);
                    sp.setBoolean("preference_setting_wifi", true);
                    DeviceUtil.isFeathImageEnable = false;
                }
                break;
            case R.id.setting_push_message_bt:
                // Selected means push is stopped; turning it off resumes the JPush service and
                // turning it on stops it, both through the application context.
                if (mBtPush.isSelected()) {
                    mBtPush.setSelected(false);
                    sp.setBoolean("preference_setting_push", false);
                    JPushInterface.resumePush(mActivity.getApplicationContext());
                } else {
                    mBtPush.setSelected(true);
                    sp.setBoolean("preference_setting_push", true);
                    JPushInterface.stopPush(mActivity.getApplicationContext());
                }
                break;
            case R.id.setting_clean_cache_ll:
                cleanCache();
                break;
            case R.id.setting_feedback_ll:
                getContext().startActivity(new Intent(getContext(), FeedBackActivity.class));
                break;
            case R.id.setting_about_ll:
                getContext().startActivity(new Intent(getContext(), AboutActivity.class));
                break;
            case R.id.tv_login_out:
                exitLogin();
                break;
        }
    }

    private void exitLogin() {
        UiUtil.getDialog(getActivity(), R.string.login_out,
                R.string.login_out_config, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BuryUtils.buryPoint(getActivity(), "我的", "设置", "退出登录", "点击", "退出登录");
                        // Local login state is cleared before the host activity is finished.
                        cleanUserInfoFromLoacl();
                        getActivity().finish();
                    }
                },
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * Logs out of the Youzan SDK and sets the login flag to false, which hides the logout entry
     * the next time settings opens.
     */
    private void cleanUserInfoFromLoacl() {
        YouzanSDK.userLogout(getActivity());
        PreferenceUtil.getInstance(getActivity()).setBoolean("preference_key_is_login", false);
    }

    private void showCache() {
        File cacheDir = new File(this.mActivity.getCacheDir(), DEFAULT_CACHE_DIR);
        File cacheDir_json = new File(this.mActivity.getCacheDir(), DEFAULT_CACHE_DIR_JSON);

        // Sums both folders: for 3,000,000 and 1,000,000 bytes, 4,000,000 is passed to
        // Util.getSizeString for display.
        long size = Util.getDirSize(cacheDir) + Util.getDirSize(cacheDir_json);
        mTvCache.setText(Util.getSizeString(size));
    }

    private void cleanCache() {
        UiUtil.getDialog(mActivity, R.string.hint, R.string.clean_cache_message,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File cacheDir = new File(mActivity.getCacheDir(), DEFAULT_CACHE_DIR);
                        clearAll(cacheDir);
                        File cacheDir_json = new File(mActivity.getCacheDir(), DEFAULT_CACHE_DIR_JSON);
                        clearAll(cacheDir_json);

                        // The video cache folder is emptied too, though showCache never counted
                        // it.
                        File file = new File(MyApplication.MOMENTS_VIDEO_CACHE_DIR);
                        clearAll(file);

                        MomentsDownloadManager.instance(getContext()).deleteAll();

                        // The label is set straight to zero rather than measured again.
                        mTvCache.setText(Util.getSizeString(0L));
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * Deletes only the direct children of dir; listFiles returns null when dir is missing or not a
     * directory, leaving nothing to do. A non-empty subfolder stays, since File.delete does not
     * remove a directory that still has content. Synchronized on the fragment, so two calls never
     * run at once.
     */
    public synchronized void clearAll(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views by nulling the fields the binder set.
        ButterKnife.unbind(this);
    }
}
