/*
 * Drives the login, registration and password-reset screens through their views against the
 * server, and checks their input rules. askCode and enterCode walk from a link on LoginActivity
 * through PhoneCodeActivity, typing the code the server issued for the number. The next screen's
 * intent must then carry that number as "tel". Tests that only need an account make one through
 * loginNewUser or api, so just the screen under test is driven by clicks. Fresh numbers from
 * newMobile keep each test's accounts apart on the shared server.
 */
package com.dalrivik.tygerjoyspell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrivik.tygerjoyspell.book.SelectBookActivity;
import com.dalrivik.tygerjoyspell.contants.Constants;
import com.dalrivik.tygerjoyspell.home.HomeActivity;
import com.dalrivik.tygerjoyspell.login.CompleteInfoActivity;
import com.dalrivik.tygerjoyspell.login.LoginActivity;
import com.dalrivik.tygerjoyspell.login.PhoneCodeActivity;
import com.dalrivik.tygerjoyspell.login.ResetPwdActivity;
import com.dalrivik.tygerjoyspell.util.SharedPreferencesUitls;
import com.dalrivik.tygerjoyspell.widget.CommonDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

/** Jobs 2-4: log in, register through the phone code, reset a forgotten password; and their input checks. */
public class LoginTest extends AppTest {
	/**
	 * A counter mixed into each new number so that two calls in the same microsecond still differ.
	 */
	private static final AtomicInteger mobiles = new AtomicInteger();

	private static String newMobile() {
		// Prefix 136 plus eight digits: nanoTime in microseconds plus the counter times 7919,
		// reduced modulo 100000000 and zero-padded; a sum ending in 42 gives 13600000042.
		return String.format("136%08d", (System.nanoTime() / 1000 + mobiles.incrementAndGet() * 7919L) % 100000000L);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Fills both fields and clicks login without waiting; callers wait for the toast or the
	 * started screen that follows.
	 */
	private static LoginActivity login(String name, String password) {
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.login_name_et, name);
		type(login, R.id.login_pwd_et, password);
		click(login, R.id.login_btn);
		return login;
	}

	/** Clicks, waits for the check's toast, and sees that no request (loading dialog) and no screen started. */
	private static void rejects(Activity a, int button, String toast) {
		// Both shadows are reset first, so a null latest dialog afterwards proves this click
		// opened none, rather than only that an older one is gone.
		ShadowToast.reset();
		ShadowDialog.reset();
		click(a, button);
		waitForToast(toast);
		// Draining the main looper lets any dialog or start posted after the toast happen before
		// the null checks.
		ShadowLooper.idleMainLooper();
		assertNull(toast, ShadowDialog.getLatestDialog());
		assertNull(toast, shadowOf(a).getNextStartedActivity());
	}

	/** From the login screen's link to the phone code screen: enters the number and asks for a code. */
	private static PhoneCodeActivity askCode(int link, String flag, String mobile) {
		LoginActivity login = open(LoginActivity.class, null);
		click(login, link);
		Intent intent = waitForStarted(login, PhoneCodeActivity.class);
		assertEquals(flag, intent.getStringExtra("flag"));
		PhoneCodeActivity screen = open(PhoneCodeActivity.class, intent);
		type(screen, R.id.regiscode_name_et, mobile);
		click(screen, R.id.phonecode_getcode_btn);
		TextView button = screen.findViewById(R.id.phonecode_getcode_btn);
		// The button text changing to the countdown that ends in s后可重发 is taken as the sign that
		// the code request succeeded.
		waitFor("code sent", () -> button.getText().toString().endsWith("s后可重发"));
		return screen;
	}

	private static Intent enterCode(PhoneCodeActivity screen, String mobile, Class<?> next) {
		// captchaFor reads the code the server issued for this number, so the real code is typed.
		type(screen, R.id.regist_code_et, server.captchaFor(mobile));
		click(screen, R.id.phonecode_next_btn);
		Intent intent = waitForStarted(screen, next);
		assertEquals(mobile, intent.getStringExtra("tel"));
		return intent;
	}

	private static void passwords(Activity a, String password, String again) {
		type(a, R.id.set_pwd_et, password);
		type(a, R.id.set_pwd_repeat_et, again);
	}

	private static String registerOnServer(String mobile) {
		// The account name reuses the number's last eight digits, so it is as unique as the
		// number.
		String name = "rp" + mobile.substring(3);
		// A code is requested first because the registry call below needs the captcha_code the
		// server issued for this mobile.
		api("POST", "comm/v1/registry/mobilecaptcha", "{\"mobile\":\"" + mobile + "\"}");
		api("POST", "comm/v1/registry", "{\"username\":\"" + name + "\",\"password\":\"123456\",\"mobile\":\"" + mobile
				+ "\",\"captcha_code\":\"" + server.captchaFor(mobile) + "\"}");
		return name;
	}

