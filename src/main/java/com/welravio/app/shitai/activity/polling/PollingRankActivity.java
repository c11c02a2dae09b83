/*
 * Lists the options of one poll, identified by the id from the launching Intent, and lets the user
 * vote on each row. onCreate creates the empty mList, builds the adapter over it, then requests
 * the rank; dealData appends the reply's polling items and refreshes the list. A row's vote tap
 * arrives through onPollClick, which wraps the shared listener in a per-request callback that
 * records the row position before delegating, so dealPollingSuccess updates the count of the right
 * item.
 */
package com.welravio.app.shitai.activity.polling;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.login.LoginActivity;
import com.welravio.app.shitai.adapter.MyPollingListAdapter;
import com.welravio.app.shitai.base.BaseActivity;
import com.welravio.app.shitai.bean.ProviderResult;
import com.welravio.app.shitai.bean.ResultBean;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.bean.summary.Summary;
import com.welravio.app.shitai.common.DeviceUtil;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.common.UiUtil;
import com.welravio.app.shitai.interfaces.OnPollingActionListener;
import com.welravio.app.shitai.request.GetJsonListener;
import com.welravio.app.shitai.ui.ContentItemPollOptionRank;
import com.welravio.app.shitai.utils.ToastUtil;
import com.welravio.app.shitai.utils.UIUtils;
import com.welravio.app.shitai.widget.LoadingView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 投票列表活动页面
 *
 */
public class PollingRankActivity extends BaseActivity implements OnPollingActionListener {

    /**
     * The id is stored under the key onCreate reads back and is passed unchanged to the rank
     * request.
     */
    public static void gotoPollingRankActivity(Context context, String id) {
        Intent intent = new Intent(context, PollingRankActivity.class);
        intent.putExtra("intent_key_param_id", id);
        context.startActivity(intent);
    }

    private String mId;
    private LoadingView mLoadingView;
    private PullToRefreshListView mPtrLv;

    private MyPollingListAdapter mAdapter;
    /**
     * Backing list shared with the adapter; it is created before initView so the adapter wraps the
     * same instance that dealData later fills.
     */
    private ArrayList<ContentItem> mList;

    private String imei;
    private Dialog mSendingDialog;
    /**
     * Set from a successful rank reply before the rows are added, so any row tap that reaches
     * onPollClick finds it loaded.
     */
    private Summary.ContentData mSummaryContent;

