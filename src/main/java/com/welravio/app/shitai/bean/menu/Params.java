/*
 * Parameters of a menu target: id, flavor and link, all text. It is Serializable with
 * serialVersionUID 1; id and flavor have setters, linkUrl only a getter.
 */
package com.welravio.app.shitai.bean.menu;

import java.io.Serializable;

public class Params implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String flavor;
	private String linkUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFlavor() {
		return flavor;
	}

	public void setFlavor(String flavor) {
		this.flavor = flavor;
	}

	public String getLinkUrl() {
		return linkUrl;
	}
}
