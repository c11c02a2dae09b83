/*
 * Wraps one Gson-parsed Volley request per get call and reports the outcome through a
 * ProviderListener. get picks POST when json is non-empty, calls onGetStarted and enqueues the
 * request. The response or error callback then reports a status and clears the listener.
 */
package com.welravio.app.shitai.api;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.welravio.app.shitai.base.ProviderListener;
import com.welravio.app.shitai.bean.ProviderResult;

/**
 * 提供一个异步请求Json数据的类，结果以interface的形式返回
 */
public class Provider<T> {

    private ProviderListener<T> mListener;

    private Class<T> mClass;

    /**
     * The listener is cleared after one completion, so it has to be set again before each further
     * get.
     */
    public void setOnProvderListener(ProviderListener<T> listener) {
        mListener = listener;
    }

    /**
     * 对外提供的对指定URL进行数据请求的方法
     */
    public Request<T> get(RequestQueue queue, String url, Class<T> clz) {
        return get(queue, url, null, clz);
    }

    public Request<T> get(RequestQueue queue, String url, String json, Class<T> clz) {
        Request<T> request = null;
        // Example: a json of null or an empty string gives GET, and any other string gives POST.
        int method = (json != null && !json.equals("")) ? Request.Method.POST : Request.Method.GET;
        mClass = clz;

        request = new GsonRequest<T>(method, url, mClass,
                new Response.Listener<T>() {

                    @Override
                    public void onResponse(T response) {
                        if (mListener != null) {
                            if (response == null) {
                                ProviderResult result = new ProviderResult("failure",
                                        "no_data");
                                mListener.onGetCompleted(result);

                            } else {
                                // On success onGetCompleted comes before onDataChanged; a null
                                // response reports failure with no_data and delivers no data.
                                ProviderResult result = new ProviderResult("success",
                                        "success");
                                mListener.onGetCompleted(result);
                                mListener.onDataChanged(response);
                            }
                            mListener = null;
                        }
                    }

                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (mListener != null) {
                            ProviderResult result = new ProviderResult("failure",
                                    "net_error");
                            mListener.onGetCompleted(result);
                            mListener = null;
                        }
                    }

                });
        // An empty json string still adds a json param with an empty value, although the request
        // is a GET.
        if (json != null) {
            ((GsonRequest) request).addParam("json", json);
        }
        String param = "";
        if (json != null) {
            param = "?json=" + json;
        }

        // With a null queue, get returns null and no completion callback follows this start
        // notification.
        if (mListener != null) {
            mListener.onGetStarted();
        }

        if (queue != null) {
            queue.add(request);
            return request;
        }

        return null;

    }
}
