/*
 * Every test class here extends this base, which keeps one ApiServer for the run and gives helpers
 * that drive screens from the test thread. waitFor is the one way time passes: it pumps the main
 * looper and sleeps until a condition holds, and waitForStarted and waitForToast build on it. api
 * talks to the server directly with the logged-in token, and loginNewUser uses it to create a
 * fresh account and fill Constants and the preferences, so each test acts as its own user.
 */
package com.dalrivik.tygerjoyspell;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalrivik.tygerjoyspell.contants.Constants;
import com.dalrivik.tygerjoyspell.util.SharedPreferencesUitls;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;

/**
 * Shared set-up of the app's tests: the API stand-in runs in-process on a free port and the app is
 * pointed at it through the api.host setting before Urls loads; the host plays any audio file.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Kept static, so the null check in startServer creates the server only once while this field
	 * holds it.
	 */
	protected static ApiServer server;
	/**
	 * Counts the users made in this run; its value is mixed into each new mobile number.
	 */
	private static final AtomicInteger users = new AtomicInteger();

	@BeforeClass
	public static void startServer() {
		if (server == null) {
			// Port 0 lets the system pick any free port; port() reports the one taken.
			server = ApiServer.start(0, "9.9");
			System.setProperty("api.host", "http://127.0.0.1:" + server.port() + "/");
			// Upload URLs built from qiniu.host point at the same server as the API.
			System.setProperty("qiniu.host", System.getProperty("api.host"));
		}
	}

	@Before
	public void hostPlaysAudio() {
		// Every data source reports media 1000 ms long with no preparation delay, so prepare and
		// start succeed on any path.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Runs the main looper until the condition holds: answers arrive from a background thread. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// Ten seconds in all; fail throws, which ends the loop and the test.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			// Idling runs what the background threads posted; the short sleep gives those threads
			// time to answer.
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One last idle runs whatever the satisfied condition's work posted after it.
		ShadowLooper.idleMainLooper();
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// With no intent a plain one for the screen is built; setup takes the activity through
		// create, start, resume and visible.
		return Robolectric.buildActivity(screen, intent == null ? new Intent(RuntimeEnvironment.getApplication(), screen) : intent).setup().get();
	}

	protected static Intent waitForStarted(Activity from, Class<?> screen) {
		final Intent[] started = new Intent[1];
		waitFor(screen.getSimpleName(), () -> {
			// Each poll takes one intent off the activity's queue, so intents for other screens
			// are skipped and lost.
			Intent next = shadowOf(from).getNextStartedActivity();
			if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
				started[0] = next;
			}
			// The one-slot array carries the match out of the lambda, which can only capture
			// effectively final locals.
			return started[0] != null;
		});
		return started[0];
	}

	protected static void waitForToast(String text) {
		// Only the newest toast is compared, so a matching toast already replaced by another is
		// missed.
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A plain call to the stand-in, outside the app: for fixtures and for checking its state. */
	protected static JsonObject api(String method, String path, String body) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection();
			c.setRequestMethod(method);
			// The logged-in user's token goes along when there is one; with none set, as during
			// registration, the header is left off.
			if (Constants.AccessToken != null) {
				c.setRequestProperty("X-Sd-Token", Constants.AccessToken);
			}
			if (body != null) {
				c.setDoOutput(true);
				try (OutputStream out = c.getOutputStream()) {
					out.write(body.getBytes("UTF-8"));
				}
			}
			// Codes of 400 and up are read from the error stream, so error bodies still come back
			// as JSON.
			InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at the end of the body, which stops the loop.
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			// The body must be one JSON object; anything else throws and is wrapped as a
			// RuntimeException.
			return JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Registers a new user on the stand-in and logs the app in as it, the way LoginActivity stores it. */
	protected static String loginNewUser() {
		int n = users.incrementAndGet();
		// 139 plus eight digits: with n = 1 and a nanoTime remainder of 123456 the sum is 1234561,
		// giving 13901234561.
		String mobile = String.format("139%08d", n + (int) (System.nanoTime() % 1000000) * 10);
		// The name takes the mobile's last six digits, here kid234561.
		String name = "kid" + mobile.substring(5);
		// Cleared so the registration calls go out without the previous user's token.
		Constants.AccessToken = null;
		api("POST", "comm/v1/registry/mobilecaptcha", "{\"mobile\":\"" + mobile + "\"}");
		// The captcha is read from the server for that mobile, after the captcha request above has
		// been made.
		api("POST", "comm/v1/registry", "{\"username\":\"" + name + "\",\"password\":\"123456\",\"mobile\":\"" + mobile
				+ "\",\"captcha_code\":\"" + server.captchaFor(mobile) + "\"}");
		JsonObject result = api("POST", "comm/v1/token", "{\"account\":\"" + name + "\",\"password\":\"123456\"}").getAsJsonObject("result");
		// These fill what the app reads for the logged-in user; the preferences keep userid as a
		// string of the same uid.
		Constants.AccessToken = result.get("token").getAsString();
		Constants.userId = result.get("uid").getAsInt();
		SharedPreferencesUitls.saveString(RuntimeEnvironment.getApplication(), "userid", result.get("uid").getAsString());
		SharedPreferencesUitls.saveString(RuntimeEnvironment.getApplication(), "username", name);
		return name;
	}
}
