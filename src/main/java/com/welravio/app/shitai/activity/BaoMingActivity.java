/*
 * Collects a sign-up for one feed entry, posts it to the server and hands the entered head count
 * back to the calling screen. The entry id arrives as the summaryId intent extra. onCreate sets up
 * the progress dialog, a Volley request queue and the four input fields, and the submit button
 * leads through onClick to commitBaoming. That method checks the fields, builds a JSON payload and
 * posts it through GetJsonData, whose listener shows the dialog when the request starts and hides
 * it when it completes. On a success status the activity sets RESULT_OK with a num extra and
 * finishes, and onDestroy cancels and stops the queue.
 */
package com.welravio.app.shitai.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.api.ConfigManager;
import com.welravio.app.shitai.api.FeedApi;
import com.welravio.app.shitai.base.BaseActivity;
import com.welravio.app.shitai.bean.ResultBean;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.common.UiUtil;
import com.welravio.app.shitai.net.GetDataListener;
import com.welravio.app.shitai.net.GetDataResult;
import com.welravio.app.shitai.net.GetJsonData;

public class BaoMingActivity extends BaseActivity implements View.OnClickListener {
    private EditText mPhoneEditText;
    private EditText mNameEditText;
    private EditText mNumEditText;
    private EditText mOtherEditText;

    //动态的ID，用于报名
    private String summaryId;
    protected RequestQueue mQueue;
    protected Dialog mSendingDialog;
    /**
     * Kept as a field rather than a local so the completion callback can put the submitted head
     * count into the result intent.
     */
    private String mNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bao_ming);

        Intent intent = getIntent();
        if (null != intent) {
            // Stays null when the caller supplies no summaryId extra, and is then passed to the
            // payload builder unchanged.
            summaryId = intent.getStringExtra("summaryId");
        }

        mSendingDialog = UiUtil.getProgressDialog(this);
        // All sign-up requests from this screen go through this queue, which onDestroy shuts down.
        mQueue = Volley.newRequestQueue(this);

        ((Button) findViewById(R.id.activity_bao_ming_submit)).setOnClickListener(this);
        mPhoneEditText = (EditText) findViewById(R.id.activity_bao_ming_phone);
        mNameEditText = (EditText) findViewById(R.id.activity_bao_ming_name);
        mNumEditText = (EditText) findViewById(R.id.activity_bao_ming_num);
        mOtherEditText = (EditText) findViewById(R.id.activity_bao_ming_other);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels and stops the queue, then drops the references to it and to the input fields.
        mQueue.cancelAll();
        mQueue.stop();
        mQueue = null;
        mPhoneEditText = null;
        mNameEditText = null;
        mNumEditText = null;
        mOtherEditText = null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_bao_ming_submit:
                commitBaoming();
                break;
        }
    }

    /**
     * Reads and trims all four fields. It stops at the first empty required field with a toast,
     * checking phone, then name, then head count, and posts only when all three are filled; notes
     * may be left blank.
     */
    public void commitBaoming() {
        String phone = mPhoneEditText.getText().toString().trim();
        String name = mNameEditText.getText().toString().trim();
        mNum = mNumEditText.getText().toString().trim();
        String other = mOtherEditText.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入联系电话", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(name)){
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(mNum)){
            Toast.makeText(this, "请输入人数", Toast.LENGTH_SHORT).show();
            return;
        }
        // Notes are optional, so a blank value is sent as an empty string rather than rejected.
        if(TextUtils.isEmpty(other)){
            other = "";
        }

        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(BaoMingActivity.this);

        String baseUrl = ConfigManager.instance().getUrlById("feed.pre.api.url");
        String userId = preferenceUtil.getString("preference_user_id");

        String url = baseUrl;
        // The payload holds the entry id plus the trimmed phone, name, head count and notes, and
        // is posted as the form parameter named json.
        String jsonStr = FeedApi.getSendBaomingJsonValue(summaryId,phone,name,mNum,other);

        GetJsonData<ResultBean> getJsonData = new GetJsonData<ResultBean>();
        getJsonData.setOnGetDataListener(new GetDataListener<ResultBean>() {

            @Override
            public void onGetStarted() {
                mSendingDialog.show();
            }

            @Override
            public void onGetCompleted(GetDataResult result, ResultBean resultBean) {
                mSendingDialog.dismiss();

                // result tells whether the request itself succeeded; resultBean's status then
                // tells whether the server accepted the sign-up.
                if (result.isSuccess()) {
                    if (resultBean.getStatus().equals("success")) {
                        Toast.makeText(BaoMingActivity.this, "报名成功.", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.putExtra("num",mNum);
                        BaoMingActivity.this.setResult(RESULT_OK,intent);
                        BaoMingActivity.this.finish();
                    } else if(resultBean.getStatus().equals("failure")){
                        Toast.makeText(BaoMingActivity.this,resultBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Reached when the request itself failed, whatever the server might have
                    // answered.
                    Toast.makeText(BaoMingActivity.this, "报名失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        getJsonData.post(mQueue, url, GetJsonData.getPostParam("json", jsonStr), ResultBean.class);
    }
}
