/*
 * Tests the forgotten-password path: open follows LogIn's link into the ForgetPassword screen it
 * started, submit types an email and clicks submit, and confirm checks the dialog's title is that
 * email before pressing its positive button. A well-formed address reaches forgot_password only
 * through that confirmation.
 */
package com.norvino.driverstat420;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Forgotten password: LogIn's link, the email confirmed in a dialog, forgot_password. */
public class ForgetPasswordTest extends JobTest {

	private ForgetPassword submit(ForgetPassword screen, String email) {
		((EditText) screen.findViewById(R.id.emailEdt)).setText(email);
		screen.findViewById(R.id.submit).performClick();
		return screen;
	}

	private ForgetPassword open() {
		LogIn logIn = Robolectric.buildActivity(LogIn.class).setup().get();
		logIn.findViewById(R.id.forgetPassword).performClick();
		return openStarted(logIn, ForgetPassword.class);
	}

	private void confirm(String email) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(email, shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void confirmedEmailGetsThePasswordAndTheScreenCloses() throws Exception {
		signUpDriver("dan@example.com", true);
		// Surrounding spaces are dropped: the dialog title and the forgot_password parameter both
		// hold the bare address.
		ForgetPassword screen = submit(open(), " dan@example.com ");
		confirm("dan@example.com");
		waitForToast("Check Your Email For Password");
		assertTrue(screen.isFinishing());
		assertEquals("dan@example.com", backend.calls("forgot_password").get(0).get("email"));
	}

	@Test
	public void blankMalformedOrUnknownEmailIsRefused() throws Exception {
		ForgetPassword screen = open();
		// With no field focused there is no keyboard to hide.
		touch(screen, R.id.linear1);
		submit(screen, "");
		waitForToast("Email Could Not Be Blank");
		submit(screen, "dan@example");
		waitForToast("Please Enter Valid Email");
		// Blank and malformed addresses are refused by toasts before any confirmation dialog is
		// shown.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// A well-formed but unknown address passes the phone's checks and the dialog; the backend
		// refuses it and the screen stays open.
		submit(screen, "nobody@example.com");
		confirm("nobody@example.com");
		waitForToast("Email Not Registered");
		assertFalse(screen.isFinishing());
	}
}
