/*
 * Keeps a table of credit rules keyed by action type and reports user actions to the server so
 * points can be awarded. init creates the table and a fresh Volley queue, then posts a request
 * whose result fills the table through initCreditMap. sendAction looks up the rule for an action
 * and, for a logged-in user, posts it with sendActionToServer. On success that records
 * once-per-day actions and triggers the registered animation listener. release drops the queue,
 * the table and the singleton, so init has to run again before actions are sent.
 */
package com.welravio.app.shitai.api;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.bean.ResultBean;
import com.welravio.app.shitai.bean.credit.Credit;
import com.welravio.app.shitai.bean.credit.CreditItem;
import com.welravio.app.shitai.common.MyLog;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.net.GetDataListener;
import com.welravio.app.shitai.net.GetDataResult;
import com.welravio.app.shitai.net.GetJsonData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CreditManager {
    private static CreditManager mCreditManager;

    /**
     * Null before init and after release; sendAction does nothing while it is null or empty, which
     * includes the time before the rules request returns.
     */
    private Map<String, CreditItem> mCreditMap;
    private RequestQueue mQueue;
    private CreditAnimListener animListener;

    /**
     * The context has to implement CreditAnimListener, otherwise the cast throws
     * ClassCastException.
     */
    public void setCreditAnimaListner(Context context) {
        animListener = (CreditAnimListener) context;
    }

    private CreditManager() {

    }

    public static CreditManager getInstance() {
        if (mCreditManager == null) {
            mCreditManager = new CreditManager();
        }
        return mCreditManager;
    }

    /**
     * Stopping the queue and clearing the static instance means the next getInstance builds a new
     * manager that has no rules until init runs.
     */
    public void release() {
        if (mQueue != null) {
            mQueue.stop();
        }
        mQueue = null;
        mCreditMap = null;
        mCreditManager = null;
    }

    public void init() {
        mCreditMap = new HashMap<>();
        // A queue left by an earlier init is stopped before a new one replaces it.
        if (mQueue != null) {
            mQueue.stop();
        }
        mQueue = Volley.newRequestQueue(MyApplication.getInstance());
        getCreditData(mQueue);
    }

    private void getCreditData(RequestQueue queue) {
        GetJsonData<Credit> creditJsonData = new GetJsonData<>();
        creditJsonData.setOnGetDataListener(new GetDataListener<Credit>() {
            @Override
            public void onGetStarted() {

            }

            @Override
            public void onGetCompleted(GetDataResult result, Credit data) {
                if (result.isSuccess()) {
                    initCreditMap(data);
                }
            }
        });
        // Both the rules request and each action post go to the URL configured under
        // feed.pre.api.url, so ConfigManager has to be loaded for a URL to exist.
        String url = ConfigManager.instance().getUrlById("feed.pre.api.url");
        String paramKey = "json";
        String paramValue = FeedApi.getCreditJsonValue();
        creditJsonData.post(queue, url, GetJsonData.getPostParam(paramKey, paramValue), Credit.class);
    }

    private void initCreditMap(Credit data) {
        if (data.getContent() == null) {
            MyLog.e("init Credit Map error");
            return;
        }
        // A later item with the same action type replaces an earlier one.
        for (CreditItem item : data.getContent().getItems()) {
            mCreditMap.put(item.getActionType(), item);
        }
    }

    /**
     * Returns without doing anything when the login preference is false, the rules are missing, or
     * the action type is unknown. Rules marked for the server are posted, except that onceByDay
     * rules are skipped when today's flag is already set.
     */
    public void sendAction(final String actionType, final Context context) {
        if (!PreferenceUtil.getInstance(context).getBoolean("preference_key_is_login")) {
            return;
        }
        MyLog.d("Send Action, type=" + actionType);
        if (mCreditMap == null || mCreditMap.size() == 0) {
            return;
        } else {
            final CreditItem item = mCreditMap.get(actionType);
            if (item == null) {
                MyLog.e("Credit not find this type..." + actionType);
                return;
            }
            if (item.isToServer()) {
                if (item.getType().equals("onceByDay")) {
                    // The flag key is today's date in yyyy/MM/dd followed by the action type, so
                    // each day gets a fresh key and the action can be sent again.
                    boolean isDone = PreferenceUtil.getInstance(context).getBoolean(getDateString() + actionType);
                    if (!isDone) {
                        sendActionToServer(item, context);
                    }
                } else {
                    sendActionToServer(item, context);
                }
            } else {
                showToast(item, context);
            }
        }
    }

    private void sendActionToServer(final CreditItem item, final Context context) {
        GetJsonData<ResultBean> sendAction = new GetJsonData<>();
        sendAction.setOnGetDataListener(new GetDataListener<ResultBean>() {
            @Override
            public void onGetStarted() {

            }

            @Override
            public void onGetCompleted(GetDataResult result, ResultBean bean) {
                if (result.isSuccess()) {
                    // The daily flag is set only after a successful post, so a failed request can
                    // be retried the same day.
                    if (item.getType().equals("onceByDay")) {
                        PreferenceUtil.getInstance(context).setBoolean(getDateString() + item.getActionType(), true);
                    }
                    if(animListener != null){
                        // The listener receives the number of points the item adds.
                        animListener.loadCreditAnim(item.getAddCount());
                    }

                }

            }
        });
        String url = ConfigManager.instance().getUrlById("feed.pre.api.url");
        String osUseId = PreferenceUtil.getInstance(context).getString("preference_user_id");
        String paramKey = "json";
        String paramValue = FeedApi.getCreditActionJsonValue(item, osUseId);
        sendAction.post(mQueue, url, GetJsonData.getPostParam(paramKey, paramValue), ResultBean.class);
    }

    private String getDateString() {
        String format = "yyyy/MM/dd";
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINESE);
        return sdf.format(new Date());
    }

    private void showToast(CreditItem item, Context context) {
    }

    public interface CreditAnimListener {
        void loadCreditAnim(int point);
    }
}