    /**
     * This holds the row whose vote reply is being handled. Each request sets it to its own row
     * just before the shared listener reads it.
     */
    private int mClickPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_polling_rank);
        mId = getIntent().getStringExtra("intent_key_param_id");
        // mList must exist before initView because the adapter is built over it.
        mList = new ArrayList<>();
        imei = DeviceUtil.getDeviceImei(this);
        initView();
        getData();

    }

    private void initView() {
        mSendingDialog = UiUtil.getProgressDialog(this);
        mLoadingView = (LoadingView) findViewById(R.id.loading_view);
        mPtrLv = (PullToRefreshListView) findViewById(R.id.ptr_lv);

        mAdapter = new MyPollingListAdapter(this, ContentItemPollOptionRank.class, mList, this);
        mPtrLv.setAdapter(mAdapter);
    }

    private void getData() {
        mAPI.getPollingRank(mId, new GetJsonListener<Summary>() {

            @Override
            public void onStart() {
                mLoadingView.setStatus(1);
            }

            // With content, the list is filled and the loading view cleared to 0; without it,
            // status 2 is set and the server's message is shown in a toast.
            @Override
            public void onSuccess(Summary summary) {
                if (summary.getContent() != null) {
                    dealData(summary);
                    mLoadingView.setStatus(0);
                } else {
                    mLoadingView.setStatus(2);
                    ToastUtil.showToast(PollingRankActivity.this, summary.getMessage(), R.drawable.ic_toast_sad);
                }
            }

            @Override
            public void onFailed(ProviderResult result) {
                // Only "no_data" and "net_error" change the loading view, to 2 and 3; any other
                // failure status leaves it unchanged.
                if (result.getStatus().equals("no_data")) {
                    mLoadingView.setStatus(2);
                } else if ("net_error".equals(result.getStatus())) {
                    mLoadingView.setStatus(3);
                }
            }
        });
    }

    // 展示数据
    private void dealData(Summary summary) {
        // Items are appended to whatever mList already holds; a null array adds nothing, but the
        // adapter is still notified.
        mSummaryContent = summary.getContent();
        ContentItem[] array = summary.getContent().getPollingItems();
        if (array != null) {
            mList.addAll(Arrays.asList(array));
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPollClick(String pollingItemId, int position) {
        // Example: tap row 2, then row 5 before the first reply arrives; when row 2's reply comes
        // in, onSuccess sets mClickPos back to 2 before the listener reads it, so row 2's count is
        // updated.
        mClickPos = position;
        final int clickPos = position;
        GetJsonListener<ResultBean> callback = new GetJsonListener<ResultBean>() {

            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onSuccess(ResultBean resultBean) {
                mClickPos = clickPos;
                listener.onSuccess(resultBean);
            }

            @Override
            public void onFailed(ProviderResult result) {
                listener.onFailed(result);
            }
        };
        // Only the exact value "Y" needs a login, and no request is sent when checkIsLogin returns
        // false; any other value sends a visitor vote with the fixed login name "0".
        if ("Y".equals(mSummaryContent.getAuthority())) {   //登录投票

            if (!UIUtils.checkIsLogin(this)) {//未登录时,不进行投票
                return;
            }

            PreferenceUtil util = PreferenceUtil.getInstance(this);
            String loginName = util.getString("preference_user_id");
            mAPI.sendPolling(mSummaryContent.getId(), pollingItemId, loginName, imei, callback);
        } else {    //游客投票
            mAPI.sendPolling_visitor(mSummaryContent.getId(), pollingItemId, "0", imei, callback);
        }
    }

    /**
     * Shared body for every row's callback; it reads mClickPos instead of taking a position, which
     * is why each callback sets it first. An error shows the server message, and the exact
     * token-expired text also opens the login screen.
     */
    private GetJsonListener<ResultBean> listener = new GetJsonListener<ResultBean>() {

        @Override
        public void onStart() {
            mSendingDialog.show();
        }

        @Override
        public void onSuccess(ResultBean resultBean) {
            if (isActivityDestroyed()) return;
            if (resultBean.getStatus().equals("success")) {
                dealPollingSuccess(mClickPos, resultBean.getContent());
                ToastUtil.showToast(PollingRankActivity.this, R.string.polling_success, R.drawable.ic_toast_happy);
            } else {
                //提示msg
                ToastUtil.showToast(PollingRankActivity.this, resultBean.getMessage(), R.drawable.ic_toast_sad);
                //token过期 重新登录
                if ("Token已过期，请重新登录！".equals(resultBean.getMessage())) {
                    startActivity(new Intent(PollingRankActivity.this, LoginActivity.class));
                }
            }
            mSendingDialog.dismiss();
        }

        @Override
        public void onFailed(ProviderResult result) {
            ToastUtil.showToast(PollingRankActivity.this, R.string.net_error, R.drawable.ic_toast_sad);
            mSendingDialog.dismiss();
        }
    };

    /**
     * A negative position is ignored; the new count string replaces the item's stored count and
     * the whole list is redrawn. The rank in the reply is not applied here, only the count.
     */
    private void dealPollingSuccess(int position, ResultBean.ContentData content) {
        if (position < 0 || mList.get(position) == null) {
            return;
        }
        if (content == null) {
            return;
        }
        //更新模板选项票数显示
        String pollingNum = content.getCurVoteNumber();
        mList.get(position).setCurVoteNumber(pollingNum);

        //准备刷新模板
        mAdapter.notifyDataSetChanged();

    }
}
