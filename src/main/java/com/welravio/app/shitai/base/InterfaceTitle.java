package com.welravio.app.shitai.base;

/**
 * Lets a screen expose a title that can be read and set.
 */
public interface InterfaceTitle {
	/**
	 * 获得标题
	 * @return 标题名
	 */
	public String getTitle();

	/**
	 * 设置标题  
	 * @param title 标题名称
	 */
	public void setTitle(String title);
}
