/*
 * Collects a feedback message and an optional e-mail and posts them to the feed API.
 * onSubminClicked checks the inputs, then sends the JSON built by FeedApi through a Provider on
 * the activity's Volley queue, showing a progress dialog from start to completion. A "success"
 * status shows a toast and closes the screen; any other status shows an error toast.
 */
package com.welravio.app.shitai.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.api.ConfigManager;
import com.welravio.app.shitai.api.FeedApi;
import com.welravio.app.shitai.api.Provider;
import com.welravio.app.shitai.base.BaseConfigActivity;
import com.welravio.app.shitai.base.ProviderListener;
import com.welravio.app.shitai.bean.ProviderResult;
import com.welravio.app.shitai.bean.ResultBean;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.common.UiUtil;
import com.welravio.app.shitai.utils.ToastUtil;

public class FeedBackActivity extends BaseConfigActivity {

    private EditText mEtContent;
    private EditText mEtEmail;

    private RequestQueue mQueue;

    /**
     * Progress dialog, shown in onGetStarted and dismissed in onGetCompleted.
     */
    private Dialog mSendingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.feedback_activity);

        mEtContent = (EditText) findViewById(R.id.id_feedback_content);
        mEtEmail = (EditText) findViewById(R.id.id_feedback_email);

        mQueue = Volley.newRequestQueue(this);

        mSendingDialog = UiUtil.getProgressDialog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mEtContent = null;
        mEtEmail = null;
        mSendingDialog = null;
        mQueue.cancelAll();
        mQueue.stop();
        mQueue = null;
    }

    public void onSubminClicked(View view) {

        final String content = mEtContent.getEditableText().toString();

        // Empty feedback is rejected before any request is made; whitespace-only text still
        // passes.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, R.string.please_input_feedback, R.drawable.ic_toast_happy);
            return;
        }

        final String email = mEtEmail.getEditableText().toString();
        // The e-mail is optional, and an empty field skips the check. A filled one needs letters
        // and digits with single underscores before the @, dot-separated labels with single
        // hyphens after it, and a final label of two or more letters, e.g. "a_b@x-y.com".
        if ((email != null) && !(email.equals(""))
                && !(email.matches("^([a-z0-9A-Z]+[_]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$"))) {
            mEtEmail.requestFocus();
            ToastUtil.showToast(this, R.string.login_please_input_email_valid, R.drawable.ic_toast_happy);
            return;
        }


        Provider<ResultBean> provider = new Provider<>();
        provider.setOnProvderListener(new ProviderListener<ResultBean>() {
            @Override
            public void onGetStarted() {
                mSendingDialog.show();
            }

            @Override
            public void onGetCompleted(ProviderResult result) {
                mSendingDialog.dismiss();
            }

            @Override
            public void onDataChanged(ResultBean model) {
                String status = model.getStatus();
                // Any status other than "success", including null, keeps the screen open so the
                // user can send again.
                if (status != null && status.equals("success")) {
                    ToastUtil.showToast(FeedBackActivity.this, R.string.feedback_success, R.drawable.ic_toast_happy);
                    finish();
                } else {
                    ToastUtil.showToast(FeedBackActivity.this, R.string.feedback_error, R.drawable.ic_toast_sad);
                }

            }
        });

        PreferenceUtil instance = PreferenceUtil.getInstance(this);
        // The user name saved in preferences goes into the JSON body along with the message and
        // e-mail.
        String name = instance.getString("preference_user_name");

        // The endpoint is looked up by its config id rather than written into the code.
        String requsetUrl = ConfigManager.instance().getUrlById("feed.pre.api.url");
        String feedBackJsonValue = FeedApi.getFeedBackJsonValue(name, content, email);

        provider.get(mQueue, requsetUrl, feedBackJsonValue, ResultBean.class);

    }
}
