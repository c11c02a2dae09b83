/*
 * Shows the text description of a live activity. onCreate reads the mode, and getChannel then
 * requests the "summary" data for it. On a response with content, the description fills the text
 * view and the loading view switches to its content state. The "no_data" and "net_error" failures
 * map to the empty and network error states, while a null or empty-content response leaves the
 * loading view as onStart set it.
 */
package com.welravio.app.shitai.activity.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseActivity;
import com.welravio.app.shitai.bean.ProviderResult;
import com.welravio.app.shitai.bean.channel.ChannelItem;
import com.welravio.app.shitai.bean.channel.NetLiveActivityInfo;
import com.welravio.app.shitai.request.GetJsonListener;
import com.welravio.app.shitai.widget.LoadingView;

/**
 * 简介页面
 */
public class IntroductionActivity extends BaseActivity {
    LoadingView mLoadingView;
    TextView tv_descript;
    private String mMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        initView();
        getChannel();
    }

    private void initView() {
        // The mode is read here, before getChannel sends it in the request.
        mMode = getIntent().getStringExtra("INTENT_KEY_PARAM");
        mLoadingView = (LoadingView) findViewById(R.id.id_content_loading_view);
        tv_descript = (TextView) findViewById(R.id.tv_descript);
    }

    private void getChannel() {
        mAPI.getNetLiveChannel("summary", mMode, "activitylive", new GetJsonListener<NetLiveActivityInfo>() {
            @Override
            public void onStart() {
                mLoadingView.setStatus(1);
            }

            @Override
            public void onSuccess(NetLiveActivityInfo info) {
                if (info == null || info.getContent() == null) {
                    return;
                } else {
                    tv_descript.setText(info.getContent().getDescription());
                    mLoadingView.setStatus(0);
                }
            }

            @Override
            public void onFailed(ProviderResult r) {
                // Failure statuses other than these two leave the loading indicator showing.
                if (r.getStatus().equals("no_data")) {
                    mLoadingView.setStatus(2);
                } else if ("net_error".equals(r.getStatus())) {
                    mLoadingView.setStatus(3);
                }
            }
        });
    }

    @Override
    public void initCustomActionBarView() {
        super.initCustomActionBarView();
        mIvBack.setVisibility(View.VISIBLE);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText("简介");
    }

    /**
     * Of these extras, this screen reads only INTENT_KEY_PARAM.
     */
    public static void startIntroductionActivity(Context context, ChannelItem item, String page, String pageTitle, String mode) {
        Intent intent = new Intent(context, IntroductionActivity.class);
        intent.putExtra("INTENT_KEY_PARAM", mode);
        intent.putExtra("obj", item);
        intent.putExtra("page", page);
        intent.putExtra("pagetTitle", pageTitle);
        context.startActivity(intent);
    }
}
