/*
 * Tests the payment chooser opened by SDK185Utl.buy. The own-pay and Alipay options open
 * SDK185Pay185Activity with the order URL. WeChat sends the same kind of URL to a browser, and the
 * bank option only shows a notice. No server runs, so only the URLs loaded or started are checked.
 */
package com.soltalia.ui;

import static com.soltalia.ui.AccountTest.click;
import static com.soltalia.ui.AccountTest.next;
import static com.soltalia.ui.AccountTest.waitOutTheGuard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.evbelor.sdk185.R;
import com.soltalia.main.SDK185Utl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

	/**
	 * The query every pay URL carries, built from buy's arguments and the loaded settings. The 42
	 * passed to buy appears as sid 42_1, and gid matches gameid185 demo.
	 */
	private static final String ORDER = "username=player&gid=demo&channel=1&sid=42_1&rmb=6&role=hero"
			+ "&roleid=1001&type2=b&type3=c&type4=d&type5=e";

	private SDK185PayActivity pay;

	@Before
	public void setUp() throws Exception {
		Activity game = Robolectric.setupActivity(Activity.class);
		SDK185Utl.getIntence().init(game);
		// buy sits behind the same fast-repeat guard as clicks.
		waitOutTheGuard();
		SDK185Utl.getIntence().buy(game, "player", "42", "6", "hero", "1001", "b", "c", "d", "e");
		pay = next(game, SDK185PayActivity.class);
	}

	private String pageUrl() {
		// Opening the pay page finishes the chooser, and the page's back button finishes the page.
		SDK185Pay185Activity page = next(pay, SDK185Pay185Activity.class);
		assertTrue(pay.isFinishing());
		String url = shadowOf((WebView) page.findViewById(R.id.sdk185_185paywebview)).getLastLoadedUrl();
		page.findViewById(R.id.sdk185_185payback).performClick();
		assertTrue(page.isFinishing());
		return url;
	}

	@Test
	public void ownPayLoadsThePayPage() throws Exception {
		click(pay.findViewById(R.id.sdk185_pay_185));
		assertEquals("http://m.paycenter.example/sdkpay.html?" + ORDER, pageUrl());
	}

	@Test
	public void alipayLoadsThePayPageWithItsType() throws Exception {
		click(pay.findViewById(R.id.sdk185_pay_zhifubao));
		// Alipay differs from own pay by the path sdkpay1.html and pay_type=2.
		assertEquals("http://m.paycenter.example/sdkpay1.html?pay_type=2&" + ORDER, pageUrl());
	}

	@Test
	public void weChatOpensTheBrowser() throws Exception {
		// WeChat leaves the app: the URL with pay_type=1 goes to an ACTION_VIEW intent, and the
		// chooser finishes.
		click(pay.findViewById(R.id.sdk185_pay_weixin));
		Intent browser = shadowOf(pay).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://m.paycenter.example/sdkpay1.html?pay_type=1&" + ORDER, browser.getDataString());
		assertTrue(pay.isFinishing());
	}

	@Test
	public void bankIsNotOpenYet() {
		// The bank option only shows a toast and starts no activity.
		pay.findViewById(R.id.sdk185_pay_bank).performClick();
		assertEquals("功能还未开放，敬请期待！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pay).getNextStartedActivity());
	}
}
