/*
 * Drives the app's launch path under Robolectric. The launcher intent must resolve to WelcomeUI,
 * and its timed start-up then moves on to the guide, login or home screen, depending on what is
 * stored and on the version check. Each test starts a fresh WelcomeUI through launch and waits
 * with the AppTest helpers for the activity it starts. Setting the package versionName beforehand
 * decides whether a VersionDialog appears. Without it, the dialog's confirm path ends in a view
 * intent for an apk named with version 9.9.
 */
package com.dalrivik.tygerjoyspell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.dalrivik.tygerjoyspell.home.HomeActivity;
import com.dalrivik.tygerjoyspell.login.GuideUI;
import com.dalrivik.tygerjoyspell.login.LoginActivity;
import com.dalrivik.tygerjoyspell.login.WelcomeUI;
import com.dalrivik.tygerjoyspell.widget.UploadDailog;
import com.dalrivik.tygerjoyspell.widget.VersionDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class StartTest extends AppTest {

	private WelcomeUI launch() {
		// The launch intent comes from the package manager, so this also checks that the
		// manifest's launcher entry is WelcomeUI.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(WelcomeUI.class.getName(), launcher.getComponent().getClassName());
		WelcomeUI welcome = Robolectric.buildActivity(WelcomeUI.class, launcher).setup().get();
		assertNotNull(welcome.findViewById(R.id.rl_welcome_root));
		// Moves the main looper clock on by four seconds, so the welcome screen's delayed tasks
		// run before the caller looks at what it started.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		return welcome;
	}

	/** The app reports the stand-in's newest version (9.9), so the check answers "200". */
	private static void appIsCurrent() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "9.9";
	}

	private static Dialog versionDialog() {
		// Polls because the version check answers asynchronously, and the dialog only counts once
		// it is showing.
		waitFor("version dialog", () -> ShadowDialog.getLatestDialog() instanceof VersionDialog && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void firstRunShowsGuideThenLogin() {
		appIsCurrent();
		// On a first run with nothing stored, welcome goes to GuideUI; open builds that screen
		// from the started intent so its button can be clicked.
		GuideUI guide = open(GuideUI.class, waitForStarted(launch(), GuideUI.class));
		guide.findViewById(R.id.guide_start_btn).performClick();
		waitForStarted(guide, LoginActivity.class);
		// A second launch after the guide is expected to skip it and open login directly.
		waitForStarted(launch(), LoginActivity.class);
	}

	@Test
	public void storedUserGoesHome() {
		appIsCurrent();
		loginNewUser();
		// With a logged-in user and isOpenMainPager saved as 1, launch is expected to go to
		// HomeActivity.
		com.dalrivik.tygerjoyspell.util.SharedPreferencesUitls.saveInt(RuntimeEnvironment.getApplication(), "isOpenMainPager", 1);
		waitForStarted(launch(), HomeActivity.class);
	}

	@Test
	public void newerVersionOffersUpdateOrGoesOn() {
		// appIsCurrent is not called here, so the installed version is older than the reported one
		// and the dialog appears.
		WelcomeUI welcome = launch();
		versionDialog().findViewById(R.id.cancel_tv).performClick();
		// Cancelling the dialog lets start-up carry on to the guide.
		waitForStarted(welcome, GuideUI.class);
		WelcomeUI again = launch();
		versionDialog().findViewById(R.id.sure_tv).performClick();
		// Confirming replaces the version dialog with the UploadDailog download dialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof UploadDailog);
		// The one-element array lets the lambda hand out the intent it polled, since lambdas
		// capture only effectively final locals.
		final Intent[] install = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so it is stored inside the
		// condition that ends the wait.
		waitFor("install intent", () -> (install[0] = shadowOf(again).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertTrue(install[0].getData().getPath().endsWith("_v_9.9.apk"));
	}
}
