/*
 * Creates the shared FloatView on the first show, gives it the WindowManager, its layout params
 * and the screen width, and adds it to the window at the left edge, halfway down. Later calls add
 * the view again if it has no parent and refresh the game id and user name.
 */
package com.game.syball;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.soltalia.utl.Config185SDK;

public class FloatWindowUtl {

	private static FloatWindowUtl floatWindowUtl;
	private FloatView mFloatView;
	private WindowManager windowManager;
	private int mScreenHeight;
	private WindowManager.LayoutParams mWmParams;

	private FloatWindowUtl() {

	}

	/**
	 * Builds new LayoutParams on every call and gives that same object to FloatView before
	 * addView, so the view's later changes to x, y and alpha act on the window's own params. With
	 * a screen height of 1920 the ball starts at x 0, y 960. The view is added as GONE, and show()
	 * then makes it visible directly rather than through FloatView.show(), so no hide timer starts
	 * here.
	 */
	private void createView(Context context) {
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mFloatView.setmWindowManager(windowManager);

		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		mScreenHeight = dm.heightPixels;
		mFloatView.setScreenWidth(dm.widthPixels);

		mWmParams = new WindowManager.LayoutParams();

		mFloatView.setmWmParams(mWmParams);

		mWmParams.format = PixelFormat.RGBA_8888;
		mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mWmParams.gravity = Gravity.LEFT | Gravity.TOP;
		mScreenHeight = windowManager.getDefaultDisplay().getHeight();
		mWmParams.x = 0;
		mWmParams.y = mScreenHeight / 2;
		mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowManager.addView(mFloatView, mWmParams);
		mFloatView.setVisibility(View.GONE);
	}


	public static FloatWindowUtl getIntence() {
		if (floatWindowUtl == null) {
			floatWindowUtl = new FloatWindowUtl();

		}
		return floatWindowUtl;
	}


	public void show(Context context, String userName){

		// Only the exact string "false" suppresses the float; any other value, null included,
		// shows it. Later calls refresh the game id and user name.
		if ("false".equals(Config185SDK.getInstance().getShowFloat())) {
			System.out.println("not show float");
		}
		else{
		if (mFloatView == null) {
			mFloatView = FloatView.getIntence(context);
			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			mFloatView.setmWindowManager(windowManager);
			createView(context);
			mFloatView.setGname(Config185SDK.getInstance().getGameId185());
			mFloatView.setVisibility(View.VISIBLE);
			mFloatView.setUserName(userName);
		} else {
			// A view that has left its window (destroy, or its activity finished) is added again
			// through this context.
			if (mFloatView.getParent() == null) {
				createView(context);
			}
			mFloatView.setGname(Config185SDK.getInstance().getGameId185());
			mFloatView.setVisibility(View.VISIBLE);
			mFloatView.setUserName(userName);
		}
	}
	}

}
