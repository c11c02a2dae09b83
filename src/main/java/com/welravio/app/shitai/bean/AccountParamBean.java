/*
 * Holds account fields beside the status and message inherited from BaseBean. Some fields have
 * only setters, some only getters, and a few have both.
 */
package com.welravio.app.shitai.bean;

public class AccountParamBean extends BaseBean {

	private String terminal;
	private String mode;
	private String id;
	private String name;
	private String nickname;
	/**
	 * password and oldPassword have setters only; nothing in this class reads them back.
	 */
	private String password;
	private String oldPassword;
	private String email;
	private String phone;
	private String avatar;
	private String gender;
	private String verifyCode;
	private String recommendNo;
	private String type;
	private String signature;
	/**
	 * credit is an int, so it reads 0 when never set, while the String fields read null.
	 */
	private int credit;
	private String avatarImg;
	/**
	 * signature, credit, avatarImg and token have getters but no setters, so no method here ever
	 * changes them.
	 */
	private String token;

	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public void setRecommendNo(String recommendNo) {
		this.recommendNo = recommendNo;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSignature() {
		return signature;
	}

	public int getCredit() {
		return credit;
	}

	public String getAvatarImg() {
		return avatarImg;
	}

	public String getToken() {
		return token;
	}
}
