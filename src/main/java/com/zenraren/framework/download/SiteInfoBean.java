package com.zenraren.framework.download;

/**
 * What to download: the URL, where to save it and in how many parts to fetch it.
 */
public class SiteInfoBean {
	private String sSiteURL;
	private String sFilePath;
	private String sFileName;
	private int nSplitter;

	public SiteInfoBean(String sURL, String sPath, String sName, int nSpiltter) {
		sSiteURL = sURL;
		sFilePath = sPath;
		sFileName = sName;
		nSplitter = Math.max(1, nSpiltter);
	}

	public String getSSiteURL() {
		return sSiteURL;
	}

	public String getSFilePath() {
		return sFilePath;
	}

	public String getSFileName() {
		return sFileName;
	}

	public int getNSplitter() {
		return nSplitter;
	}
}