	private static String loginCode(String account, String password) {
		// Answers the server's code field for a login attempt; the tests compare it with "0" and
		// "10001".
		return api("POST", "comm/v1/token", "{\"account\":\"" + account + "\",\"password\":\"" + password + "\"}").get("code").getAsString();
	}

	@Test
	public void logInGoesToBookChoiceThenHome() {
		Context app = RuntimeEnvironment.getApplication();
		String name = loginNewUser();
		// Clearing the token makes the token checked below come from this login click, not from
		// loginNewUser.
		Constants.AccessToken = null;
		LoginActivity first = login(name, "123456");
		waitForStarted(first, SelectBookActivity.class);
		assertTrue(first.isFinishing());
		assertNotNull(Constants.AccessToken);
		assertEquals(name, SharedPreferencesUitls.getString(app, "username", null));

		// With a stored book id, the second login goes to HomeActivity instead of the book choice
		// and copies that id into Constants.bookid; the name field is already filled from the
		// saved username.
		SharedPreferencesUitls.saveLong(app, "BOOKID", 2);
		LoginActivity again = open(LoginActivity.class, null);
		assertEquals(name, ((EditText) again.findViewById(R.id.login_name_et)).getText().toString());
		click(again, R.id.login_btn);
		waitForStarted(again, HomeActivity.class);
		assertEquals(2, Constants.bookid);
	}

	@Test
	public void registerThroughPhoneCode() {
		String mobile = newMobile();
		String name = "reg" + mobile.substring(3);
		// The register link must pass flag "2" to the phone code screen; the reset link in the
		// next test passes "1".
		PhoneCodeActivity code = askCode(R.id.login_regis_tv, "2", mobile);
		CompleteInfoActivity info = open(CompleteInfoActivity.class, enterCode(code, mobile, CompleteInfoActivity.class));
		type(info, R.id.set_name_et, name);
		passwords(info, "abc123", "abc123");
		click(info, R.id.regist_submit_btn);
		waitForStarted(info, LoginActivity.class);
		waitForToast("注册成功");
		waitForStarted(login(name, "abc123"), SelectBookActivity.class);
	}

	@Test
	public void resetForgottenPasswordThenLogIn() {
		String mobile = newMobile();
		// The account is registered through api so that only the reset flow is driven through the
		// screens.
		String name = registerOnServer(mobile);
		PhoneCodeActivity code = askCode(R.id.login_forget_pwd_tv, "1", mobile);
		ResetPwdActivity reset = open(ResetPwdActivity.class, enterCode(code, mobile, ResetPwdActivity.class));
		passwords(reset, "654321", "654321");
		click(reset, R.id.regist_submit_btn);
		waitForStarted(reset, LoginActivity.class);
		waitForToast("重置密码成功");
		waitForStarted(login(name, "654321"), SelectBookActivity.class);
	}

	@Test
	public void loginChecksNameAndPasswordAndNetwork() {
		String name = loginNewUser();
		Constants.AccessToken = null;
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.login_pwd_et, "123456");
		// The checks run in order: empty name, then empty password, then no network, and each
		// stops before any request.
		rejects(login, R.id.login_btn, "请输入用户名");
		type(login, R.id.login_name_et, name);
		type(login, R.id.login_pwd_et, "");
		rejects(login, R.id.login_btn, "请输入密码");

		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be restored after the offline check.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		type(login, R.id.login_pwd_et, "123456");
		rejects(login, R.id.login_btn, "网络未连接");
		assertNull(Constants.AccessToken);

		shadowOf(cm).setActiveNetworkInfo(online);
		// A wrong password reaches the server, which answers with the wrong-password toast; no
		// screen starts and the token stays unset.
		type(login, R.id.login_pwd_et, "654321");
		click(login, R.id.login_btn);
		waitForToast("密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(Constants.AccessToken);
	}

