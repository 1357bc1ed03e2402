/*
 * Checks with Robolectric that the app, started from its launcher intent with no session, lands on
 * the login screen. The auth pager must be on its first page, and the email sign-in label must be
 * among the screen's texts.
 */
package io.greenhouse.recruiting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.greenhouse.recruiting.ui.login.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void signedOutLaunchEndsOnSignInFirstSlide() {
		Application app = RuntimeEnvironment.getApplication();
		// The launcher intent comes from the package manager, so the manifest's launcher entry
		// picks the first screen.
		Activity front = Host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

		assertTrue(front.getClass().getName(), front instanceof LoginActivity);
		assertEquals(0, ((ViewPager) front.findViewById(R.id.viewpager_auth)).getCurrentItem());
		assertTrue(Host.texts(front).toString(), Host.texts(front).contains("Sign in with email"));
	}
}
