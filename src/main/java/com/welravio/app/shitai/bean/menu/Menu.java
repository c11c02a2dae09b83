/*
 * Menu answer that adds no fields of its own beyond what BaseBean holds.
 */
package com.welravio.app.shitai.bean.menu;

import com.welravio.app.shitai.bean.BaseBean;

public class Menu extends BaseBean {
}
