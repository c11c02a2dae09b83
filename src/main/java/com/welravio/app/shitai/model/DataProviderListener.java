package com.welravio.app.shitai.model;

import com.welravio.app.shitai.net.GetDataListener;

/**
 * 数据接口
 *
 * @param <T>
 */
public interface DataProviderListener<T> extends GetDataListener<T> {

}
