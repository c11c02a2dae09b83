/*
 * A bare record with one read-only title string.
 */
package com.welravio.app.shitai.bean.summary;

public class Item {

	private String title;

	public String getTitle() {
		return title;
	}
}
