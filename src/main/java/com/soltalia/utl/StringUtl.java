/*
 * Builds the MD5 request sign, and checks the account and password before they are sent.
 */
package com.soltalia.utl;

import android.content.Context;

public class StringUtl {

	// 参数按名字排序后签名
	public static String sign(String account, String pwd) {
		// The string must match the server's own. For account a and pwd b it hashes
		// "password=b&username=a".
		return MD5.getMD5Str("password=" + pwd + "&username=" + account);
	}

	// 合法时返回 "success"，否则返回提示信息
	public static String checkAccountString(Context context, String account, String pwd) {
		if (account == null || account.length() == 0) {
			return "账号不能为空";
		}
		// Lengths 3 to 22 pass, counted in UTF-16 chars: "ab" fails and "abc" passes.
		if (pwd == null || pwd.length() < 3 || pwd.length() > 22) {
			return "密码长度必须为3~22之间";
		}
		return "success";
	}
}
