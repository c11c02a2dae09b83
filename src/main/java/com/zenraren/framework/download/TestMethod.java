/*
 * Command-line check that builds a SiteInfoBean from a fixed URL, folder, file name and count,
 * starts a SiteFileFetch on it, and prints any exception.
 */
package com.zenraren.framework.download;

public class TestMethod {
	private SiteFileFetch fileFetch;

	public TestMethod() {
		try {
			SiteInfoBean bean = new SiteInfoBean("http://dlsw.baidu.com/sw-search-sp/2015_01_27_16/bind1/15892/rj_ch1688.exe",
					"F:\\", "baidu.exe", 5);
			fileFetch = new SiteFileFetch(bean);

			fileFetch.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		new TestMethod();
	}
}
