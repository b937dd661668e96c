/*
 * Runs end-to-end tests of login, register, password change and logout against AccountServer, an
 * in-memory HTTP server reached through the JVM proxy settings its start() sets. Each test opens
 * SDK185LoginActivity through SDK185Utl.login, drives screens by clicking views and setting text,
 * and builds each next activity from the intent the last one started. Network replies are awaited
 * by polling while idling the main looper. Guarded clicks first sleep a second, and the helpers
 * are static so PayTest reuses them.
 */
package com.soltalia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evbelor.sdk185.R;
import com.soltalia.main.SDK185Utl;
import com.soltalia.utl.LoginCallback;
import com.soltalia.utl.SDK185SharedPreferences;

import accountserver.AccountServer;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets a fresh server with no accounts.
	 */
	private final AccountServer server = new AccountServer();
	private Activity game;
	/**
	 * Filled by the LoginCallback passed in openLogin, and null until the matching method runs.
	 */
	private String token, userid, failed;

	@Before
	public void setUp() throws Exception {
		// start points http.proxyHost and http.proxyPort at this server, so every SDK request in
		// the test reaches it.
		server.start();
		game = Robolectric.setupActivity(Activity.class);
		SDK185Utl.getIntence().init(game);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The double-click guard lets one guarded call a second through, by the real clock. */
	static void waitOutTheGuard() throws InterruptedException {
		Thread.sleep(1000);
	}

	static void click(View view) throws InterruptedException {
		waitOutTheGuard();
		view.performClick();
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		// Polls for up to 500 × 10 ms = 5 s. Idling the main looper each round runs UI work, such
		// as toasts and finish calls, that network replies posted from their background thread.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checked once more, so a timeout fails with a message instead of passing silently.
		assertTrue("timed out", done.getAsBoolean());
	}

	static void awaitToast(String text) throws InterruptedException {
		// Only the latest toast is compared.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private ActivityController<SDK185LoginActivity> openLogin() throws InterruptedException {
		// login is guarded too, so it waits out the guard first.
		waitOutTheGuard();
		SDK185Utl.getIntence().login(game, new LoginCallback() {
			@Override
			public void success(String t, String u) {
				token = t;
				userid = u;
			}

			@Override
			public void fail(String mess) {
				failed = mess;
			}
		});
		// login only records a started intent. Robolectric does not launch it, so the activity is
		// built from that intent here.
		Intent started = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(SDK185LoginActivity.class, started).setup();
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent started = shadowOf(from).getNextStartedActivity();
		// Fails at once if the click started a different screen than expected.
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Registers in quick mode from the login screen, which then shows the new account. */
	private String quickRegister(ActivityController<SDK185LoginActivity> login) throws InterruptedException {
		// The register screen opens in quick mode with a generated account name already filled in.
		click(login.get().findViewById(R.id.sdk185_login_register));
		SDK185RegisterActivity register = next(login.get(), SDK185RegisterActivity.class);
		String account = text(register, R.id.sdk185_register_account);
		click(register.findViewById(R.id.sdk185_register_register));
		// The register screen finishes itself once the server accepts the account.
		await(register::isFinishing);
		// Pausing and resuming the login screen refreshes it, and the assertions that follow
		// expect the new account and password to show.
		login.pause().resume();
		return account;
	}

	private void logIn(SDK185LoginActivity login, String pwd) throws InterruptedException {
		type(login, R.id.sdk185_login_password, pwd);
		click(login.findViewById(R.id.sdk185_login_loginbutton));
	}

	@Test
	public void registerThenLogIn() throws Exception {
		ActivityController<SDK185LoginActivity> login = openLogin();
		String account = quickRegister(login);
		// Quick names are sy, the two-digit month and day, then six digits. For example, month 3
		// and day 7 give sy0307 followed by six digits.
		assertTrue(account, account.matches(String.format("sy%1$tm%1$td\\d{6}", Calendar.getInstance())));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(account, text(login.get(), R.id.sdk185_login_account));
		// Quick register uses the default password 123456.
		assertEquals("123456", text(login.get(), R.id.sdk185_login_password));

		click(login.get().findViewById(R.id.sdk185_login_loginbutton));
		await(() -> userid != null);
		assertEquals(account, userid);
		// The token is 32 hex characters from the server, and userid echoes the account name.
		assertEquals(32, token.length());
		assertTrue(login.get().isFinishing());
		// A successful login saves the password it used.
		assertEquals("123456", SDK185SharedPreferences.getSharePreferencesPwd(game));
	}

	@Test
	public void logInFailures() throws Exception {
		ActivityController<SDK185LoginActivity> controller = openLogin();
		SDK185LoginActivity login = controller.get();
		quickRegister(controller);

		// The wrong password reaches the server, and the server's message is shown as a toast.
		logIn(login, "wrong");
		awaitToast("用户名或密码错误");

		// An empty account and a two-character password are refused locally, before any request.
		// The server has therefore counted only the register and the wrong login: 2.
		type(login, R.id.sdk185_login_account, "");
		logIn(login, "123456");
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.sdk185_login_account, "someone");
		logIn(login, "ab");
		assertEquals("密码长度必须为3~22之间", ShadowToast.getTextOfLatestToast());
		assertEquals(2, server.requests());

		// With the server stopped the request fails, and the screen shows the SDK's network-error
		// string.
		server.stop();
		logIn(login, "123456");
		awaitToast(login.getString(R.string.sdk185_newwork_error));

		// Back on the login screen reports the close through fail, so success never runs.
		login.onBackPressed();
		assertEquals("用户点击返回键关闭", failed);
		assertNull(token);
		assertTrue(login.isFinishing());
	}

	@Test
	public void registerFormTogglesAndRefusesATakenName() throws Exception {
		ActivityController<SDK185LoginActivity> login = openLogin();
		String account = quickRegister(login);

		click(login.get().findViewById(R.id.sdk185_login_register));
		SDK185RegisterActivity register = next(login.get(), SDK185RegisterActivity.class);
		// Register opens in quick mode, with 123456 filled in and the quick-confirm label.
		assertEquals("123456", text(register, R.id.sdk185_register_password));
		assertEquals(register.getString(R.string.sdk185_quick_register_sure), text(register, R.id.sdk185_register_register));
		// Switching quick mode off clears both fields and changes the button label.
		register.findViewById(R.id.sdk185_quick_register).performClick();
		assertEquals("", text(register, R.id.sdk185_register_account));
		assertEquals("", text(register, R.id.sdk185_register_password));
		assertEquals(register.getString(R.string.sdk185_register_sure), text(register, R.id.sdk185_register_register));

		// Reusing an existing name gets the server's refusal, and the screen stays open.
		type(register, R.id.sdk185_register_account, account);
		type(register, R.id.sdk185_register_password, "other");
		click(register.findViewById(R.id.sdk185_register_register));
		awaitToast("用户名已存在");
		assertFalse(register.isFinishing());
	}

	@Test
	public void changePassword() throws Exception {
		ActivityController<SDK185LoginActivity> login = openLogin();
		String account = quickRegister(login);

		click(login.get().findViewById(R.id.sdk185_login_searchpw));
		SDK185ChangePWDActivity change = next(login.get(), SDK185ChangePWDActivity.class);
		// The change screen is filled in with the saved account and old password.
		assertEquals(account, text(change, R.id.sdk185_changepwd_account));
		assertEquals("123456", text(change, R.id.sdk185_changepwd_oldpassword));

		// A two-character new password is refused locally, so the one request so far is the
		// register.
		type(change, R.id.sdk185_changepwd_new_password, "ab");
		click(change.findViewById(R.id.sdk185_changepwd_changepwd));
		assertEquals("新密码长度必须为3~22之间", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.requests());

		// &, # and a space reach the server whole.
		type(change, R.id.sdk185_changepwd_new_password, "new&pass #1");
		// Once the change succeeds the screen closes, and the saved password is the new one.
		click(change.findViewById(R.id.sdk185_changepwd_changepwd));
		await(change::isFinishing);
		assertEquals("new&pass #1", SDK185SharedPreferences.getSharePreferencesPwd(game));

		// The old password now fails at the server, and the new one logs in.
		logIn(login.get(), "123456");
		awaitToast("用户名或密码错误");
		logIn(login.get(), "new&pass #1");
		await(() -> userid != null);
		assertEquals(account, userid);
	}

	@Test
	public void logOutKeepsTheAccountOnly() throws Exception {
		// loginout clears the saved password but keeps the account, so the login screen shows only
		// the name.
		SDK185SharedPreferences.saveSharePreferences(game, "player", "secret");
		SDK185Utl.getIntence().loginout(game);

		SDK185LoginActivity login = openLogin().get();
		assertEquals("player", text(login, R.id.sdk185_login_account));
		assertEquals("", text(login, R.id.sdk185_login_password));
	}
}
