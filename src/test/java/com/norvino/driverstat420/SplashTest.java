/*
 * Builds Splash under Robolectric, polls until it starts LogIn, then builds LogIn from that same
 * intent and checks that its email field, password field and submit button exist.
 */
package com.norvino.driverstat420;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start, as the host does it: the launcher activity, Splash, opens LogIn after its 3 s. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void splashOpensLogInWithItsForm() throws Exception {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		Intent next = null;
		// The splash delay runs on real time, so the loop sleeps 100 ms and idles the main looper
		// on each pass. It gives up after 100 passes, about 10 s.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertNotNull("Splash opened nothing", next);
		assertEquals(LogIn.class.getName(), next.getComponent().getClassName());

		// LogIn is built from the intent that Splash sent.
		LogIn logIn = Robolectric.buildActivity(LogIn.class, next).setup().get();
		assertNotNull(logIn.findViewById(R.id.emailEdt));
		assertNotNull(logIn.findViewById(R.id.pwdEdt));
		assertNotNull(logIn.findViewById(R.id.enterInside));
	}
}
