/*
 * Builds a floating ball overlay, kept as one shared instance, that its owner adds to a
 * WindowManager after passing in the manager, the layout params and the screen width. Touches drag
 * the window, and on release near the left or right edge the ball switches to the ball2 image and
 * shifts 50 px outward. A tap that was not a drag opens or closes the menu. Four menu items start
 * an outside activity carrying the user name, game id and a flag for the item. Timed changes reach
 * the window through messages that Timer tasks post to mTimerHandler.
 */
package com.game.syball;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltalia.utl.ResourceUtils;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class FloatView extends FrameLayout implements View.OnTouchListener {

	private Context mContext;

	private FrameLayout mFlFloatLogo;
	private int mScreenWidth, mScreenHeight;
	private RelativeLayout mLlFloatMenu;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mWmParams;
	private ImageView mIvFloatLogo;
	protected ImageView mTvWeb, mTvForum, mTvAccount, mTvFeedback, mTvHide;
	private ImageView mIvFloatLoader;
	/**
	 * mIsRight records which edge the ball was last tucked against on release; mCanHide allows one
	 * HIDE_LOGO message to take effect; mDragging tells the click listener that the last gesture
	 * moved the window.
	 */
	private boolean mIsRight, mCanHide, mDragging;
	/**
	 * Touch position inside the view at ACTION_DOWN; subtracting it from the raw screen position
	 * keeps the finger on the same spot of the ball while dragging.
	 */
	private float mTouchStartX, mTouchStartY;
	private final int HANDLER_TYPE_HIDE_LOGO = 100;
	private final int HANDLER_TYPE_CANCEL_ANIM = 101;
	/**
	 * Starts true and is only ever set to false, so the first-show work in show() runs once per
	 * instance.
	 */
	private boolean mShowLoader = true;
	private Timer mTimer;
	private TimerTask mTimerTask;

	/**
	 * Shared instance from getIntence; it stays bound to the first context passed in.
	 */
	private static FloatView myFloatView;

	private String userName;
	private String gname;

	/**
	 * Sent as the flag extra: 0 for tv_account, 1 for tv_home, 2 for tv_forum, 3 for tv_feedback,
	 * set just before openUserCenter.
	 */
	private int flag;

	/**
	 * Creates the instance on the first call only; later contexts are ignored, so openUserCenter
	 * always starts activities from the first context.
	 */
	public static FloatView getIntence(Context context) {
		if (myFloatView == null) {
			myFloatView = new FloatView(context);
		}
		return myFloatView;
	}

	private FloatView(Context context) {
		this(context, null);
	}

	private FloatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		addView(createView(context));
	}

	/**
	 * Inflates widget_float_view and finds each child by resource name through ResourceUtils, so
	 * those names must match ids in the layout; the root gets both the touch listener (dragging)
	 * and the click listener (menu toggle).
	 */
	private View createView(final Context context) {
		
		View root = LayoutInflater.from(context).inflate(
				ResourceUtils.getLayoutId(context, "widget_float_view"), null);
		mFlFloatLogo = root.findViewById(ResourceUtils.getId(
				context, "pj_float_view"));
		mIvFloatLogo = root.findViewById(ResourceUtils.getId(
				context, "pj_float_view_icon_imageView"));
		mIvFloatLoader = root.findViewById(ResourceUtils.getId(
				context, "pj_float_view_icon_notify"));
		mLlFloatMenu = root.findViewById(ResourceUtils.getId(
				context, "ll_menu"));
		mTvAccount = root.findViewById(ResourceUtils.getId(context,
				"tv_account"));
		mTvWeb = root.findViewById(ResourceUtils.getId(context,
				"tv_home"));
		mTvForum = root.findViewById(ResourceUtils.getId(context,
				"tv_forum"));
		mTvFeedback = root.findViewById(ResourceUtils.getId(
				context, "tv_feedback"));
		mTvHide = root.findViewById(ResourceUtils.getId(context,
				"tv_hide"));

		// 账号中心
		mTvAccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = 0;

				// 跳转到网页，跳转到个人中心，跳转到论坛，跳转到反馈
				openUserCenter();


			}
		});

		// 网页
		mTvWeb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = 1;
				openUserCenter();
			}
		});
// 论坛
		mTvForum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = 2;
				openUserCenter();
			}
		});
