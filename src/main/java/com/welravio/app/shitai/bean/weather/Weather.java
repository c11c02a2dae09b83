/*
 * Weather answer with no members of its own beyond BaseBean.
 */
package com.welravio.app.shitai.bean.weather;

import com.welravio.app.shitai.bean.BaseBean;

public class Weather extends BaseBean {
}
