/*
 * A person record: id, name, head image, signature, credit, attention and fan counts, and an
 * attention flag. It is Serializable with serialVersionUID 1; only name and head image have
 * setters, and getter names keep the field case, as in getuid and getuName.
 */
package com.welravio.app.shitai.bean.follow;

import java.io.Serializable;

public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String uName;
	private String uHead;
	private String signature;
	private int credit;
	private int attentionCount;
	private int fansCount;
	private boolean attention;

	public String getuid() {
		return uid;
	}

	public String getuName() {
		return uName;
	}

	public void setuName(String uName) {
		this.uName = uName;
	}

	public String getuHead() {
		return uHead;
	}

	public void setuHead(String uHead) {
		this.uHead = uHead;
	}

	public String getSignature() {
		return signature;
	}

	public int getCredit() {
		return credit;
	}

	public int getAttentionCount() {
		return attentionCount;
	}

	public int getFansCount() {
		return fansCount;
	}

	public boolean isAttention() {
		return attention;
	}
}
