// Stand-in for the maker's common library (not served here): int values in the app's default
// shared preferences.
package com.soltador.common.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class BaseSharedPreference {

	public static int getInt(Context context, String key, int defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
	}

	public static void putInt(Context context, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
	}
}
