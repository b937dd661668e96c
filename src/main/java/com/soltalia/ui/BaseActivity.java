package com.soltalia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

@SuppressLint("NewApi")
public class BaseActivity extends Activity {
	public String deviceID="";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		deviceID = getDeviceId_2();
	}
	
	private String getDeviceId_2() {
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(BaseActivity.TELEPHONY_SERVICE);
		String devideId = telephonyManager.getDeviceId();
		if (devideId == null || devideId.trim().length() == 0) {
			devideId = Settings.Secure.getString(
					this.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return devideId;
	}
	private static long lastClickTime;
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if ( 0 < timeD && timeD < 1000 ) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
