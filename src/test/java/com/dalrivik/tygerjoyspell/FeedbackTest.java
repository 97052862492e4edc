/*
 * Exercises what a request shows the user when it fails or returns odd data: an expired token
 * sends the user to login, and an offline device gets a toast before any request goes out. The
 * status and body cases go through real BaseHttpRequest calls to the test server. The request
 * helper builds a request the way the screens do and blocks until one of its two callbacks records
 * its name. Each case can then assert both the callback that ran and the toast that followed.
 */
package com.dalrivik.tygerjoyspell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.dalrivik.tygerjoyspell.book.SelectBookActivity;
import com.dalrivik.tygerjoyspell.contants.Constants;
import com.dalrivik.tygerjoyspell.contants.Urls;
import com.dalrivik.tygerjoyspell.login.LoginActivity;
import com.dalrivik.tygerjoyspell.request.BaseHttpCallBack;
import com.dalrivik.tygerjoyspell.request.BaseHttpControl;
import com.dalrivik.tygerjoyspell.request.BaseHttpRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 18: what a request tells the user (request/BaseHttpCode), driven through real requests to the stand-in. */
public class FeedbackTest extends AppTest {

	@Test
	public void requestWithoutValidTokenOpensLogin() {
		// Overwriting the shared static token before the screen opens makes its first request
		// carry a token the server refuses; the test passes only once LoginActivity is started
		// from SelectBookActivity.
		Constants.AccessToken = "expired";
		waitForStarted(open(SelectBookActivity.class, null), LoginActivity.class);
	}

	@Test
	public void offlineRequestSaysNoNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline, so the no-network check runs before
		// any request is built.
		shadowOf(cm).setActiveNetworkInfo(null);
		loginNewUser();
		open(SelectBookActivity.class, null);
		waitForToast("当前无网络");
		assertNull("no request, no loading dialog", ShadowDialog.getLatestDialog());
	}

	/** Sends a request the way the screens do and answers which callback ran. */
	private static String request(Activity from, String method, String url, Object body) {
		// Toasts are cleared first so the toast a caller waits for afterwards comes from this
		// request, not an earlier one.
		ShadowToast.reset();
		// A one-slot array lets the anonymous callback, which can only capture effectively final
		// locals, hand its result back.
		String[] got = new String[1];
		new BaseHttpRequest(from, url, body, method, null, new BaseHttpControl(), new BaseHttpCallBack() {
			@Override
			public void success(String result, String u) {
				got[0] = "success";
			}

			@Override
			public void fail(String result, String u) {
				got[0] = "fail";
			}
		}, true, null);
		// The request completes asynchronously, so this polls until either callback has set the
		// slot; returning earlier would give null.
		waitFor("answer from " + url, () -> got[0] != null);
		return got[0];
	}

	@Test
	public void statusTableAndBodyChecks() throws InterruptedException {
		Activity screen = open(LoginActivity.class, null);
		// a listed HTTP status shows its text
		assertEquals("fail", request(screen, "POST", Urls.baseCommonUrl + "nothing", new JSONObject()));
		waitForToast("请求资源不存在");
		// an unlisted one (here no answer at all) the no-network text
		assertEquals("fail", request(screen, "GET", "http://127.0.0.1:1/", null));
		waitForToast(screen.getString(R.string.app_net_no));
		// a 200 that is not JSON
		assertEquals("success", request(screen, "GET", Urls.baseHost + "files/silent.wav", null));
		waitForToast(screen.getString(R.string.app_http_data_exception));
		// code "0" says nothing
		assertEquals("success", request(screen, "GET", Urls.baseHost + "upgrade?ver=99.0", null));
		// Sleeping and then draining the main looper gives a late toast time to post; only after
		// that does a null latest toast show that code "0" produced none.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
