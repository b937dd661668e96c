/*
 * Stores one account and one password as plain strings in the private preferences file sdk185.
 * Both are written together, and the password can be cleared on its own.
 */
package com.soltalia.utl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved account and password.
 */
public class SDK185SharedPreferences {

	private static final String NAME = "sdk185";
	private static final String ACCOUNT = "account";
	private static final String PWD = "pwd";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * commit writes synchronously, so a read straight afterwards sees both values from this one
	 * edit.
	 */
	public static void saveSharePreferences(Context context, String account, String pwd) {
		get(context).edit().putString(ACCOUNT, account).putString(PWD, pwd).commit();
	}

	public static String getSharePreferencesAccount(Context context) {
		// Both getters return an empty string, not null, when nothing was saved, so the result can
		// go straight into a text field.
		return get(context).getString(ACCOUNT, "");
	}

	public static String getSharePreferencesPwd(Context context) {
		return get(context).getString(PWD, "");
	}

	// 注销时只清除密码
	public static void clearSharePreferencesPwd(Context context) {
		get(context).edit().remove(PWD).commit();
	}
}
