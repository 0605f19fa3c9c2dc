/*
 * Reads and writes boolean settings in the default shared preferences of the application instance.
 */
package com.sollenia.cellmap.sydedex.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sollenia.cellmap.sydedex.GlobalDeclare;

/**
 * 程序默认的 SharedPreferences，通过 GlobalDeclare.getInstance() 取得。
 */
public class SharedPreferencesUtils {

	private static SharedPreferences getPreferences() {
		// Looked up on every call, so GlobalDeclare.getInstance() must already return the created
		// application.
		return PreferenceManager.getDefaultSharedPreferences(GlobalDeclare.getInstance());
	}

	// 没有保存过时为 false
	public static boolean getBoolean(String key) {
		return getPreferences().getBoolean(key, false);
	}

	public static void saveBoolean(String key, boolean value) {
		// commit writes synchronously on the calling thread, and its success flag is dropped.
		getPreferences().edit().putBoolean(key, value).commit();
	}
}
