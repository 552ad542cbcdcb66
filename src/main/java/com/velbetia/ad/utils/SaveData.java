package com.velbetia.ad.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveData {

	public SharedPreferences sp;

	public SaveData(Context context, String name) {
		// MODE_PRIVATE: readable only by this app.
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void putValue(String key, String value) {
		// commit writes synchronously and blocks the caller until the value is on disk.
		sp.edit().putString(key, value).commit();
	}

	/**
	 * @return the stored string, or null when the key is absent
	 */
	public String getValue(String key) {
		return sp.getString(key, null);
	}

	public void clear() {
		sp.edit().clear().commit();
	}
}
