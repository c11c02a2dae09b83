/*
 * One credit rule, read-only: an action type, a type, an addCount int that reads 0 if absent, and
 * a toServer flag defaulting to false.
 */
package com.welravio.app.shitai.bean.credit;

public class CreditItem {

	private String actionType;
	private String type;
	private int addCount;
	private boolean toServer;

	public String getActionType() {
		return actionType;
	}

	public String getType() {
		return type;
	}

	public int getAddCount() {
		return addCount;
	}

	public boolean isToServer() {
		return toServer;
	}
}
