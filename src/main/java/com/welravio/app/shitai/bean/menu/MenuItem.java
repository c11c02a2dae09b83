/*
 * One menu entry: title, subtitle, description, three icon addresses, a code, a default flag and a
 * MenuTargetView saying where it leads. It is Serializable with serialVersionUID 1, and
 * MenuTargetView and its Params are Serializable too, so the whole entry can be written as one
 * object graph. Title, description, subtitle and left icon have setters; the rest are read-only.
 */
package com.welravio.app.shitai.bean.menu;

import java.io.Serializable;

public class MenuItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String description;
	private String subTitle;
	private String leftIcon;
	private String rightIcon;
	private String icon;
	private String code;
	/**
	 * Primitive, so it reads false when the source leaves it out.
	 */
	private boolean isDefault;
	private MenuTargetView targetView;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getLeftIcon() {
		return leftIcon;
	}

	public void setLeftIcon(String leftIcon) {
		this.leftIcon = leftIcon;
	}

	public String getRightIcon() {
		return rightIcon;
	}

	public String getIcon() {
		return icon;
	}

	public String getCode() {
		return code;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public MenuTargetView getTargetView() {
		return targetView;
	}
}
