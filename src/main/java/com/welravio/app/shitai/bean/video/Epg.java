/*
 * Programme guide answer under BaseBean: an array of Program entries held directly, not under
 * content, null when absent.
 */
package com.welravio.app.shitai.bean.video;

import com.welravio.app.shitai.bean.BaseBean;

public class Epg extends BaseBean {

	private Program[] programs;

	public Program[] getPrograms() {
		return programs;
	}
}
