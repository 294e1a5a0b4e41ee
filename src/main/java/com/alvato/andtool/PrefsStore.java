package com.alvato.andtool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept across runs in the SharedPreferences of one name.
 */
public class PrefsStore {
	private final SharedPreferences prefs;

	public PrefsStore(Context context, String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		return prefs.getString(key, null);
	}

	public int getInt(String key) {
		return prefs.getInt(key, 0);
	}

	public long getLong(String key) {
		return prefs.getLong(key, 0);
	}

	public void put(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	public void put(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	/** Stores 1 under key. */
	public void mark(String key) {
		prefs.edit().putInt(key, 1).commit();
	}
}
