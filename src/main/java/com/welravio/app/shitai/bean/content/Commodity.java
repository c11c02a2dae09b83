/*
 * Details of one commodity: text for info, price, deadline, address and phone, coordinates as
 * Strings, and normalPrice and star as floats.
 */
package com.welravio.app.shitai.bean.content;

public class Commodity {

	private String info;
	/**
	 * price is a String while normalPrice is a float, so comparing them needs a parse, e.g.
	 * Float.parseFloat("9.9").
	 */
	private String price;
	private float normalPrice;
	private String deadline;
	private String latitude;
	private String longitude;
	private float star;
	private String addr;
	private String tel;

	public String getInfo() {
		return info;
	}

	public String getPrice() {
		return price;
	}

	public float getNormalPrice() {
		return normalPrice;
	}

	public String getDeadline() {
		return deadline;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public float getStar() {
		return star;
	}

	public String getAddr() {
		return addr;
	}

	public String getTel() {
		return tel;
	}
}
