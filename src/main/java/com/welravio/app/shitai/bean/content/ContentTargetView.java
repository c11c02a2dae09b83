/*
 * Describes where an item leads: an id, a menu id, a type, a link, a handling flag and two poll
 * ids, all text. It is Serializable with serialVersionUID fixed at 1, and only id, menuId and
 * handleFlag have setters.
 */
package com.welravio.app.shitai.bean.content;

import java.io.Serializable;

public class ContentTargetView implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String menuId;
	private String type;
	private String linkUrl;
	private String handleFlag;
	private String pollingId;
	private String pollingItemId;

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

	public String getType() {
		return type;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getHandleFlag() {
		return handleFlag;
	}

	public void setHandleFlag(String handleFlag) {
		this.handleFlag = handleFlag;
	}

	public String getPollingId() {
		return pollingId;
	}

	public String getPollingItemId() {
		return pollingItemId;
	}
}
