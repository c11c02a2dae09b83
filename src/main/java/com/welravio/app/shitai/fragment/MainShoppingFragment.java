/*
 * Shows a store page in an embedded browser with a load-progress bar, and gives that page the app
 * user's identity. When the page raises a user-info event, a logged-in user is registered with the
 * SDK from saved preferences. Otherwise the login screen is started with request code 2, and its
 * result either syncs the user or steps the browser back. Views are bound in onCreateView and
 * unbound in onDestroyView, so browser callbacks that arrive after that must cope with null
 * fields.
 */
package com.welravio.app.shitai.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.login.LoginActivity;
import com.welravio.app.shitai.base.BaseFragment;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.youzan.sdk.YouzanSDK;
import com.youzan.sdk.YouzanUser;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.UserInfoEvent;
import com.youzan.sdk.web.plugin.YouzanBrowser;
import com.youzan.sdk.web.plugin.YouzanChromeClient;

/**
 * @Description 主页-购物界面
 */
public class MainShoppingFragment extends BaseFragment {



    @Bind(R.id.webview)
    YouzanBrowser webview;
    @Bind(R.id.progressBar)
    ProgressBar mProgressBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_shopping, container, false);
        // Fills webview and mProgressBar through the generated binder; both stay null until this
        // runs.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 添加浏览器进度监听
        webview.setWebChromeClient(new YouzanChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mProgressBar == null) {
                    // The view has been destroyed, so there is no bar to update.
                } else if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    if (View.GONE == mProgressBar.getVisibility()) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        webview.loadUrl("");

        // 注入用户事件
        webview.subscribe(new UserLoginEvent());
    }

    /**
     * Passes the request to the browser's page history and returns whatever pageGoBack reports.
     */
    public boolean onBack(){
        return webview.pageGoBack();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2 is the request code UserLoginEvent uses to launch LoginActivity. Any result other than
        // RESULT_OK, such as a cancelled login, steps the page back.
        if(requestCode == 2){
            if(resultCode == Activity.RESULT_OK){
                syncYzUser();
            }else{
                onBack();
            }
        }

    }

    /**
     * Builds the SDK user from stored preferences, with gender fixed at 1 and the stored user name
     * used as both nick name and user name, then registers that user against this browser.
     */
    private void syncYzUser() {
        YouzanUser user = new YouzanUser();
        user.setUserId(PreferenceUtil.getInstance(getActivity()).getString("preference_user_id"));
        user.setGender(1);
        user.setNickName(PreferenceUtil.getInstance(getActivity()).getString("preference_user_name"));
        user.setTelephone(PreferenceUtil.getInstance(getActivity()).getString("preference_users_phone"));
        user.setUserName(PreferenceUtil.getInstance(getActivity()).getString("preference_user_name"));
        YouzanSDK.syncRegisterUser(webview, user);
    }

    // 事件注入类
    private class UserLoginEvent extends UserInfoEvent {
        @Override
        public void call(IBridgeEnv env) {
            PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(getActivity());
            Logger.d("UserLoginEvent.call");

            if(preferenceUtil.getBoolean("preference_key_is_login")){
                syncYzUser();
            }else{
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent,2);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super keeps the fields non-null for as long as the view exists.
        ButterKnife.unbind(this);
    }
}
