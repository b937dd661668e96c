/*
 * Exposes BaseActivity.isFastDoubleClick as a static helper in the utl package.
 */
package com.soltalia.utl;

import com.soltalia.ui.BaseActivity;

public class CommonUtils {

	// 防止重复点击
	public static boolean isFastDoubleClick() {
		return BaseActivity.isFastDoubleClick();
	}
}
