/*
 * Keeps at most one ProgressDialog reference: showProgress replaces it, and dismiss closes it and
 * forgets it.
 */
package com.soltalia.utl;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog shown while a request runs.
 */
public class DialogManager {

	private static ProgressDialog progressDialog;

	public static void showProgress(Context context, String title, String message,
			boolean indeterminate, boolean cancelable) {
		progressDialog = ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}

	// 可在任意线程调用
	public static void dismiss() {
		// The null check makes a dismiss with no dialog, or a second dismiss, do nothing.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
