/*
 * Wraps one SharedPreferences file in a process-wide singleton for reading and writing string,
 * boolean and int values; each setter commits synchronously, and each getter returns a fixed
 * default when the key is absent.
 */
package com.welravio.app.shitai.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

	static private PreferenceUtil instance;
	static private SharedPreferences sp;
	
	private PreferenceUtil(){}
	
	
	/**
	 * Only the first call's context opens the preferences file, in private mode 0; later calls
	 * ignore their argument and return the same instance.
	 */
	public static synchronized PreferenceUtil getInstance(Context context)
	{
		if(instance == null){
			instance = new PreferenceUtil();
	    	sp = context.getSharedPreferences("digitl_city", 0);
		}
		return instance;		
	}
	
	public String getString(String key)
	{
		return sp.getString(key, "");
	}
	
	public void setString(String key,String value){
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	
	public boolean getBoolean(String key){
		return sp.getBoolean(key, false);
	}
	
	public boolean getBoolean(String key, boolean val){
		return sp.getBoolean(key, val);
	}
	
	public void setBoolean(String key,boolean value){
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	
	public int getInt(String key){
		// A missing key reads as -1, so a stored -1 cannot be told apart from no value.
		return sp.getInt(key, -1);
	}

	public void setInt(String key, int value){
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.commit();
	}

}
