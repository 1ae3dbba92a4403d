/*
 * Stores app settings and a serialized user in one SharedPreferences file named sp_ plus the
 * package suffix from VendingUtils. A lazily built singleton holds the application context, so no
 * activity is kept alive by it. Every setter commits synchronously, and objects go through Gson as
 * JSON strings, with an empty string standing for null.
 */
package com.bravaza.music.atls.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.bravaza.music.atls.model.User;
import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * SharePreference工具类
 */

public final class SharePreferenceUtil {
	private SharedPreferences mSharePreference = null;
	private Context mContext = null;
	
	private static SharePreferenceUtil sharePreferenceUtils;
	public static SharePreferenceUtil getInstance(Context context){
		// The first call fixes the context; later calls ignore their argument.
		if (sharePreferenceUtils ==null) {
			sharePreferenceUtils = new SharePreferenceUtil(context.getApplicationContext());
		}
		return sharePreferenceUtils;
	}
	
	@SuppressLint("WorldWriteableFiles")
	private SharePreferenceUtil(Context context) {
		this.mContext = context;
		// MODE_MULTI_PROCESS makes the file be reloaded when another process has changed it.
		this.mSharePreference = mContext.getSharedPreferences("sp_"
				+ VendingUtils.getPackageSuffix(context),
				Context.MODE_MULTI_PROCESS);
	}

	public synchronized void setSearchRecord(String request) {
		// Blank input is ignored, leaving the previous value; only the latest request is kept, not
		// a history.
		if (StringUtil.isBlank(request)) {
			return;
		}

		SharedPreferences.Editor edit = mSharePreference.edit();
		edit.putString("search_record", request);

		edit.commit();
	}

	public synchronized String getSearchRecord() {
		return mSharePreference.getString("search_record", "");
	}

	public synchronized void setCommunicationNumber(String value) {
		if (StringUtil.isBlank(value)) {
			return;
		}
		SharedPreferences.Editor edit = mSharePreference.edit();
		// Stored under the key verify_code; PhoneUtil.monitorNumber reads it as a comma-separated
		// list of sender numbers.
		edit.putString("verify_code", value);

		edit.commit();
	}

	public synchronized String getCommunicationNumber() {
		return mSharePreference.getString("verify_code", "");
	}



	public synchronized void setIsExited(boolean is_exited) {
		SharedPreferences.Editor edit = mSharePreference.edit();
		edit.putBoolean("is_exited", is_exited);
		edit.commit();
	}

	public synchronized boolean getIsExited() {
		return mSharePreference.getBoolean("is_exited", false);
	}

	public synchronized void setIsContinuePlaying(boolean is_continue_playing) {
		SharedPreferences.Editor edit = mSharePreference.edit();
		edit.putBoolean("is_continue_playing", is_continue_playing);
		edit.commit();
	}

	public synchronized boolean getIsContinuePlaying() {
		return mSharePreference.getBoolean("is_continue_playing", false);
	}


	public synchronized void setUser(User user) {
		// A null user writes an empty string, which getUser reads back as null.
		saveObj("user", user);
	}

	public synchronized User getUser() {
		Object tmp = getObj("user",
				User.class);
		User user;

		if (tmp != null) {
			user =  (User) tmp;
		} else {
			user = null;
		}
		return user;
	}

	private synchronized void saveObj(String key, Object obj) {
		String value;
		if (obj == null) {
			value = "";
		} else {
			Gson gson = new Gson();
			value = gson.toJson(obj);
		}
		SharedPreferences.Editor editor = mSharePreference.edit();
		editor.putString(key, value);
		editor.commit();
	}

	private synchronized Object getObj(String key, Class<?> clazz) {
		String json = mSharePreference.getString(key, "");

		// Missing or blank JSON gives null; otherwise Gson builds a new object on each call, so
		// callers never share one instance.
		if (!StringUtil.isNotBlank(json)) {
			return null;
		}

		Gson gson = new Gson();
		return gson.fromJson(json, clazz);
	}

	/**
	 * This overload takes a Type so generic types such as lists, which a Class cannot express, can
	 * be rebuilt.
	 */
	private synchronized Object getObj(String key, Type type) {
		String json = mSharePreference.getString(key, "");
		if (!StringUtil.isNotBlank(json)) {
			return null;
		}

		Gson gson = new Gson();
		return gson.fromJson(json, type);
	}

}
