/*
 * Destination of a menu entry: title, type, flavor and a Params object. Every field has a setter,
 * so code can build or rewrite a target; flavor here and flavor in Params are separate fields, and
 * nothing keeps them equal.
 */
package com.welravio.app.shitai.bean.menu;

import java.io.Serializable;

public class MenuTargetView implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String type;
	private String flavor;
	private Params params;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFlavor() {
		return flavor;
	}

	public void setFlavor(String flavor) {
		this.flavor = flavor;
	}

	public Params getParams() {
		return params;
	}

	public void setParams(Params params) {
		this.params = params;
	}
}
