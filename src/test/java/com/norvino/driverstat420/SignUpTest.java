/*
 * Takes a new driver from LogIn's Sign Up button through the SignUp form under Robolectric. The
 * screen first loads its coop list from the server. The form is filled as a driver would fill it:
 * text fields, the date-time dialog, the coop spinner, and a photo through the picker dialog's
 * activity result. Submitting either stops with a toast or sends register_driver and starts
 * UploadImageService with the photo's path. The tests run that service by hand, then log in to
 * check what the server stored. The nested Media provider is registered as the media store for the
 * camera test.
 */
package com.norvino.driverstat420;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.norvino.services.UploadImageService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign up: LogIn's "Sign Up", SignUp's form, register_driver, then the photo through UploadImageService. */
public class SignUpTest extends JobTest {

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** SignUp opened from LogIn, with its coop list from the server. */
	private SignUp open() {
		// The wait ends only when the spinner holds four entries. The tests treat entry 0 as no
		// choice, and entry 2 is the coop sent as "Bay Leaf Co-op".
		LogIn logIn = Robolectric.buildActivity(LogIn.class).setup().get();
		logIn.findViewById(R.id.signUp).performClick();
		SignUp signUp = openStarted(logIn, SignUp.class);
		Spinner coops = signUp.findViewById(R.id.collective_loop_spinner);
		waitFor("the coop list", () -> coops.getAdapter() != null && coops.getAdapter().getCount() == 4);
		return signUp;
	}

	private static void selectCoop(SignUp signUp, int entry) {
		((Spinner) signUp.findViewById(R.id.collective_loop_spinner)).setSelection(entry);
		// Idles the looper so the spinner's selection callback runs before the next step.
		shadowOf(getMainLooper()).idle();
	}

	/** The form filled as a driver fills it, the date of birth from the date-time dialog. */
	private void fill(SignUp signUp) {
		type(signUp, R.id.signUpName, "Sam Newman");
		type(signUp, R.id.signUpEmail, "sam@example.com");
		type(signUp, R.id.signUpPhone, "4155550123");
		signUp.findViewById(R.id.signUpDOB).performClick();
		Dialog dateTime = ShadowDialog.getLatestDialog();
		// The DatePicker is the first child of the dialog's DateTimePicker group.
		DatePicker date = (DatePicker) ((ViewGroup) dateTime.findViewById(R.id.DateTimePicker)).getChildAt(0);
		// DatePicker months are zero-based, so (1990, 2, 7) is 7 March 1990. The field then shows
		// "7-3-1990" and register_driver receives "1990-3-7".
		date.updateDate(1990, 2, 7);
		dateTime.findViewById(R.id.SetDateTime).performClick();
		selectCoop(signUp, 2);
		// Both password fields get the same value, so the match check passes unless a test changes
		// one of them.
		type(signUp, R.id.signUpPwd, PASSWORD);
		type(signUp, R.id.resignUpPwd, PASSWORD);
		type(signUp, R.id.signUpDL, "D7654321");
		type(signUp, R.id.authCode, AUTH_CODE);
	}

	private static void submitAndSee(SignUp signUp, String toast) {
		signUp.findViewById(R.id.signUpBtn).performClick();
		// The test waits for the toast rather than checking right away, because the toast does not
		// appear at the moment of the click.
		waitForToast(toast);
	}

	/** A photo picked in the gallery through the picker dialog; gives its file. */
	private File pickPhoto(SignUp signUp) throws Exception {
		// A 40x30 PNG written to a temp file. The file is returned so tests can compare it with
		// the path handed to the upload service.
		File photo = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return pick(signUp, photo);
	}

