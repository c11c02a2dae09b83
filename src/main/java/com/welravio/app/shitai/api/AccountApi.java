/*
 * Builds the JSON request bodies for account operations and looks up account endpoint URLs from
 * ConfigManager. Each builder creates a new AccountParamBean and sets terminal to "android" plus a
 * mode string naming the operation. It then fills only the fields that operation uses and
 * serializes the bean with a fresh Gson instance. No state is shared between calls, so the
 * builders can be called in any order.
 */
package com.welravio.app.shitai.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.welravio.app.shitai.bean.AccountParamBean;

public class AccountApi {

	/**
	 * Looks up the URL by its config id on every call instead of caching it, so it follows
	 * whatever ConfigManager holds at that moment.
	 */
	public static String getRegisterUrl() {
		return ConfigManager.instance().getUrlById("feed.app.singup");
	}
	
	public static String getAcountUrl(){
		return ConfigManager.instance().getUrlById("feed.pre.api.url");
	}
	
	/**
	 * Sign-up payload: every argument is copied as given, including null or empty values, and the
	 * user name goes into the name field.
	 */
	public static String getRegistJsonValue(String name, String pwd,String email,String phone,String avatar,String gender,String verifyCode, String recommendNo){
		Gson gson = new Gson();
		AccountParamBean bean = new  AccountParamBean();
		bean.setTerminal("android");
		bean.setMode("signup");
		bean.setName(name);
		bean.setPassword(pwd);
		bean.setEmail(email);
		bean.setPhone(phone);
		bean.setAvatar(avatar);
		bean.setVerifyCode(verifyCode);
		bean.setGender(gender);
		bean.setRecommendNo(recommendNo);
		
		return gson.toJson(bean);
	}
	
	/**
	 * Only id is always set. Every other argument is copied only when TextUtils.isEmpty is false,
	 * which treats null and "" alike. For example, name "" with email "a@b" sends just id and
	 * email. The name goes to nickname rather than name, pwd is the new password and the last
	 * parameter fills oldPassword.
	 */
	public static String getUpdateAllJsonValue(String id,String name, String pwd,String email,String phone,String avatar,String gender,String verifyCode, String password) {
		Gson gson = new Gson();
		AccountParamBean bean = new AccountParamBean();
		bean.setTerminal("android");
		bean.setMode("updateAll");
		bean.setId(id);
		if (!TextUtils.isEmpty(name))
			bean.setNickname(name);
		if (!TextUtils.isEmpty(pwd))
			bean.setPassword(pwd);
		if (!TextUtils.isEmpty(email))
			bean.setEmail(email);
		if (!TextUtils.isEmpty(phone))
			bean.setPhone(phone);
		if (!TextUtils.isEmpty(avatar))
			bean.setAvatar(avatar);
		if (!TextUtils.isEmpty(verifyCode))
			bean.setVerifyCode(verifyCode);
		if (!TextUtils.isEmpty(gender))
			bean.setGender(gender);
		if (!TextUtils.isEmpty(password))
			bean.setOldPassword(password);

		return gson.toJson(bean);
	}
	
	public static String getLoginJsonValue(String name,String pwd){
		Gson gson = new Gson();
		AccountParamBean bean = new AccountParamBean();
		bean.setTerminal("android");
		bean.setMode("signin");
		bean.setName(name);
		bean.setPassword(pwd);
		
		return gson.toJson(bean);
	}
	
	public static String getFindPwdJsonValue(String phone,String pwd){
		Gson gson = new Gson();
		AccountParamBean bean = new AccountParamBean();
		bean.setTerminal("android");
		bean.setMode("forgotpassword");
		bean.setPhone(phone);
		bean.setPassword(pwd);
		
		return gson.toJson(bean);
	}
	
	/**
	 * The key is sent as type and also picks the one field that receives value. An unmatched key
	 * such as "gender" still sends that type but leaves every value field unset. A null key throws
	 * NullPointerException at key.equals.
	 */
	public static String getUpdateJsonValue(String id, String key,String value){
		Gson gson = new Gson();
		AccountParamBean bean = new AccountParamBean();
		bean.setTerminal("android");
		bean.setMode("update");
		bean.setType(key);
		bean.setId(id);
		if(key.equals("name"))
			bean.setName(value);
		else if(key.equals("password"))
			bean.setPassword(value);
		else if(key.equals("email"))
			bean.setEmail(value);
		else if(key.equals("phone"))
			bean.setPhone(value);
		else if(key.equals("avatar"))
			bean.setAvatar(value);
		
		return gson.toJson(bean);
		
	}
	
	public static String getFetchSMSCode(String phone){
		Gson gson = new Gson();
		AccountParamBean bean = new AccountParamBean();
		bean.setTerminal("android");
		bean.setMode("fetchsmscode");
		bean.setPhone(phone);
		return gson.toJson(bean);
		
	}
	/**
	 * Sends the phone together with the code the user entered so the server can check it against
	 * the one requested through getFetchSMSCode.
	 */
	public static String getCheckMSCode(String phone,String code){
		Gson gson = new Gson();
		AccountParamBean bean = new AccountParamBean();
		bean.setTerminal("android");
		bean.setMode("checksmscode");
		bean.setPhone(phone);
		bean.setVerifyCode(code);
		return gson.toJson(bean);
		
	}
}
