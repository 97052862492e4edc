package com.dalrivik.tygerjoyspell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.dalrivik.tygerjoyspell.home.HomeActivity;
import com.dalrivik.tygerjoyspell.login.GuideUI;
import com.dalrivik.tygerjoyspell.login.LoginActivity;
import com.dalrivik.tygerjoyspell.login.WelcomeUI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class StartTest extends AppTest {

	private WelcomeUI launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(WelcomeUI.class.getName(), launcher.getComponent().getClassName());
		WelcomeUI welcome = Robolectric.buildActivity(WelcomeUI.class, launcher).setup().get();
		assertNotNull(welcome.findViewById(R.id.rl_welcome_root));
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		return welcome;
	}

	@Test
	public void firstRunShowsGuideThenLogin() {
		GuideUI guide = open(GuideUI.class, waitForStarted(launch(), GuideUI.class));
		guide.findViewById(R.id.guide_start_btn).performClick();
		waitForStarted(guide, LoginActivity.class);
		waitForStarted(launch(), LoginActivity.class);
	}

	@Test
	public void storedUserGoesHome() {
		loginNewUser();
		com.dalrivik.tygerjoyspell.util.SharedPreferencesUitls.saveInt(RuntimeEnvironment.getApplication(), "isOpenMainPager", 1);
		waitForStarted(launch(), HomeActivity.class);
	}
}
