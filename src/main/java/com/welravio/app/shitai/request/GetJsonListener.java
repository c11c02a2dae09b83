/*
 * Callback for API requests: start notice, typed success result, or ProviderResult failure.
 */
package com.welravio.app.shitai.request;

import com.welravio.app.shitai.bean.ProviderResult;

public interface GetJsonListener<T> {
    public void onStart();

    public void onSuccess(T res);

    public void onFailed(ProviderResult error);
}
