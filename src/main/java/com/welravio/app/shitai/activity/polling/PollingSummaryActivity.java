/*
 * Shows one poll: it loads a summary by menu id and poll id, puts a header (image, vote dates,
 * title, search box, rank link) above a list of poll items, and opens an item's own screen when
 * its row is tapped. A search reply replaces the list contents in place. A vote is sent either as
 * a logged-in user or as a visitor, depending on the summary's authority flag. A successful vote
 * copies the server's vote count into the tapped row. The summary content and the item list are
 * filled by the first load, and the search and vote paths read or change them afterwards.
 */
package com.welravio.app.shitai.activity.polling;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.login.LoginActivity;
import com.welravio.app.shitai.adapter.MyListAdapter;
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
import com.welravio.app.shitai.ui.ContentItemPollOption;
import com.welravio.app.shitai.utils.ToastUtil;
import com.welravio.app.shitai.utils.UIUtils;
import com.welravio.app.shitai.widget.LoadingView;

import java.util.ArrayList;
import java.util.Arrays;

public class PollingSummaryActivity extends BaseActivity implements OnPollingActionListener {

    /**
     * Device IMEI, read once in onCreate and sent with every vote request.
     */
    private String imei;
    private String mId;

    /**
     * These defaults are overwritten in onCreate by the intent extras, which are null when the
     * launcher did not supply them.
     */
    private String mPageTitle = "-";
    private String mTabTitle = "-";
    private String mBasePage;
    private LoadingView mLoadingView;
    private ListView mLvContent;
    private MyListAdapter mAdapter;
    private ArrayList<ContentItem> mList;
    private EditText mEtSearch;
    /**
     * Null until the first summary reply has content; addHeaderView and onPollClick both
     * dereference it.
     */
    private Summary.ContentData mSummaryContent;
    private SearchView searchView;
    private String mMenuId;
    private Dialog mSendingDialog;
    /**
     * Row index in mList whose vote count the shared vote listener updates on success.
     */
    private int mClickPos = 0;

    /**
     * The extra keys written here must match the ones read in onCreate, or the screen starts with
     * null ids.
     */
    public static void gotoPollingSummaryActivity(Context context, String id, String menuId, String page,
                                                  String pagetTitle,
                                                  String tabTitle) {
        Intent intent = new Intent(context, PollingSummaryActivity.class);
        intent.putExtra("INTENT_KEY_PARAM", id);
        intent.putExtra("INTENT_KEY_MENU_ID", menuId);
        intent.putExtra("page", page);
        intent.putExtra("pagetTitle", pagetTitle);
        intent.putExtra("tabTitle", tabTitle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_polling_summary);
        mId = getIntent().getStringExtra("INTENT_KEY_PARAM");
        mMenuId = getIntent().getStringExtra("INTENT_KEY_MENU_ID");
        mBasePage = getIntent().getStringExtra("page");
        mPageTitle = getIntent().getStringExtra("pagetTitle");
        mTabTitle = getIntent().getStringExtra("tabTitle");
        mList = new ArrayList<>();
        imei = DeviceUtil.getDeviceImei(this);
        // Views and the progress dialog are set up before getData, because the request callbacks
        // use mLoadingView and mSendingDialog.
        initView();
        getData();
    }

    @Override
    public void initCustomActionBarView() {
        super.initCustomActionBarView();
    }

    private void initView() {
        mLoadingView = (LoadingView) findViewById(R.id.loading_view);
        mLvContent = (ListView) findViewById(R.id.lv_content);
        mSendingDialog = UiUtil.getProgressDialog(this);
    }

