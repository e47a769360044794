package com.norvino.driverstat420;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.norvino.Common.CommonVariable;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Log in: LogIn's form, through GCM registration and login_driver, to DriverScreen. */
public class LogInTest extends JobTest {

	private LogIn submit(String email, String password) {
		LogIn logIn = Robolectric.buildActivity(LogIn.class).setup().get();
		((EditText) logIn.findViewById(R.id.emailEdt)).setText(email);
		((EditText) logIn.findViewById(R.id.pwdEdt)).setText(password);
		logIn.findViewById(R.id.enterInside).performClick();
		return logIn;
	}

	@Test
	public void verifiedDriverReachesDriverScreenWithDetailsStored() throws Exception {
		String driverId = signUpDriver("dan@example.com", true);
		LogIn logIn = submit("dan@example.com", PASSWORD);
		waitFor("DriverScreen", () -> shadowOf(logIn).peekNextStartedActivity() != null);

		Intent next = shadowOf(logIn).getNextStartedActivity();
		assertEquals(DriverScreen.class.getName(), next.getComponent().getClassName());
		assertTrue(logIn.isFinishing());
		SharedPreferences details = app.getSharedPreferences(CommonVariable.User_Details, 0);
		assertEquals(driverId, details.getString("driver_id", ""));
		assertEquals("Dan Driver", details.getString("name", ""));
		String gcmId = app.getSharedPreferences(CommonVariable.GCM_ID, 0).getString("regId", "");
		assertFalse(gcmId.isEmpty());
		assertEquals(gcmId, backend.calls("login_driver").get(0).get("gcm_id"));
	}
}