	private static File pick(SignUp signUp, File file) {
		signUp.findViewById(R.id.profileImage).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.selectfrom_gallery).performClick();
		// The started picker intent is answered directly with OK and a file Uri pointing at the
		// chosen file.
		shadowOf(signUp).receiveResult(shadowOf(signUp).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file)));
		return file;
	}

	@Test
	public void newDriverSignsUpWithPhotoAndIsAskedForTheCode() throws Exception {
		SignUp signUp = open();
		pickPhoto(signUp);
		fill(signUp);
		assertEquals("7-3-1990", ((EditText) signUp.findViewById(R.id.signUpDOB)).getText().toString());
		signUp.findViewById(R.id.signUpBtn).performClick();
		// Registration ends with the screen finishing, so the test waits for that before reading
		// the request.
		waitFor("sign-up", signUp::isFinishing);

		Map<String, String> sent = backend.calls("register_driver").get(0);
		assertEquals("sam@example.com", sent.get("email"));
		assertEquals("1990-3-7", sent.get("dob"));
		assertEquals("Bay Leaf Co-op", sent.get("collective_coop"));
		// The form also sends the driver's latitude, matching LAT.
		assertEquals("" + LAT, sent.get("lat"));

		// The photo is not part of register_driver. It goes to UploadImageService, which is
		// started once registration succeeds.
		Intent upload = shadowOf(signUp).getNextStartedService();
		assertEquals(UploadImageService.class.getName(), upload.getComponent().getClassName());
		// Runs the service by hand with flags 0 and start id 1, since the test has to drive it
		// itself. The "Request Successfull" toast is the server's success message relayed back.
		Robolectric.buildService(UploadImageService.class, upload).create().startCommand(0, 1);
		waitForToast("Request Successfull");

		JSONObject login = post("login_driver", "email", "sam@example.com", "password", PASSWORD, "gcm_id", "g", "type", "android");
		JSONObject details = login.getJSONArray("driver_details").getJSONObject(0);
		// The driver stays unverified because match_auth_code was never called.
		assertEquals("0", details.getString("is_driver_verified"));
		assertFalse(details.getString("image_url").isEmpty());
		// The city comes from the chosen coop's seeded city, looked up by the server when it
		// registers the driver.
		assertEquals("Oakland", details.getString("city"));
	}

	/** The phone's media store, as far as a camera start needs it: it scans the file that the camera is to write. */
	public static class Media extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return scanned;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void unreadablePickOrCancelledShotKeepsTheEarlierPhoto() throws Exception {
		installCamera();
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
		SignUp signUp = open();
		File photo = pickPhoto(signUp);
		// A pick whose file cannot be opened.
		pick(signUp, new File(app.getCacheDir(), "gone.png"));
		assertEquals("Some Error Occured", ShadowToast.getTextOfLatestToast());
		signUp.findViewById(R.id.profileImage).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.selectfrom_camera).performClick();
		// A cancelled camera shot comes back with no data.
		shadowOf(signUp).receiveResult(shadowOf(signUp).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		fill(signUp);
		signUp.findViewById(R.id.signUpBtn).performClick();
		waitFor("sign-up", signUp::isFinishing);
		// Neither the failed pick nor the cancelled shot replaced the first photo, which is what
		// reaches the upload service.
		assertEquals(photo.getAbsolutePath(), shadowOf(signUp).getNextStartedService().getStringExtra("imagePath"));
	}

	@Test
	public void formStopsAtItsFirstFailure() throws Exception {
		SignUp signUp = open();
		// With no field focused there is no keyboard to hide.
		touch(signUp, R.id.linearLayout1);
		fill(signUp);
		// The photo is checked before any other field, so a fully filled form without one is still
		// refused.
		submitAndSee(signUp, "Profile Image Is Required");
		pickPhoto(signUp);
		// Entry 0 counts as no coop chosen.
		selectCoop(signUp, 0);
		submitAndSee(signUp, "Please Select Collective_Coop");
		selectCoop(signUp, 1);
		// "abc" has 3 characters, under the minimum of 5.
		type(signUp, R.id.signUpPwd, "abc");
		type(signUp, R.id.resignUpPwd, "abc");
		submitAndSee(signUp, "Password Must Be At Least Of 5 Characters");
		type(signUp, R.id.signUpPwd, PASSWORD);
		// PASSWORD and "secret2" differ, so the confirmation check fails.
		type(signUp, R.id.resignUpPwd, "secret2");
		submitAndSee(signUp, "Password Doesn't Match");
		// No refusal sent a request or closed the screen.
		assertTrue(backend.calls("register_driver").isEmpty());
		assertFalse(signUp.isFinishing());
	}
}