    private void getData() {
        mAPI.getPollingSummary(mMenuId, mId, new GetJsonListener<Summary>() {
            @Override
            public void onStart() {
                mLoadingView.setStatus(1);
            }

            @Override
            public void onSuccess(Summary result) {
                if (isActivityDestroyed()) {
                    return;
                }
                // A reply without content still clears the loading status, but no adapter or
                // header is attached, so the list stays empty.
                if (result.getContent() != null) {
                    dealData(result);
                }
                mLoadingView.setStatus(0);
            }

            @Override
            public void onFailed(ProviderResult result) {
                // no_data and net_error each set their own loading-view status; any other failure
                // status leaves the view unchanged.
                if (result.getStatus().equals("no_data")) {
                    mLoadingView.setStatus(2);
                } else if ("net_error".equals(result.getStatus())) {
                    mLoadingView.setStatus(3);
                }
            }
        });
    }

    /**
     * Appends the summary's items to mList and builds the adapter with this activity as its poll
     * listener, so the vote buttons in rows call onPollClick.
     */
    private void dealData(Summary result) {
        mSummaryContent = result.getContent();
        ContentItem[] contentItems = mSummaryContent.getPollingItems();
        if (contentItems != null) {
            mList.addAll(Arrays.asList(contentItems));
        }
        mAdapter = new MyPollingListAdapter(this, ContentItemPollOption.class, mList, this);
        // The header is added before setAdapter, the order ListView requires on older platform
        // versions.
        addHeaderView();
        mLvContent.setAdapter(mAdapter);
        mLvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count header views, so with one header a tap at position 3 maps
                // to mList index 2.
                int index = position - mLvContent.getHeaderViewsCount();
                // Clicks on the header view have no matching list item
                if (index < 0 || index >= mList.size()) {
                    return;
                }
                PollingItemSummaryActivity.gotoPollingItemSummaryActivity(
                        PollingSummaryActivity.this, mList.get(index).getTargetView());
            }
        });

    }

    private void addHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_polling_summary_head, null);
        mEtSearch = (EditText) headerView.findViewById(R.id.et_search);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, not only the search key, runs the search with the trimmed
                // text, and returning true consumes the event.
                onSearchClick(mEtSearch.getText().toString().trim());
                return true;
            }
        });
        headerView.findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchClick(mEtSearch.getText().toString().trim());
            }
        });
        NetworkImageView ivPic = (NetworkImageView) headerView.findViewById(R.id.iv_pic);
        // The placeholder drawable is shown while the thumbnail loads or if it cannot be loaded.
        UIUtils.loadImage(ivPic, mSummaryContent.getThumbUrl(), R.drawable.content_image_test);
        TextView tvDate = (TextView) headerView.findViewById(R.id.tv_date);
        // The date range appears only when both ends are present; otherwise the layout's own text
        // stays.
        if (mSummaryContent.getVoteBeginTime() != null && mSummaryContent.getVoteEndTime() != null) {
            tvDate.setText("投票时间:" + mSummaryContent.getVoteBeginTime() + "——"
                    + mSummaryContent.getVoteEndTime());
        }
        TextView tvTitle = (TextView) headerView.findViewById(R.id.tv_title);
        if (mSummaryContent.getTitle() != null) {
            tvTitle.setText(mSummaryContent.getTitle());
        }
        ImageView ivRank = (ImageView) headerView.findViewById(R.id.iv_rank);
        ivRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rank screen gets the intent's poll id, not the id from the summary content.
                PollingRankActivity.gotoPollingRankActivity(PollingSummaryActivity.this, mId);
            }
        });
        mLvContent.addHeaderView(headerView);
    }

    /**
     * Replaces the list contents with the search result for the current poll, showing the progress
     * dialog while the request runs.
     */
    private void onSearchClick(String searchKey) {
        UiUtil.hideSoftInput(this);
        mAPI.searchPollingItem(mId, searchKey, new GetJsonListener<Summary>() {
            @Override
            public void onStart() {
                mSendingDialog.show();
            }

            @Override
            public void onSuccess(Summary result) {
                if (isActivityDestroyed()) {
                    return;
                }
                if (result.getContent() != null) {
                    ContentItem[] contentItems = result.getContent().getPollingItems();
                    if (contentItems != null) {
                        // The old items are cleared only when the reply carries an item array, so
                        // a reply without items keeps the current list.
                        mList.clear();
                        mList.addAll(Arrays.asList(contentItems));
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
                mSendingDialog.dismiss();
            }

            @Override
            public void onFailed(ProviderResult result) {
                // Failures reuse the loading-view statuses of the first load, and the dialog is
                // dismissed on every outcome.
                if (result.getStatus().equals("no_data")) {
                    mLoadingView.setStatus(2);
                } else if ("net_error".equals(result.getStatus())) {
                    mLoadingView.setStatus(3);
                }
                mSendingDialog.dismiss();
            }
        });
    }

    @Override
    public void onPollClick(String targetId, int pos) {
        // The shared listener gets no position, so each request passes its own clicked row to it
        // when its reply arrives.
        mClickPos = pos;
        // With authority "Y", a login is required and the stored user id is sent; otherwise the
        // vote goes through the visitor call with user id "0".
        if ("Y".equals(mSummaryContent.getAuthority())) {
            if (!UIUtils.checkIsLogin(this)) {
                return;
            }
            String userId = PreferenceUtil.getInstance(this).getString("preference_user_id");
            mAPI.sendPolling(mSummaryContent.getId(), targetId, userId, imei, pollListener(pos));
        } else {
            mAPI.sendPolling_visitor(mSummaryContent.getId(), targetId, "0", imei, pollListener(pos));
        }
    }

    /**
     * Wraps the shared listener and restores this request's row into mClickPos before delegating.
     * For example, if row 1 is clicked and then row 4, mClickPos is 4; when row 1's reply arrives
     * it is reset to 1, so the count lands on row 1.
     */
    private GetJsonListener<ResultBean> pollListener(final int pos) {
        return new GetJsonListener<ResultBean>() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onSuccess(ResultBean result) {
                mClickPos = pos;
                listener.onSuccess(result);
            }

            @Override
            public void onFailed(ProviderResult result) {
                listener.onFailed(result);
            }
        };
    }

    /**
     * Shared by every vote request; it finds the row only through mClickPos, so it must be reached
     * through pollListener for the position to match the reply.
     */
    private GetJsonListener<ResultBean> listener = new GetJsonListener<ResultBean>() {

        @Override
        public void onStart() {
            mSendingDialog.show();
        }

        @Override
        public void onSuccess(ResultBean result) {
            if (isActivityDestroyed()) {
                return;
            }
            // On "success" the row count is updated and a happy toast shown; any other status
            // shows the server's message with a sad toast.
            if (result.getStatus().equals("success")) {
                dealPollingSuccess(mClickPos, result.getContent());
                ToastUtil.showToast(PollingSummaryActivity.this, R.string.polling_success, R
                        .drawable.ic_toast_happy);
            } else {
                ToastUtil.showToast(PollingSummaryActivity.this, result.getMessage(), R
                        .drawable.ic_toast_sad);
                // When the message is exactly the server's fixed expired-token text, the login
                // screen is opened on top of this one.
                if ("Token已过期，请重新登录！".equals(result.getMessage())) {
                    startActivity(new Intent(PollingSummaryActivity.this, LoginActivity.class));
                }
            }
            mSendingDialog.dismiss();
        }

        @Override
        public void onFailed(ProviderResult result) {
            // Transport failures show a generic network-error toast instead of a server message,
            // and the dialog is dismissed either way.
            ToastUtil.showToast(PollingSummaryActivity.this, R.string.net_error, R.drawable
                    .ic_toast_sad);
            mSendingDialog.dismiss();
        }
    };

    private void dealPollingSuccess(int pos, ResultBean.ContentData contentData) {
        // pos indexes mList directly, so out-of-range or null rows are ignored rather than
        // updated.
        if (pos < 0 || pos >= mList.size() || mList.get(pos) == null) {
            return;
        }
        if (contentData == null) {
            return;
        }
        // The count is replaced with the server's value rather than incremented locally, so the
        // row shows the server total.
        mList.get(pos).setCurVoteNumber(contentData.getCurVoteNumber());
        mAdapter.notifyDataSetChanged();
    }

}
