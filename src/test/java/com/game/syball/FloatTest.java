/*
 * Tests the floating ball after SDK185Utl.init. FloatWindowUtl.show adds a FloatView to the window
 * manager. Taps toggle its menu, and drags move the window and shift its icon at the screen edges.
 * Menu items start MyWebViewActivity, whose URL is built from the intent's extras. The singletons
 * are cleared by reflection before each test, and window contents are read through
 * ShadowWindowManagerImpl.
 */
package com.game.syball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.evbelor.sdk185.R;
import com.soltalia.main.SDK185Utl;
import com.soltalia.utl.Config185SDK;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatTest {

	/**
	 * The shared prefix of the user-centre page URL. Tests append the flag value and the tail of
	 * default parameters.
	 */
	private static final String PAGE = "http://www.game-portal.example/appsdk.html?username=user1&gname=demo&flag=";

	private Activity game;

	@Before
	public void setUp() throws Exception {
		// FloatWindowUtl and FloatView are singletons that outlive a test: each test starts with none.
		setStatic(FloatWindowUtl.class, "floatWindowUtl", null);
		setStatic(FloatView.class, "myFloatView", null);
		game = Robolectric.setupActivity(Activity.class);
		// init loads Config185SDK, whose showFloat setting decides whether show adds anything (see
		// showFloatFalseAddsNothing).
		SDK185Utl.getIntence().init(game);
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	private List<View> windows() {
		// Shadow.extract reaches Robolectric's window manager, whose view list holds what was
		// added and not yet removed.
		ShadowWindowManagerImpl windowManager = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
		return windowManager.getViews();
	}

	private FloatView showBall() {
		FloatWindowUtl.getIntence().show(game, "user1");
		// The ball is a singleton fetched after show, so it is the same view that show added.
		return FloatView.getIntence(game);
	}

	private static void touch(FloatView ball, int action, float x, float y) {
		// Events go straight to onTouch, with the first child as the touched view and raw x, y,
		// using downTime and eventTime 0.
		ball.onTouch(ball.getChildAt(0), MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void showAddsTheBallAndATapTogglesItsMenu() {
		FloatView ball = showBall();
		assertTrue(windows().contains(ball));
		assertEquals(View.VISIBLE, ball.getVisibility());

		View menu = ball.findViewById(R.id.ll_menu);
		// Each click on the first child flips ll_menu between VISIBLE and GONE.
		ball.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		ball.getChildAt(0).performClick();
		assertEquals(View.GONE, menu.getVisibility());

		// tv_hide sets the whole ball GONE, and show makes it VISIBLE again.
		ball.findViewById(R.id.tv_hide).performClick();
		assertEquals(View.GONE, ball.getVisibility());
		ball.show();
		assertEquals(View.VISIBLE, ball.getVisibility());
		ball.destroy();
		assertFalse(windows().contains(ball));
		// Message 100 on mTimerHandler is the delayed hide. destroy must drop it, or it would act
		// on a removed view.
		assertFalse("no hide is left to run", ball.mTimerHandler.hasMessages(100));
		// show after destroy adds the same singleton view back.
		FloatWindowUtl.getIntence().show(game, "user1");
		assertTrue("shown again after destroy", windows().contains(ball));
	}

	@Test
	public void aDragMovesTheBallAndSnapsItToAnEdge() {
		FloatView ball = showBall();
		View icon = ball.findViewById(R.id.pj_float_view_icon_imageView);

		// The window follows the finger's travel from the down point. Moving from (10,10) to
		// (150,200) puts x at 150 − 10 = 140 and y at 200 − 10 = 190.
		touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
		touch(ball, MotionEvent.ACTION_MOVE, 150, 200);
		assertEquals(140, ball.getmWmParams().x);
		assertEquals(190, ball.getmWmParams().y);
		touch(ball, MotionEvent.ACTION_UP, 150, 200);
		// A click right after a drag must not open the menu.
		ball.getChildAt(0).performClick();
		assertEquals("a drag is no tap", View.GONE, ball.findViewById(R.id.ll_menu).getVisibility());
		// After this drop the icon keeps x 0.
		assertEquals(0f, icon.getX(), 0);

		touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
		touch(ball, MotionEvent.ACTION_MOVE, 5000, 300);
		touch(ball, MotionEvent.ACTION_UP, 5000, 300);
		// A drop far past the right edge (x 5000) shifts the icon to 50.
		assertEquals(50f, icon.getX(), 0);

		touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
		touch(ball, MotionEvent.ACTION_MOVE, 15, 300);
		touch(ball, MotionEvent.ACTION_UP, 15, 300);
		// A drop near the left edge (15 − 10 = 5) pins the window to x 0 and shifts the icon to
		// −50.
		assertEquals(0, ball.getmWmParams().x);
		assertEquals(-50f, icon.getX(), 0);
	}

	@Test
	public void showFloatFalseAddsNothing() throws Exception {
		// Reflection overrides the instance init loaded, because the shipped assets file says
		// "true".
		Field showFloat = Config185SDK.class.getDeclaredField("showFloat");
		showFloat.setAccessible(true);
		showFloat.set(Config185SDK.getInstance(), "false");
		// Compares counts, since the window list may already hold other views.
		int before = windows().size();
		FloatWindowUtl.getIntence().show(game, "user1");
		assertEquals(before, windows().size());
	}

	/**
	 * Clicks one menu item on a freshly shown ball and returns the intent that click started.
	 */
	private Intent menuIntent(int item) {
		showBall().findViewById(item).performClick();
		Intent intent = shadowOf(game).getNextStartedActivity();
		// The check resolves the intent through the package manager, so it passes whether the
		// intent names its class or not.
		assertEquals(MyWebViewActivity.class.getName(),
				game.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		return intent;
	}

	private static ShadowWebView pageOf(Intent intent) {
		// Builds the page from the intent and returns the shadow of its WebView, whose last loaded
		// URL the tests compare.
		Activity page = Robolectric.buildActivity(MyWebViewActivity.class, intent).setup().get();
		return shadowOf((WebView) page.findViewById(R.id.mywebview));
	}

	@Test
	public void menuItemsOpenTheirUserCentrePages() {
		// Forum passes username and gname as extras, and its page loads with flag 2 and the
		// default rmb 100.
		Intent forum = menuIntent(R.id.tv_forum);
		assertEquals("user1", forum.getStringExtra("username"));
		assertEquals("demo", forum.getStringExtra("gname"));
		assertEquals(PAGE + "2&rmb=100&gid=1&role=0&type1=0&type2=0&type3=0&type4=0&type5=0",
				pageOf(forum).getLastLoadedUrl());

		// The account item loads another host and path, with the same parameter order and flag 0.
		assertEquals("http://api.game-portal.example/index.php?c=sdk&a=bund&username=user1&gname=demo&flag=0"
				+ "&rmb=100&gid=1&role=0&type1=0&type2=0&type3=0&type4=0&type5=0",
				pageOf(menuIntent(R.id.tv_account)).getLastLoadedUrl());

		// Extras added after the click replace flag and rmb, so the page builds its URL from the
		// extras: flag 4 and rmb 30 appear in it.
		Intent pay = menuIntent(R.id.tv_home).putExtra("flag", 4).putExtra("rmb", "30");
		assertEquals(PAGE + "4&rmb=30&gid=1&role=0&type1=0&type2=0&type3=0&type4=0&type5=0",
				pageOf(pay).getLastLoadedUrl());
	}

	@Test
	public void pageButtonsNavigateAndClose() {
		Activity page = Robolectric.buildActivity(MyWebViewActivity.class, menuIntent(R.id.tv_feedback)).setup().get();
		WebView view = page.findViewById(R.id.mywebview);
		ShadowWebView web = shadowOf(view);
		String start = web.getLastLoadedUrl();
		int reloads = web.getReloadInvocations();
		// History entries are pushed by hand for the start page and the followed link, so back and
		// forward have entries to move between.
		web.pushEntryToHistory(start);
		// The link is followed through the page's own client, and its last loaded URL becomes the
		// second history entry.
		web.getWebViewClient().shouldOverrideUrlLoading(view, "http://www.game-portal.example/next.html");
		web.pushEntryToHistory(web.getLastLoadedUrl());

		page.findViewById(R.id.bt_back).performClick();
		page.findViewById(R.id.bt_goto).performClick();
		page.findViewById(R.id.bt_refresh).performClick();
		page.findViewById(R.id.bt_home).performClick();
		// Each button calls its WebView method once, and home loads the first URL again rather
		// than the current one.
		assertEquals(1, web.getGoBackInvocations());
		assertEquals(1, web.getGoForwardInvocations());
		assertEquals(reloads + 1, web.getReloadInvocations());
		assertEquals("home loads the start page", start, web.getLastLoadedUrl());
		// Close must have a width and end within the display width, so it can be reached on the
		// screen.
		View close = page.findViewById(R.id.bt_close);
		int[] at = new int[2];
		close.getLocationOnScreen(at);
		assertTrue("close lies on the screen", close.getWidth() > 0
				&& at[0] + close.getWidth() <= page.getResources().getDisplayMetrics().widthPixels);
		close.performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void aPageLoadsAgainAfterALinkOpenedAnotherApp() {
		Intent feedback = menuIntent(R.id.tv_feedback);
		Activity page = Robolectric.buildActivity(MyWebViewActivity.class, feedback).setup().get();
		WebView view = page.findViewById(R.id.mywebview);
		// A tel: link is handed to another app through an intent carrying the same URI.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:10086");
		assertEquals("tel:10086", shadowOf(page).getNextStartedActivity().getDataString());
		// A page built again from the same feedback intent still loads the flag 3 URL.
		assertEquals(PAGE + "3&rmb=100&gid=1&role=0&type1=0&type2=0&type3=0&type4=0&type5=0",
				pageOf(feedback).getLastLoadedUrl());
	}
}
