/*
 * Tests LogIn from its form to DriverScreen. submit builds a new LogIn for each attempt, types
 * email and password and clicks the log-in button. The tests then wait on started activities,
 * toasts or dialogs, since requests answer from AsyncTask threads. They cover a verified log-in
 * with details stored, the location permission request and both answers to it, refused forms, a
 * stored log-in skipping the form, and the authorization-code dialog shown to an unverified
 * driver.
 */
package com.norvino.driverstat420;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.norvino.Common.CommonVariable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in: LogIn's form, through GCM registration and login_driver, to DriverScreen. */
public class LogInTest extends JobTest {

	/**
	 * Each call builds its own screen, so a test's checks apply to the LogIn that call returned.
	 */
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
		// Searches every stored value, so the password is kept under no key at all.
		assertFalse("no password is kept on the phone", details.getAll().containsValue(PASSWORD));
		String gcmId = app.getSharedPreferences(CommonVariable.GCM_ID, 0).getString("regId", "");
		assertFalse(gcmId.isEmpty());
		// The GCM id stored on the phone is the same one sent with login_driver.
		assertEquals(gcmId, backend.calls("login_driver").get(0).get("gcm_id"));
	}

	/** A verified driver's log-in on a phone without location permission, up to its request; gives the screen. */
	private LogIn askedForLocation() throws Exception {
		shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		signUpDriver("dan@example.com", true);
		LogIn logIn = submit("dan@example.com", PASSWORD);
		waitFor("the permission request", () -> shadowOf(logIn).getLastRequestedPermission() != null);
		// Robolectric records a permission request as a started activity with this action. Taking
		// it here consumes it, so later checks see only what the screen starts after the request.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(logIn).getNextStartedActivity().getAction());
		return logIn;
	}

	private static void answer(LogIn logIn, int result) {
		// Calls the result callback directly, as the system would once the permission dialog is
		// answered, with request code 1 and fine location alone.
		logIn.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {result});
	}

	@Test
	public void driverIsAskedForLocationAndGoesOnOnceHeGrantsIt() throws Exception {
		LogIn logIn = askedForLocation();
		assertNull(shadowOf(logIn).peekNextStartedActivity());
		// The permission is granted in the shadow before the answer, so checks the screen makes
		// after the callback find it granted.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		answer(logIn, PackageManager.PERMISSION_GRANTED);
		assertEquals(DriverScreen.class.getName(), shadowOf(logIn).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void driverWhoDeniesLocationForGoodIsSentToAppSettings() throws Exception {
		LogIn logIn = askedForLocation();
		answer(logIn, PackageManager.PERMISSION_DENIED);
		// After a denial no further request is started; a toast points the driver to App Settings.
		assertNull("asked again", shadowOf(logIn).getNextStartedActivity());
		assertEquals("Location permission needed. Please allow in App Settings for additional functionality.",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void blankMalformedOrWrongLogInIsRefused() throws Exception {
		signUpDriver("dan@example.com", true);
		LogIn blank = submit("dan@example.com", "");
		waitForToast("Email Or Password Is Blank");
		// With no field focused there is no keyboard to hide.
		touch(blank, R.id.mainLayout);
		// The address lacks a dot after the at sign and is refused as not valid.
		submit("dan@example", PASSWORD);
		waitForToast("Email Is Not Valid");
		// Neither the blank password nor the malformed address reached the backend.
		assertTrue(backend.calls("login_driver").isEmpty());
		// A wrong password does reach the backend; its refusal leaves the screen open and starts
		// nothing.
		LogIn logIn = submit("dan@example.com", "wrong1");
		waitForToast("Incorrect Email Or Password");
		assertNull(shadowOf(logIn).getNextStartedActivity());
		assertFalse(logIn.isFinishing());
	}

	@Test
	public void loggedInDriverStartingAgainGoesStraightToDriverScreen() throws Exception {
		logInDriver("dan@example.com");
		// A screen that finishes in onCreate goes no further, on a phone as here.
		LogIn logIn = Robolectric.buildActivity(LogIn.class).create().get();
		// With details already stored by logInDriver, onCreate alone starts DriverScreen and
		// finishes LogIn.
		assertEquals(DriverScreen.class.getName(), shadowOf(logIn).getNextStartedActivity().getComponent().getClassName());
		assertTrue(logIn.isFinishing());
	}

	/** The authorization dialog that LogIn shows an unverified driver, once it is up. */
	private Dialog authorizationDialog(LogIn logIn) {
		// Waits for the fragment tagged AUTH_TAG and for the latest dialog to contain the authCode
		// field, so the dialog returned is the authorization one.
		waitFor("the authorization dialog", () -> logIn.getFragmentManager().findFragmentByTag("AUTH_TAG") != null
				&& ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.authCode) != null);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void unverifiedDriverGetsTheAuthorizationDialogAndTheRightCodeOpensDriverScreen() throws Exception {
		String driverId = signUpDriver("dan@example.com", false);
		LogIn logIn = submit("dan@example.com", PASSWORD);
		Dialog dialog = authorizationDialog(logIn);
		assertFalse(logIn.isFinishing());
		assertNull(shadowOf(logIn).peekNextStartedActivity());
		// The driver's id is stored even though he is not yet verified, while nothing is started.
		assertEquals(driverId, app.getSharedPreferences(CommonVariable.User_Details, 0).getString("driver_id", ""));

		((EditText) dialog.findViewById(R.id.authCode)).setText(AUTH_CODE);
		// The right code goes to match_auth_code with the stored driver id, and the answer starts
		// DriverScreen.
		dialog.findViewById(R.id.btndone).performClick();
		waitFor("DriverScreen", () -> shadowOf(logIn).peekNextStartedActivity() != null);
		assertEquals(DriverScreen.class.getName(), shadowOf(logIn).getNextStartedActivity().getComponent().getClassName());
		assertEquals(driverId, backend.calls("match_auth_code").get(0).get("driver_id"));
	}

	@Test
	public void blankOrWrongAuthorizationCodeIsRefused() throws Exception {
		signUpDriver("dan@example.com", false);
		LogIn logIn = submit("dan@example.com", PASSWORD);
		Dialog dialog = authorizationDialog(logIn);
		// An empty code is refused on the phone: no match_auth_code call is recorded.
		dialog.findViewById(R.id.btndone).performClick();
		waitForToast("Please Enter Authorization Code");
		assertTrue(backend.calls("match_auth_code").isEmpty());
		((EditText) dialog.findViewById(R.id.authCode)).setText("9999");
		dialog.findViewById(R.id.btndone).performClick();
		waitForToast("Invalid Authorization Code");
		assertNull(shadowOf(logIn).peekNextStartedActivity());
	}
}
