/*
 * Base class for the SDK screens. It reads a device identifier into deviceID in onCreate, and
 * subclasses append it to their request URLs; it also offers a static double-click guard.
 */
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

		deviceID = readDeviceId();
	}
	
	/**
	 * Falls back to the ANDROID_ID setting when the telephony ID is null or blank.
	 */
	private String readDeviceId() {
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(BaseActivity.TELEPHONY_SERVICE);
		String deviceId = telephonyManager.getDeviceId();
		if (deviceId == null || deviceId.trim().length() == 0) {
			deviceId = Settings.Secure.getString(
					this.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return deviceId;
	}
	private static long lastClickTime;
	/**
	 * lastClickTime is static and shared by every caller, and it only moves on an accepted click.
	 * Taps at 0, 600 and 1200 ms: 0 passes, 600 is rejected, and 1200 passes because it is
	 * measured from 0.
	 */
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
