package com.norvino.driverstat420;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvino.services.UploadImageService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** DriverScreen's menu (the title bar's picture): change password, edit profile, log out. */
public class DriverMenuTest extends JobTest {
	/**
	 * Set by driverScreen, so every test calls that before comparing recorded driver_id parameters
	 * with it.
	 */
	private String driverId;

	/** A logged-in driver's DriverScreen, once it has fetched its data. */
	private DriverScreen driverScreen() throws Exception {
		driverId = logInDriver("dan@example.com");
		DriverScreen screen = Robolectric.buildActivity(DriverScreen.class).setup().get();
		// The screen's requests answer on AsyncTask threads, so the test waits until both lists
		// have been asked for before using the menu.
		waitFor("DriverScreen's data", () -> !backend.calls("fetch_med_list").isEmpty() && !backend.calls("get_all_nearby_request").isEmpty());
		return screen;
	}

	/** Opens the menu and clicks the given item. */
	private DriverScreen menu(DriverScreen screen, int item) {
		screen.findViewById(R.id.editProfile).performClick();
		// The items sit in a popup window, not in the activity's views, so they are looked up in
		// the latest popup's content view once the click above has shown it.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		return screen;
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Every call overwrites all three fields, so text left over from an earlier attempt on the
	 * same screen never carries into the next.
	 */
	private ChangePassword changePassword(ChangePassword screen, String old, String password, String again) {
		type(screen, R.id.oldPass, old);
		type(screen, R.id.newPass, password);
		type(screen, R.id.confirmPass, again);
		screen.findViewById(R.id.signUpBtn).performClick();
		return screen;
	}

	@Test
	public void changedPasswordIsTheOneThatLogsIn() throws Exception {
		ChangePassword screen = openStarted(menu(driverScreen(), R.id.changePass), ChangePassword.class);
		changePassword(screen, PASSWORD, "newpass", "newpass");
		waitForToast("Your Password Updated Successfully");
		assertTrue(screen.isFinishing());
		assertEquals(driverId, backend.calls("update_password").get(0).get("driver_id"));
		for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
			assertFalse("password in the log: " + line.msg, line.msg.contains("newpass"));
		}
		// Logging in straight against the backend with the new password shows it was stored there,
		// not only announced by the toast.
		assertEquals("Request Successfull", post("login_driver", "email", "dan@example.com", "password", "newpass").getString("message"));
	}

	@Test
	public void wrongOldDifferentOrShortPasswordIsRefused() throws Exception {
		ChangePassword screen = openStarted(menu(driverScreen(), R.id.changePass), ChangePassword.class);
		changePassword(screen, "wrong1", "newpass", "newpass");
		waitForToast("Old Password Is Incorrect");
		// The confirmation differs from the new password by one letter.
		changePassword(screen, PASSWORD, "newpass", "newpas");
		waitForToast("Password Doesn't Match");
		// Three characters, under the five that the toast asks for.
		changePassword(screen, PASSWORD, "abc", "abc");
		waitForToast("Password Must Be At Least Of 5 Characters");
		// Three refused attempts leave one update_password call, so two of the refusals are
		// decided without the backend, and the screen stays open throughout.
		assertEquals(1, backend.calls("update_password").size());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void editedProfileAndNewPhotoAreStoredAndShown() throws Exception {
		DriverScreen driverScreen = driverScreen();
		EditProfile screen = openStarted(menu(driverScreen, R.id.edit_profile), EditProfile.class);
		assertEquals("Dan Driver", ((EditText) screen.findViewById(R.id.profileName)).getText().toString());
		assertEquals("dan@example.com", ((TextView) screen.findViewById(R.id.profileEmail)).getText().toString());
		ImageView photo = screen.findViewById(R.id.profileImage);
		Drawable placeholder = photo.getDrawable();
		// While no photo is stored, the image shows the ic_menu_icon resource and the loading
		// indicator stays hidden.
		assertEquals("the placeholder while no photo is stored", R.drawable.ic_menu_icon, shadowOf(placeholder).getCreatedFromResId());
		assertEquals(View.GONE, screen.findViewById(R.id.imageloading).getVisibility());

		photo.performClick();
		File picked = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Answers the picker the click started as a gallery would: RESULT_OK with the file URI of
		// a 40 by 30 PNG written to a temporary file.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		List<Intent> started = shadowOf(app).getAllStartedServices();
		Intent upload = started.get(started.size() - 1);
		assertEquals(UploadImageService.class.getName(), upload.getComponent().getClassName());
		// Robolectric records started services without running them, so the test builds
		// UploadImageService from the recorded intent and runs its start command.
		Robolectric.buildService(UploadImageService.class, upload).create().startCommand(0, 1);
		// Compared by identity with the placeholder, so any newly set drawable counts as the
		// uploaded photo.
		waitFor("the new photo shown", () -> photo.getDrawable() != null && photo.getDrawable() != placeholder);
		assertEquals(driverId, backend.calls("upload_image_android").get(0).get("driver_id"));

		// A name of one space is refused as blank, and nothing reaches update_profile_driver.
		type(screen, R.id.profileName, " ");
		screen.findViewById(R.id.signUpBtn).performClick();
		waitForToast("Name Is Required");
		assertTrue(backend.calls("update_profile_driver").isEmpty());
		type(screen, R.id.profileName, "Dan Newname");
		type(screen, R.id.profilePhone, "4155550111");
		screen.findViewById(R.id.signUpBtn).performClick();
		waitFor("saving", screen::isFinishing);
		assertEquals("Dan Newname", backend.calls("update_profile_driver").get(0).get("name"));

		// A second editor opened from the same DriverScreen shows the saved name, phone and, once
		// loaded, the stored photo.
		EditProfile again = openStarted(menu(driverScreen, R.id.edit_profile), EditProfile.class);
		assertEquals("Dan Newname", ((EditText) again.findViewById(R.id.profileName)).getText().toString());
		assertEquals("4155550111", ((EditText) again.findViewById(R.id.profilePhone)).getText().toString());
		ImageView stored = again.findViewById(R.id.profileImage);
		waitFor("the stored photo shown", () -> stored.getDrawable() != null);
	}

	@Test
	public void loggedOutDriverIsShownLogInAgain() throws Exception {
		DriverScreen screen = menu(driverScreen(), R.id.logout);
		waitFor("LogIn", () -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(LogIn.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		assertEquals(driverId, backend.calls("logout_driver").get(0).get("driver_id"));
		// A fresh LogIn neither starts DriverScreen nor finishes, so log-out left no stored
		// details that would send it straight on.
		LogIn logIn = Robolectric.buildActivity(LogIn.class).setup().get();
		assertNull(shadowOf(logIn).getNextStartedActivity());
		assertFalse(logIn.isFinishing());
	}
}