	@Test
	public void phoneCodeChecksNumberAndCode() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneCodeActivity.class).putExtra("flag", "2");
		PhoneCodeActivity screen = open(PhoneCodeActivity.class, intent);
		// Ten digits fail the local number check, so the server never issues a code for it.
		type(screen, R.id.regiscode_name_et, "1360000000");
		rejects(screen, R.id.phonecode_getcode_btn, "请输入有效手机号码");
		assertNull(server.captchaFor("1360000000"));
		String mobile = newMobile();
		type(screen, R.id.regiscode_name_et, mobile);
		rejects(screen, R.id.phonecode_next_btn, "请输入验证码");
		// A code the server never issued passes the local empty check but is refused by the
		// server.
		type(screen, R.id.regist_code_et, "000000");
		click(screen, R.id.phonecode_next_btn);
		waitForToast("验证码不存在");
		assertNull(shadowOf(screen).getNextStartedActivity());

		// a number already registered: the server's message and the dialog offering to log in
		type(screen, R.id.regiscode_name_et, "13800000000");
		// For 13800000000 the server answers that it is registered; confirming the dialog that
		// follows finishes the phone code screen.
		click(screen, R.id.phonecode_getcode_btn);
		waitForToast("手机号已注册");
		assertTrue(ShadowDialog.getLatestDialog() instanceof CommonDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
		assertTrue(screen.isFinishing());
		// its 找回密码 takes the find-password way
		PhoneCodeActivity find = open(PhoneCodeActivity.class, intent);
		type(find, R.id.regiscode_name_et, "13800000000");
		click(find, R.id.phonecode_getcode_btn);
		// The condition includes isShowing because the latest dialog could still be the dismissed
		// one from the previous screen.
		waitFor("dialog", () -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
		// After cancel, this screen, opened with flag "2", takes the code and leads to
		// ResetPwdActivity instead of registration.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel_tv).performClick();
		click(find, R.id.phonecode_getcode_btn);
		TextView button = find.findViewById(R.id.phonecode_getcode_btn);
		waitFor("code sent", () -> button.getText().toString().endsWith("s后可重发"));
		enterCode(find, "13800000000", ResetPwdActivity.class);

		// forgot password for an unknown number: only the server's message
		PhoneCodeActivity forgot = open(PhoneCodeActivity.class, intent.putExtra("flag", "1"));
		type(forgot, R.id.regiscode_name_et, mobile);
		click(forgot, R.id.phonecode_getcode_btn);
		waitForToast("号码不存在");
		// No code was stored for the unknown number.
		assertNull(server.captchaFor(mobile));

		// a code sent on an earlier visit: the number typed now is checked and passed on
		api("POST", "comm/v1/registry/mobilecaptcha", "{\"mobile\":\"" + mobile + "\"}");
		PhoneCodeActivity back = open(PhoneCodeActivity.class, intent.putExtra("flag", "2"));
		type(back, R.id.regiscode_name_et, mobile);
		enterCode(back, mobile, CompleteInfoActivity.class);
	}

	@Test
	public void registrationAndResetCheckPasswords() {
		String mobile = newMobile();
		api("POST", "comm/v1/registry/mobilecaptcha", "{\"mobile\":\"" + mobile + "\"}");
		// CompleteInfoActivity is opened directly with the tel and code extras that enterCode
		// would hand over.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompleteInfoActivity.class)
				.putExtra("tel", mobile).putExtra("code", server.captchaFor(mobile));
		CompleteInfoActivity info = open(CompleteInfoActivity.class, intent);
		String name = "pw" + mobile.substring(3);
		// A name made only of spaces is rejected, so the name is trimmed before the empty check.
		type(info, R.id.set_name_et, "  ");
		passwords(info, "abc123", "abc123");
		rejects(info, R.id.regist_submit_btn, "姓名不能为空");
		type(info, R.id.set_name_et, name);
		checkPasswords(info);
		// A login answer other than "0" shows that the rejected submits above created no account.
		assertEquals("10001", loginCode(name, "abc123"));
		// 14 characters after trimming are accepted
		passwords(info, " abcdefghijklmn ", "abcdefghijklmn");
		click(info, R.id.regist_submit_btn);
		waitForStarted(info, LoginActivity.class);
		assertEquals("0", loginCode(name, "abcdefghijklmn"));

		ResetPwdActivity reset = open(ResetPwdActivity.class, new Intent(RuntimeEnvironment.getApplication(), ResetPwdActivity.class)
				.putExtra("tel", mobile).putExtra("code", server.captchaFor(mobile)));
		// The reset screen applies the same two checks; the password stays the one set at
		// registration, as the login answer "0" shows.
		checkPasswords(reset);
		assertEquals("0", loginCode(name, "abcdefghijklmn"));
	}

	private static void checkPasswords(Activity a) {
		// Fifteen characters is one more than the accepted fourteen and gets the length message;
		// two entries that differ in the last character then get the mismatch message.
		passwords(a, "abcdefghijklmno", "abcdefghijklmno");
		rejects(a, R.id.regist_submit_btn, "密码不能为空并大于6位小于14位");
		passwords(a, "abc123", "abc124");
		rejects(a, R.id.regist_submit_btn, "两次密码输入不符");
	}
}
