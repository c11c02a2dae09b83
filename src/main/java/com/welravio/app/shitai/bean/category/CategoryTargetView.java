/*
 * Describes where a category leads: ids, a flavor, a type, a from flag and filters. It is
 * Serializable, as are FilterItem and FilterValue, so the whole object with its filters can be put
 * into an Intent extra or a Bundle.
 */
package com.welravio.app.shitai.bean.category;

import java.io.Serializable;

public class CategoryTargetView implements Serializable {

	/**
	 * An explicit serialVersionUID keeps the stream id fixed instead of letting it be computed
	 * from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String menuId;
	private String flavor;
	private String type;
	private String fromFlag;
	private FilterItem[] filters;

	public CategoryTargetView() {
	}

	/**
	 * Sets only flavor; every other field stays null.
	 */
	public CategoryTargetView(String flavor) {
		this.flavor = flavor;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getFlavor() {
		return flavor;
	}

	public void setFlavor(String flavor) {
		this.flavor = flavor;
	}

	public String getType() {
		return type;
	}

	public String getFromFlag() {
		return fromFlag;
	}

	public void setFromFlag(String fromFlag) {
		this.fromFlag = fromFlag;
	}

	public FilterItem[] getFilters() {
		return filters;
	}
}
