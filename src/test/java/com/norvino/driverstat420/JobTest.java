package com.norvino.driverstat420;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;

import com.norvino.Common.CommonVariable;
import com.norvino.standin.BackendStandIn;
import com.obvenix.Utility.JsonParsingClass;
import com.obvenix.Utility.SharePref;
import com.obvenix.Utility.StringUtils;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/**
 * What the jobs' tests share: a fresh backend stand-in on the port that the build points the app
 * at, a phone with its permissions granted and a location near the seeded patients, and the app's
 * static hand-off flags and local broadcasts back at their starting state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	/** The centre of the stand-in's seeded patients. */
	static final double LAT = 37.7749, LON = -122.4194;
	/**
	 * PASSWORD meets the five-character minimum. AUTH_CODE is registered by signUpDriver and
	 * accepted by match_auth_code.
	 */
	static final String PASSWORD = "secret1", AUTH_CODE = "4321";

	protected BackendStandIn backend;
	protected Application app;

	@Before
	public void setUpPhoneAndBackend() throws Exception {
		// Listens on the port of the app's base URL, so the app's own requests reach it.
		backend = BackendStandIn.start(URI.create(CommonVariable.Url).getPort());
		app = RuntimeEnvironment.getApplication();
		// Granted up front so screens don't stop to ask. LogInTest denies fine location to test
		// the request.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS, Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		setLocation(LAT, LON);
		// Static fields outlive a test in the same JVM, so each one is reset before every test.
		CommonVariable.NOTIFICATION_RESPONSE = "0";
		CommonVariable.ORDER_ID = "0";
		CommonVariable.PATIENT_ID = "0";
		CommonVariable.CANCEL_NOTI_SCREEN = "0";
		CommonVariable.driverId = null;
		CommonVariable.token = null;
		StringUtils.ARRIVED_NOTIFICATION = "";
		StringUtils.DISPLAY_DIALOG = "";
		StringUtils.GLOBAL_PATIENT_ID = "";
		DriverScreen.active = false;
		RequestAcceptedActivity.active = false;
		RequestAcceptedActivity.requestAcceptedActivity = null;
		PatientScreenMapClick.dialog = null;
		// LocalBroadcastManager keeps one instance for the whole run, with the receivers of the
		// screens that earlier tests left resumed: each test gets a new one, as a new process would.
		Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
		broadcasts.setAccessible(true);
		// With the static instance cleared, the next getInstance call builds a new manager.
		broadcasts.set(null, null);
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** The phone's GPS fix; null for none. */
	protected void setLocation(Double lat, Double lon) {
		ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		// The provider is enabled even when the fix is null, so "no fix" is tested apart from "GPS
		// off".
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = null;
		if (lat != null) {
			fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(lat);
			fix.setLongitude(lon);
			// Stamped with the current time so the fix reads as recent.
			fix.setTime(System.currentTimeMillis());
		}
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** Runs the main looper until the condition holds: AsyncTasks answer from their own threads. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// 15 s deadline. Each pass runs the main looper's pending work before checking, then
		// sleeps 20 ms so background threads can answer.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("Timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt turns into a test failure rather than a silent return.
				throw new AssertionError(e);
			}
		}
	}

	protected static void waitForToast(String text) {
		// Only the latest toast counts. If the previous step showed the same text, the wait ends
		// at once.
		waitFor("toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A POST to the backend through the app's own request code. */
	protected static JSONObject post(String endpoint, String... keysAndValues) {
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Arguments alternate key, value. An odd count throws ArrayIndexOutOfBoundsException on
		// the last key.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			pairs.add(new BasicNameValuePair(keysAndValues[i], keysAndValues[i + 1]));
		}
		return JsonParsingClass.urlParsing(CommonVariable.Url + endpoint, pairs);
	}

	/** Signs a driver up with the backend, and verifies him if asked; gives his id. */
	protected static String signUpDriver(String email, boolean verified) throws Exception {
		String driverId = post("register_driver", "name", "Dan Driver", "email", email, "password", PASSWORD,
				"mobile_number", "4155550199", "auth_code", AUTH_CODE, "lat", "" + LAT, "lon", "" + LON, "dob", "1990-3-7",
				"license_number", "D1234567", "collective_coop", "Bay Leaf Co-op").getString("driver_id");
		if (verified) {
			assertEquals("Request Successfull", post("match_auth_code", "driver_id", driverId, "auth_code", AUTH_CODE).getString("message"));
		}
		return driverId;
	}

	/** A verified driver, logged in as LogIn leaves him: his details stored by SharePref. */
	protected String logInDriver(String email) throws Exception {
		String driverId = signUpDriver(email, true);
		JSONObject login = post("login_driver", "email", email, "password", PASSWORD, "gcm_id", "gcm-test", "type", "android");
		// Stores the login reply the way LogIn does, so screens open as for a logged-in driver.
		new SharePref(app).storeUserDetails(app, login, PASSWORD);
		return driverId;
	}

	/** A camera app on the phone, and external storage mounted for its pictures. */
	protected void installCamera() {
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "Capture";
		// Without a resolvable ACTION_IMAGE_CAPTURE activity, the app finds no camera.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		// a phone's public Pictures folder lies in its external storage, which the FileProvider's external-path serves
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Public directories fall under external storage, so pictures land where the
		// FileProvider's external-path serves them.
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
	}

	/** A finger put down on the given view of the screen. */
	protected static void touch(Activity screen, int id) {
		// ACTION_DOWN at (1, 1) with down and event times 0 and no meta state. No ACTION_UP
		// follows.
		screen.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	/** The activity that the given one started last, opened with its intent. */
	protected static <T extends Activity> T openStarted(Activity from, Class<T> type) {
		// Takes the intent off the queue, so a second call gives the next one or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Built with the started intent so its extras reach the new activity.
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
