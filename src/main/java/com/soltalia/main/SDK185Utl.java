/*
 * Single entry point a game calls into the SDK. init passes a context to Config185SDK. login
 * stores the caller's LoginCallback and opens the login screen, and that screen later calls
 * loginCallback to report the result. buy opens the pay screen with the order values as extras,
 * and loginout clears the stored password. BASEURL is the shared request prefix the SDK screens
 * build on.
 */
package com.soltalia.main;

import android.content.Context;
import android.content.Intent;

import com.soltalia.ui.SDK185LoginActivity;
import com.soltalia.ui.SDK185PayActivity;
import com.soltalia.utl.CommonUtils;
import com.soltalia.utl.Config185SDK;
import com.soltalia.utl.LoginCallback;
import com.soltalia.utl.SDK185SharedPreferences;

public class SDK185Utl {

	public static final String BASEURL = "http://api.game-portal.example/index.php?c=sdk";
	private static SDK185Utl sdk185Utl = null;
	private LoginCallback loginCallback;

	private SDK185Utl() {

	}

	/**
	 * Lazily creates the one instance; synchronized so two threads calling at once cannot create
	 * two.
	 */
	public synchronized static SDK185Utl getIntence() {
		if (sdk185Utl == null)
			sdk185Utl = new SDK185Utl();
		return sdk185Utl;
	}

	// 初始化
	public void init(Context thisContext) {
		Config185SDK.init(thisContext);
	}

	// 登陆回调
	public void login(Context thisContext,LoginCallback callback) {
		// A call within a second of the last accepted click is dropped silently, which also leaves
		// the earlier callback in place.
		if(CommonUtils.isFastDoubleClick()){
			return;
		}
		loginCallback = callback;
		Intent intent = new Intent();
		intent.setClass(thisContext, SDK185LoginActivity.class);
		thisContext.startActivity(intent);
	}
	
	/**
	 * Must only run after login has stored a callback, or loginCallback is null. An empty token or
	 * user id, as the login screen sends on back press, reports failure; any other values, null
	 * included, go to success.
	 */
	public void loginCallback(String token,String userid) {
		if ("".equals(token)||"".equals(userid)) {
			loginCallback.fail("用户点击返回键关闭");
		} else {
			loginCallback.success(token, userid);
		}
	}

	// 充值
	public void buy(Context thisContext, String username, String sid,
			String rmb, String role, String type1, String type2,
			String type3, String type4, String type5) {
		if(CommonUtils.isFastDoubleClick()){
			return;
		}
		Intent intent = new Intent();
		intent.setClass(thisContext, SDK185PayActivity.class);
		intent.putExtra("sid", sid);
		intent.putExtra("username", username);
		intent.putExtra("rmb", rmb);
		intent.putExtra("role", role);
		intent.putExtra("type1", type1);
		intent.putExtra("type2", type2);
		intent.putExtra("type3", type3);
		intent.putExtra("type4", type4);
		intent.putExtra("type5", type5);
		thisContext.startActivity(intent);
	}
	
	//注销 需要
	public void loginout(Context thisContext) {
		SDK185SharedPreferences.clearSharePreferencesPwd(thisContext);
	}

}