// 反馈
		mTvFeedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = 3;
				openUserCenter();
			}
		});
		

		mTvHide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hide();
			}
		});
		root.setOnTouchListener(this);
		root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// onTouch returns false, so this click still fires after a drag. mDragging is set
				// during ACTION_MOVE so that a drag does not also toggle the menu.
				if (!mDragging) {
					// Closing the menu re-tucks the ball only at an edge: x at or above 90% of the
					// screen width shifts the image 50 px right, and x at or below 0 clamps to 0
					// and shifts it 50 px left. Opening the menu shows the full ball at offset 0.
					if (mLlFloatMenu.getVisibility() == View.VISIBLE) {
						mLlFloatMenu.setVisibility(View.GONE);
						if (mWmParams.x >= mScreenWidth * 0.9) {
							mIvFloatLogo.setX(50);
							mIvFloatLogo.setImageResource(ResourceUtils
									.getDrawableId(mContext, "ball2"));
						} else if (mWmParams.x <= 0) {
							mWmParams.x = 0;
							mIvFloatLogo.setX(-50);
							mIvFloatLogo.setImageResource(ResourceUtils
									.getDrawableId(mContext, "ball2"));
						}
					} else {
						mLlFloatMenu.setVisibility(View.VISIBLE);
						mIvFloatLogo.setX(0);
						mIvFloatLogo.setImageResource(ResourceUtils
								.getDrawableId(mContext, "ball"));
					}
				}

			}
		});
		return root;
	}

	private boolean isOrientationLand() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	private boolean isOrientationPort() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	private void openFeedback() {
	}

	private void openUserCenter() {
		// The extras hold userName, flag and gname as they are at click time, so setUserName and
		// setGname must run first or those extras are null; FLAG_ACTIVITY_NEW_TASK lets the start
		// work from a context that is not an activity.
		Intent intent = new Intent("com.118sy.www");
		//接收的Activity在AndroidManifest.xml需要设置相应的action
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


		Bundle bd = new Bundle();
		bd.putString("username", userName);
		bd.putInt("flag", flag);
		bd.putString("gname",gname);
		


		intent.putExtras(bd);
		mContext.startActivity(intent);
	}

	private void refreshFloatMenu(boolean right) {
		if (right) {
			int p1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					4, mContext.getResources().getDisplayMetrics());
			int p2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					52, mContext.getResources().getDisplayMetrics());
		}
	}

	/**
	 * WindowManager.removeView throws when the view is not attached, so a second destroy() only
	 * prints the stack trace.
	 */
	private void removeFloatView() {
		try {
			mWindowManager.removeView(FloatView.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void removeTimerTask() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	/**
	 * Replaces any pending task with a new one, because a TimerTask cannot be scheduled twice; the
	 * Timer is created once and reused. The task first fires after 3000 ms and then every 3000 ms,
	 * each time posting HIDE_LOGO so the window update runs on mTimerHandler's thread.
	 */
	private void timerForHide() {
		mCanHide = true;
		try {
			if (mTimerTask != null) {
				mTimerTask.cancel();
				mTimerTask = null;
			}
		} catch (Exception e) {

		}
		mTimerTask = new TimerTask() {
			public void run() {
				Message message = mTimerHandler.obtainMessage();
				message.what = HANDLER_TYPE_HIDE_LOGO;
				mTimerHandler.sendMessage(message);
			}
		};
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mCanHide) {
			mTimer.schedule(mTimerTask, 3000, 3000); // 隐藏计时器
		}
	}

	/**
	 * hide() queues a HIDE_LOGO message, then the view leaves the window and the timer is
	 * cancelled and set to null (a cancelled Timer cannot schedule again, so timerForHide builds a
	 * new one). removeMessages then drops pending HIDE_LOGO messages so they do not update a
	 * removed view.
	 */
	public void destroy() {
		hide();
		removeFloatView();
		removeTimerTask();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		try {
			mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
		} catch (Exception e) {
		}
	}

	/**
	 * HIDE_LOGO acts only while mCanHide is set and clears it, so later ticks change nothing until
	 * timerForHide sets it again; it restores alpha 1.0 and pushes the params to the window.
	 * CANCEL_ANIM only clears mShowLoader.
	 */
	final Handler mTimerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HANDLER_TYPE_HIDE_LOGO) {
				if (mCanHide) {
					mCanHide = false;
					mWmParams.alpha = 1.0f;
					mWindowManager.updateViewLayout(FloatView.this, mWmParams);
					refreshFloatMenu(mIsRight);
				}
			} else if (msg.what == HANDLER_TYPE_CANCEL_ANIM) {
				mShowLoader = false;
			}
			super.handleMessage(msg);
		};
	};

	public String getGname() {
		return gname;
	}

	public String getUserName() {
		return userName;
	}

	public WindowManager getmWindowManager() {
		return mWindowManager;
	}

	public WindowManager.LayoutParams getmWmParams() {
		return mWmParams;
	}

	/**
	 * Sets the whole view GONE, queues one HIDE_LOGO message and cancels the repeating task so
	 * later ticks stop.
	 */
	public void hide() {
		this.setVisibility(View.GONE);
		Message message = mTimerHandler.obtainMessage();
		message.what = HANDLER_TYPE_HIDE_LOGO;
		mTimerHandler.sendMessage(message);
		removeTimerTask();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DisplayMetrics dm = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			mIvFloatLogo.setImageResource(ResourceUtils.getDrawableId(mContext,
					"ball"));
			mIvFloatLogo.setX(0);
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			mIvFloatLogo.setImageResource(ResourceUtils.getDrawableId(mContext,
					"ball"));
			mIvFloatLogo.setX(0);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		removeTimerTask();
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchStartX = event.getX();
			mTouchStartY = event.getY();
			mIvFloatLogo.setImageResource(ResourceUtils.getDrawableId(mContext,
					"ball"));
			mIvFloatLogo.setX(0);
			mWmParams.alpha = 1.0f;
			mWindowManager.updateViewLayout(FloatView.this, mWmParams);
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float moveX = event.getX();
			float moveY = event.getY();
			if (Math.abs(mTouchStartX - moveX) > 3
					&& Math.abs(mTouchStartY - moveY) > 3) {
				mDragging = true;
				mWmParams.x = (int) (x - mTouchStartX);
				mWmParams.y = (int) (y - mTouchStartY);
				mWindowManager.updateViewLayout(FloatView.this, mWmParams);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Snaps only while the menu is closed. With a width of 1080 the right test is x >=
			// 972. The left test is x <= 10, wider than the click listener's x <= 0, and it clamps
			// x to 0. Otherwise, or when the menu is open, the full ball is shown.
			if (mWmParams.x >= mScreenWidth * 0.9
					&& mLlFloatMenu.getVisibility() == View.GONE) {
				mIvFloatLogo.setX(50);
				mIvFloatLogo.setImageResource(ResourceUtils.getDrawableId(
						mContext, "ball2"));
				mIsRight = true;
			} else if (mWmParams.x <= 10
					&& mLlFloatMenu.getVisibility() == View.GONE) {
				mIsRight = false;
				mWmParams.x = 0;
				mIvFloatLogo.setX(-50);
				mIvFloatLogo.setImageResource(ResourceUtils.getDrawableId(
						mContext, "ball2"));

			} else {
				mIvFloatLogo.setImageResource(ResourceUtils.getDrawableId(
						mContext, "ball"));
			}
			if (mLlFloatMenu.getVisibility() == View.VISIBLE) {
				mIvFloatLogo.setImageResource(ResourceUtils.getDrawableId(
						mContext, "ball"));
			}
			mWindowManager.updateViewLayout(FloatView.this, mWmParams);
			mTouchStartX = mTouchStartY = 0;
			break;
		default:
			break;
		}
		return false;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public void setScreenWidth(int mScreenWidth) {
		this.mScreenWidth = mScreenWidth;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * mWindowManager and mWmParams must be set before show(), any touch or a configuration change,
	 * since each of these uses them.
	 */
	public void setmWindowManager(WindowManager mWindowManager) {
		this.mWindowManager = mWindowManager;
	}

	public void setmWmParams(WindowManager.LayoutParams mWmParams) {
		this.mWmParams = mWmParams;
	}

	/**
	 * Acts only when the view is not already visible. The first such call shows the full ball at
	 * full opacity and starts the hide timer. It also schedules a one-shot task that posts
	 * CANCEL_ANIM after 3000 ms, which relies on timerForHide having just created mTimer.
	 */
	public void show() {
		if (getVisibility() != View.VISIBLE) {
			this.setVisibility(View.VISIBLE);
			if (mShowLoader) {
				mIvFloatLogo.setImageResource(ResourceUtils.getDrawableId(mContext, "ball"));
				mWmParams.alpha = 1.0f;
				mWindowManager.updateViewLayout(FloatView.this, mWmParams);
				timerForHide();
				mShowLoader = false;
				// 加载动画
				Animation loadingAnimation = AnimationUtils.loadAnimation(
						mContext, ResourceUtils.getAnimId(mContext, "pj_loading_anim"));
				loadingAnimation.setInterpolator(new LinearInterpolator());
				// 取消动画
				mTimer.schedule(new TimerTask() {
					public void run() {
						mTimerHandler.sendEmptyMessage(HANDLER_TYPE_CANCEL_ANIM);
					}
				}, 3000); // 动画计时器
			}
		}
	}
}
