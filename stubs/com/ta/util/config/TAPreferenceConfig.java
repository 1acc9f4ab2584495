/*
 * Replacement of ThinkAndroid's preference config for this build: the store returned by
 * TAApplication.getCurrentConfig(), over SharedPreferences. An int key is a string resource id:
 * its string is the key.
 */
package com.ta.util.config;

import android.content.Context;
import android.content.SharedPreferences;

public class TAPreferenceConfig {

	private final Context context;
	private final SharedPreferences preferences;

	public TAPreferenceConfig(Context context, String name) {
		this.context = context;
		this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	public String getString(int resId, String defaultValue) {
		return getString(context.getString(resId), defaultValue);
	}

	public void setString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public void setString(int resId, String value) {
		setString(context.getString(resId), value);
	}

	public int getInt(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	public int getInt(int resId, int defaultValue) {
		return getInt(context.getString(resId), defaultValue);
	}

	public void setInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public void setInt(int resId, int value) {
		setInt(context.getString(resId), value);
	}

	public long getLong(String key, long defaultValue) {
		return preferences.getLong(key, defaultValue);
	}

	public void setLong(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	public boolean getBoolean(int resId, boolean defaultValue) {
		return getBoolean(context.getString(resId), defaultValue);
	}

	public void setBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public void setBoolean(int resId, boolean value) {
		setBoolean(context.getString(resId), value);
	}

	public void clear() {
		preferences.edit().clear().commit();
	}
}
