/*
 * Drives the driver-side screens under Robolectric against a local backend whose recorded calls
 * the tests assert on by endpoint name. Most tests log a driver in, open DriverScreen and wait for
 * the patient dialog it offers, then click through accept, reject, lists, pushes or the
 * pending-order screen and check both the activities started and the parameters each endpoint
 * received. Pushes and location updates come from calling the services' handlers directly through
 * subclasses. Tests reach the offered dialog through the static PatientScreenMapClick.dialog.
 */
package com.norvino.driverstat420;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.norvino.Adapter.DriverMedicineAdapter;
import com.norvino.Common.CommonVariable;
import com.norvino.gcm.GCMNotificationIntentService;
import com.norvino.services.UpdateDriverLocation;
import com.norvino.standin.BackendStandIn;

import java.net.URI;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The driver's home and deliveries: DriverScreen's map, its patient dialog and lists, accept, reject,
 * the accepted order, the pending-order screen, pushes and the location service.
 */
public class DeliveryTest extends JobTest {

	/**
	 * Set by home and by some tests directly; endpoint parameters are compared against it.
	 */
	private String driverId;
	/**
	 * Controller of the latest DriverScreen opened by screen, kept so tests can pause and resume
	 * it.
	 */
	private ActivityController<DriverScreen> home;
	/**
	 * Builds the activity with the given intent, which may be null, and runs it up to resumed and
	 * visible.
	 */
	private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** The activity started next, opened with its intent. */
	private <T extends Activity> T started(ContextWrapper from, Class<T> type) {
		// Waits until some activity start is recorded and then consumes it; the class check fails
		// the test if a different activity started first.
		waitFor(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent).get();
	}

	private DriverScreen screen() {
		// Replaces home, so later pause and resume calls act on this newest screen.
		home = open(DriverScreen.class, null);
		return home.get();
	}

	/** The offer of the home screen accepted: the accepted order's screen, DriverScreen paused. */
	private RequestAcceptedActivity accepted(String... medicines) throws Exception {
		DriverScreen screen = home(medicines);
		PatientScreenMapClick.dialog.findViewById(R.id.acceptRequest).performClick();
		RequestAcceptedActivity accepted = started(screen, RequestAcceptedActivity.class);
		// Accept must finish DriverScreen; the test then pauses it as the system would once the
		// order's screen covers it.
		assertTrue(screen.isFinishing());
		home.pause();
		// Accept also closes the patient dialog; waiting here lets later dialog lookups start from
		// a closed dialog.
		waitFor("patient details", () -> !ShadowDialog.getLatestDialog().isShowing());
		return accepted;
	}

	private static void click(DialogFragment fragment, int id) {
		fragment.getDialog().findViewById(id).performClick();
	}

	private static DialogFragment fragment(Activity activity, String tag) {
		// Pending transactions run first, or a dialog fragment just shown by tag would not be
		// found yet.
		activity.getFragmentManager().executePendingTransactions();
		return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
	}

	/** A logged-in driver's home screen, with the given medicines, once it has offered the nearest request. */
	private DriverScreen home(String... medicines) throws Exception {
		// Medicines are added on the backend before the screen opens, so the screen's medicine
		// fetch sees them.
		driverId = logInDriver("dan@example.com");
		for (String medicine : medicines) {
			post("add_med_list_android", "driver_id", driverId, "med_name", medicine, "price", "30", "quantity", "per gram", "category", "Flower");
		}
		screen();
		waitForPatientDialog("Alice Moreno");
		return home.get();
	}

	private static Dialog waitForPatientDialog(String name) {
		// The dialog counts as ready only once it shows this patient and a distance ending in
		// Miles, meaning the distance has been filled in, not just the name.
		waitFor("patient dialog of " + name, () -> PatientScreenMapClick.dialog != null && PatientScreenMapClick.dialog.isShowing()
				&& text(PatientScreenMapClick.dialog, R.id.driverName).equals(name) && text(PatientScreenMapClick.dialog, R.id.distancefrompaitent).endsWith(" Miles"));
		return PatientScreenMapClick.dialog;
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static GoogleMap map(DriverScreen screen) {
		return ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	private static Dialog shownDialogWith(int viewId) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Searches newest first, so when several dialogs have held the view the latest one wins.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).findViewById(viewId) != null) {
				return dialogs.get(i);
			}
		}
		throw new AssertionError("no dialog with view " + viewId);
	}

	private int nearby() {
		// Count of get_all_nearby_request calls; the tests expect one from opening and one more
		// per refresh.
		return backend.calls("get_all_nearby_request").size();
	}

	/** A push as Play services delivers it: GCMNotificationIntentService started with its extras. */
	private void push(String type) {
		// Extras as a request push for patient 1 and order 101; the type picks what the service
		// does.
		push(new Intent().putExtra("type", type).putExtra("patient_id", "1").putExtra("order_id", "101")
				.putExtra("collapse_key", "do_not_collapse"));
	}

	private void push(Intent intent) {
		// The handler runs on the test thread, so its direct effects are in place when it returns.
		Robolectric.buildIntentService(Push.class, intent).create().get().onHandleIntent(intent);
		waitFor("push handled", () -> true);
	}

	/**
	 * Declares onHandleIntent public so tests can call the push handler directly.
	 */
	static class Push extends GCMNotificationIntentService {
		@Override
		public void onHandleIntent(Intent intent) {
			super.onHandleIntent(intent);
		}
	}

	/**
	 * The same for the location service.
	 */
	static class Locations extends UpdateDriverLocation {
		@Override
		public void onHandleIntent(Intent intent) {
			super.onHandleIntent(intent);
		}
	}

	@Test
	public void homeSendsLocationShowsRequestsAndOffersTheNearest() throws Exception {
		DriverScreen screen = home();
		// The first location update carries the shared test coordinates in their string form.
		assertEquals(Map.of("driver_id", driverId, "new_lat", "" + LAT, "new_lon", "" + LON), backend.calls("update_location_driver").get(0));
		// Opening the home screen also starts the location service with the driver's id.
		Intent service = shadowOf(screen).getNextStartedService();
		assertEquals(UpdateDriverLocation.class.getName(), service.getComponent().getClassName());
		assertEquals(driverId, service.getStringExtra("driver_id"));
		assertEquals(driverId, backend.calls("fetch_med_list").get(0).get("driver_id"));
		List<Marker> markers = map(screen).getMarkers();
		// Four patient markers plus the driver's own marker.
		assertEquals(5, markers.size());
		for (int i = 0; i < 5; i++) {
			int icon = shadowOf(((ImageView) markers.get(i).getView()).getDrawable()).getCreatedFromResId();
			// Indexes 0 to 3 must show the patient icon and index 4 the my-location icon, so the
			// driver's marker is added last.
			assertEquals(i < 4 ? R.drawable.patient : android.R.drawable.ic_menu_mylocation, icon);
		}
		assertEquals(LAT, markers.get(4).getPosition().latitude, 1e-9);
		Dialog offer = PatientScreenMapClick.dialog;
		// Exact texts pin the formatting: the duration string as given, and a distance with three
		// decimals and a Miles suffix.
		assertEquals("1 min", text(offer, R.id.estimationTime));
		assertEquals("0.373 Miles", text(offer, R.id.distancefrompaitent));
	}

	@Test
	public void homeWithoutRequestsOrLocationSaysSo() throws Exception {
		logInDriver("dan@example.com");
		// A place with no requests nearby leaves only the driver's marker and the empty-list
		// toast.
		setLocation(40.7128, -74.0060);
		DriverScreen screen = screen();
		waitForToast("No Patient Request Are Currently Available");
		assertEquals(1, map(screen).getMarkers().size());
		ShadowToast.reset();
		screen.findViewById(R.id.requestFatestDelivery).performClick();
		assertEquals("No Patient Request Are Currently Available", ShadowToast.getTextOfLatestToast());

		// Clearing the location leaves the next screen with no fix.
		setLocation(null, null);
		home.pause();
		DriverScreen blind = screen();
		waitForToast("No Location Found");
		// Each refresh says so again: a push while shown, the cancel dialog's button, a push while away, a new intent.
		ShadowToast.reset();
		push("place_request");
		assertEquals("No Location Found", ShadowToast.getTextOfLatestToast());
		push("cancel_driver");
		ShadowToast.reset();
		// The cancel push leaves a CANCEL_REQUEST dialog, and its hide button triggers the
		// refresh.
		click(fragment(blind, "CANCEL_REQUEST"), R.id.btn_hide_noti);
		assertEquals("No Location Found", ShadowToast.getTextOfLatestToast());
		home.pause();
		push("place_request");
		ShadowToast.reset();
		home.resume();
		assertEquals("No Location Found", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// The aa extra is how a notification's intent names its push type.
		home.newIntent(new Intent().putExtra("aa", "place_request"));
		assertEquals("No Location Found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void requestsThatComeBeforeTheMedicineListAreStillOffered() throws Exception {
		logInDriver("dan@example.com");
		// The port is kept so a backend on the same address can be started after the screen's
		// first calls have failed.
		int port = URI.create(CommonVariable.Url).getPort();
		backend.stop();
		DriverScreen screen = screen();
		// Waits until every progress dialog from the failed calls has closed.
		waitFor("the failed requests", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		backend = BackendStandIn.start(port);
		// The driver is signed up again on the restarted backend before the push arrives.
		signUpDriver("dan@example.com", true);
		push("place_request");
		Dialog offer = waitForPatientDialog("Alice Moreno");
		screen.findViewById(R.id.requestFatestDelivery).performClick();
		// A second, distinct dialog shows fastest delivery still works after the late requests.
		assertTrue(waitForPatientDialog("Alice Moreno") != offer);
	}

	@Test
	public void patientDialogOpensFromAMarkerAndFromFastestDelivery() throws Exception {
		DriverScreen screen = home();
		// Marker 1 belongs to the second-nearest patient, so tapping it opens that patient's
		// dialog.
		map(screen).getMarkers().get(1).getView().performClick();
		Dialog brian = waitForPatientDialog("Brian Chen");
		assertEquals("1.429 Miles", text(brian, R.id.distancefrompaitent));
		assertEquals("3 mins", text(brian, R.id.estimationTime));
		screen.findViewById(R.id.requestFatestDelivery).performClick();
		// Fastest delivery reopens the nearest request in a new dialog object.
		assertTrue(waitForPatientDialog("Alice Moreno") != brian);
	}

	@Test
	public void specificProviderListsAllRequestsAndOpensThePickedOne() throws Exception {
		DriverScreen screen = home();
		screen.findViewById(R.id.specificProvider).performClick();
		Dialog list = shownDialogWith(R.id.specificDriverListView);
		ListView names = (ListView) list.findViewById(R.id.specificDriverListView);
		// Four rows, one per request, from find_all_request.
		waitFor("request list", () -> names.getAdapter() != null && names.getChildCount() == 4);
		assertEquals(driverId, backend.calls("find_all_request").get(0).get("driver_id"));
		assertEquals("Carla Diaz", ((TextView) names.getChildAt(2).findViewById(R.id.driverName)).getText().toString());
		// Picking row 2 closes the list at once and opens that patient's dialog.
		names.performItemClick(names.getChildAt(2), 2, 2);
		assertFalse(list.isShowing());
		waitForPatientDialog("Carla Diaz");

		screen.findViewById(R.id.specificProvider).performClick();
		Dialog again = shownDialogWith(R.id.specificDriverListView);
		again.findViewById(R.id.cancel).performClick();
		assertFalse(again.isShowing());
	}

	@Test
	public void viewMedicinesListsTheDriversMedicinesNumberedAndOkCloses() throws Exception {
		String id = logInDriver("dan@example.com");
		screen();
		// With no medicines the list dialog still opens and closes.
		waitForPatientDialog("Alice Moreno").findViewById(R.id.viewMedicines).performClick();
		Dialog empty = shownDialogWith(R.id.lst_medicine);
		empty.findViewById(R.id.confirm).performClick();
		assertFalse(empty.isShowing());
		// The offer is dismissed by hand before the next screen opens.
		PatientScreenMapClick.dialog.dismiss();
		post("add_med_list_android", "driver_id", id, "med_name", "Blue Dream", "price", "30", "quantity", "5", "category", "Flower");
		post("add_med_list_android", "driver_id", id, "med_name", "Mint Gummies", "price", "12", "quantity", "9", "category", "Edibles");
		screen();
		waitForPatientDialog("Alice Moreno").findViewById(R.id.viewMedicines).performClick();
		Dialog medicines = shownDialogWith(R.id.lst_medicine);
		ListView list = (ListView) medicines.findViewById(R.id.lst_medicine);
		waitFor("medicine rows", () -> list.getChildCount() == 2);
		// txt_count is 1-based, so the second row shows 2.
		assertEquals("2", ((TextView) list.getChildAt(1).findViewById(R.id.txt_count)).getText().toString());
		assertEquals("Mint Gummies", ((TextView) list.getChildAt(1).findViewById(R.id.ed_medicine_name)).getText().toString());
		// A row bound again, as on a scroll, changes no data and adds no name.
		DriverMedicineAdapter rows = (DriverMedicineAdapter) list.getAdapter();
		int[] changes = {0};
		rows.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		rows.getView(1, list.getChildAt(1), list);
		assertEquals(0, changes[0]);
		// medicineName puts a comma before each name, so two names give a string that starts with
		// a comma; a rebind must not append again.
		assertEquals(",Blue Dream,Mint Gummies", rows.medicineName());
		medicines.findViewById(R.id.confirm).performClick();
		assertFalse(medicines.isShowing());
	}

	@Test
	public void acceptOpensTheAcceptedOrder() throws Exception {
		RequestAcceptedActivity accepted = accepted("Blue Dream", "Mint Gummies");
		// accept_specific_request gets the names comma-joined, without the leading comma.
		assertEquals(Map.of("driver_id", driverId, "order_id", "101", "updated_med_list", "Blue Dream,Mint Gummies"),
				backend.calls("accept_specific_request").get(0));
		assertEquals("Patient:-Alice Moreno", ((TextView) accepted.findViewById(R.id.patient_name)).getText().toString());
	}

	@Test
	public void acceptOfAnOrderAnotherDriverTookShowsTheServersMessage() throws Exception {
		DriverScreen screen = home();
		// Another driver takes order 101 first, so this accept is refused with the server's
		// message.
		post("accept_specific_request", "driver_id", signUpDriver("eve@example.com", true), "order_id", "101");
		PatientScreenMapClick.dialog.findViewById(R.id.acceptRequest).performClick();
		waitForToast("Request Already Accepted By Another Driver");
		assertFalse(PatientScreenMapClick.dialog.isShowing());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void rejectReturnsHomeWithoutThatRequest() throws Exception {
		DriverScreen screen = home();
		PatientScreenMapClick.dialog.findViewById(R.id.rejectResquest).performClick();
		// Reject restarts DriverScreen, which should no longer offer order 101.
		DriverScreen again = started(screen, DriverScreen.class);
		assertEquals("101", backend.calls("reject_request").get(0).get("order_id"));
		assertTrue(screen.isFinishing());
		waitForPatientDialog("Brian Chen");
		// One marker fewer: three patients and the driver.
		assertEquals(4, map(again).getMarkers().size());
	}

	@Test
	public void acceptedOrderShowsPatientInfoAndProofImages() throws Exception {
		RequestAcceptedActivity accepted = accepted();
		accepted.findViewById(R.id.patient_info).performClick();
		MoreInfoAbout_Driver info = started(accepted, MoreInfoAbout_Driver.class);
		TextView mobile = info.findViewById(R.id.drivermobile);
		waitFor("patient info", () -> mobile.getText().length() > 0);
		assertEquals("4155550101", mobile.getText().toString());
		assertEquals("Alice Moreno", ((TextView) info.findViewById(R.id.drivername)).getText().toString());
		assertEquals("alice.moreno@example.com", ((TextView) info.findViewById(R.id.driveremailid)).getText().toString());
		assertEquals("1985-04-12", ((TextView) info.findViewById(R.id.driverdob)).getText().toString());
		info.findViewById(R.id.patient_proof_id_image).performClick();
		// The full-size screen is started from the application context, so its start is read from
		// app.
		FullSizeImageOfPatient image = started(app, FullSizeImageOfPatient.class);
		assertTrue(image.getIntent().getStringExtra("imageUrl").endsWith("/images/patient1_id2.png"));
		info.findViewById(R.id.patient_documnet_id_image).performClick();
		// The document button opens another full-size screen with the other image URL; only its
		// intent is checked.
		assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("imageUrl").endsWith("/images/patient1_id.png"));
		ImageView full = image.findViewById(R.id.imagefullsize);
		// The pixel check shows the bitmap was downloaded and decoded, using a colour known from
		// the served image.
		waitFor("the proof image, shown full size", () -> ((BitmapDrawable) full.getDrawable()).getBitmap().getPixel(1, 1) == 0xFFFDD835);

		// With the backend down the info screen gets no patient data, and the proof button reports
		// that no image is available.
		backend.stop();
		MoreInfoAbout_Driver none = open(MoreInfoAbout_Driver.class, info.getIntent()).get();
		waitFor("no answer", () -> !ShadowDialog.getLatestDialog().isShowing());
		none.findViewById(R.id.patient_proof_id_image).performClick();
		assertEquals("No Image Available", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void acceptedOrderNavigatesMessagesAndCalls() throws Exception {
		ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		// A maps activity that handles http views is registered so the navigate intent resolves.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(maps);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(maps, web);
		RequestAcceptedActivity accepted = accepted();
		accepted.findViewById(R.id.navigate).performClick();
		Intent navigate = shadowOf(accepted).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, navigate.getAction());
		// saddr is the driver's fix and daddr the patient's, each as latitude,longitude.
		assertEquals(Uri.parse("http://maps.google.com/maps?saddr=37.7749,-122.4194&daddr=37.7803,-122.4194"), navigate.getData());

		accepted.findViewById(R.id.message).performClick();
		// Message and call each open a confirming dialog fragment, and its button starts the
		// intent.
		click(fragment(accepted, "TAG_MESSAGE"), R.id.btn_message_alert);
		Intent sms = shadowOf(accepted).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals("4155550101", sms.getStringExtra("address"));

		accepted.findViewById(R.id.call).performClick();
		DialogFragment call = fragment(accepted, "TAG_CALL");
		assertEquals("4155550101", ((TextView) call.getDialog().findViewById(R.id.txt_phone_no)).getText().toString());
		click(call, R.id.btn_caller);
		Intent dial = shadowOf(accepted).getNextStartedActivity();
		// ACTION_CALL dials directly instead of opening the dialler.
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals(Uri.parse("tel:4155550101"), dial.getData());
	}

	@Test
	public void deliveryCompletedReturnsHome() throws Exception {
		RequestAcceptedActivity accepted = accepted();
		accepted.findViewById(R.id.delivery_completed).performClick();
		started(accepted, DriverScreen.class);
		// Completing sends start_delivery with the patient, driver and order ids.
		assertEquals(Map.of("patient_id", "1", "driver_id", driverId, "order_id", "101"), backend.calls("start_delivery").get(0));
		assertTrue(accepted.isFinishing());
	}

	@Test
	public void cancelReturnsHomeAndBackDoesNothing() throws Exception {
		RequestAcceptedActivity accepted = accepted();
		// Back is swallowed on the order screen, so only the cancel button leaves it.
		accepted.onBackPressed();
		assertFalse(accepted.isFinishing());
		accepted.findViewById(R.id.cancel_order_noti).performClick();
		started(accepted, DriverScreen.class);
		// The order screen's cancel goes through reject_request and includes the patient id.
		assertEquals(Map.of("driver_id", driverId, "order_id", "101", "patient_id", "1"), backend.calls("reject_request").get(0));
		assertTrue(accepted.isFinishing());
	}

	@Test
	public void pushesWhileHomeShowsRefreshOrShowTheCancelDialog() throws Exception {
		DriverScreen screen = home();
		push("place_request");
		// One call from opening plus one for this refresh gives 2; the hide button's reload gives
		// 3.
		waitFor("refresh", () -> nearby() == 2);
		push("cancel_driver");
		DialogFragment cancel = (DialogFragment) screen.getFragmentManager().findFragmentByTag("CANCEL_REQUEST");
		assertNotNull(cancel);
		cancel.getDialog().findViewById(R.id.btn_hide_noti).performClick();
		waitFor("reload", () -> nearby() == 3);
	}

	@Test
	public void pushesWhileAwayPostANotificationAndActOnReturn() throws Exception {
		DriverScreen screen = home();
		home.pause();
		push("place_request");
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// With the screen paused, the push posts a notification whose intent reopens DriverScreen
		// with the type in aa.
		Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(DriverScreen.class.getName(), open.getComponent().getClassName());
		assertEquals("place_request", open.getStringExtra("aa"));
		home.resume();
		waitFor("refresh on return", () -> nearby() == 2);

		home.pause();
		push("cancel_driver");
		// A send error carries no type of its own.
		push(new Intent().putExtra("message_type", "send_error").putExtra("collapse_key", "do_not_collapse"));
		Set<String> types = new HashSet<>();
		for (Notification posted : shadowOf(notifications).getAllNotifications()) {
			types.add(shadowOf(posted.contentIntent).getSavedIntent().getStringExtra("aa"));
		}
		// The send error posts a notification too, with no aa extra, hence the null in the set.
		assertEquals(new HashSet<>(Arrays.asList("place_request", "cancel_driver", null)), types);
		home.resume();
		// The cancel dialog is shown once the screen resumes.
		assertNotNull(screen.getFragmentManager().findFragmentByTag("CANCEL_REQUEST"));
	}

	@Test
	public void cancelPushWhileTheAcceptedOrderShowsGoesHome() throws Exception {
		RequestAcceptedActivity accepted = accepted();
		push("cancel_driver");
		// A cancel push closes the order screen and sends the driver home.
		assertTrue(accepted.isFinishing());
		assertCancelShownAtHome(accepted);

		// A cancel that came while the order's screen was away is shown on return.
		ActivityController<RequestAcceptedActivity> back = open(RequestAcceptedActivity.class, accepted.getIntent());
		back.pause();
		push("cancel_driver");
		back.resume();
		assertTrue(back.get().isFinishing());
		assertCancelShownAtHome(back.get());
	}

	/** The home screen that the order's screen opened shows the cancel dialog; it is then paused. */
	private void assertCancelShownAtHome(RequestAcceptedActivity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(DriverScreen.class.getName(), intent.getComponent().getClassName());
		ActivityController<DriverScreen> screen = open(DriverScreen.class, intent);
		assertTrue(fragment(screen.get(), "CANCEL_REQUEST").getDialog().isShowing());
		screen.pause();
	}

	@Test
	public void pendingOrderScreenClosesToTheBellAndDeliversOrCancels() throws Exception {
		driverId = logInDriver("dan@example.com");
		// Order 102 is accepted directly on the backend, so it waits as a pending delivery.
		post("accept_specific_request", "driver_id", driverId, "order_id", "102");
		Intent pending = new Intent(app, NotificationAct.class).putExtra("order_id", "102").putExtra("driver_id", driverId)
				.putExtra("patient_id", "2").putExtra("msg", "Brian Chen");
		NotificationAct first = open(NotificationAct.class, pending).get();
		first.findViewById(R.id.cancel_screen).performClick();
		DriverScreen screen = started(first, DriverScreen.class);
		// The bell shows while that order is pending.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.noti).getVisibility());
		// While that order waits, no other request can be accepted.
		waitForPatientDialog("Alice Moreno").findViewById(R.id.acceptRequest).performClick();
		assertEquals("Please Complete the Current Delievery First", ShadowToast.getTextOfLatestToast());
		// Only the setup accept reached the backend.
		assertEquals(1, backend.calls("accept_specific_request").size());

		screen.findViewById(R.id.noti).performClick();
		// The bell's intent is peeked before it is consumed, so it can reopen the screen later for
		// the cancel path.
		Intent bell = shadowOf(screen).peekNextStartedActivity();
		NotificationAct fromBell = started(screen, NotificationAct.class);
		// The bell names the patient that the nearby list stored.
		String name = app.getSharedPreferences("patientName", 0).getString("name", "");
		assertFalse(name.isEmpty());
		assertEquals(name + " Has Sent You This Request", ((TextView) fromBell.findViewById(R.id.notification_text)).getText().toString());
		fromBell.findViewById(R.id.delievered).performClick();
		started(fromBell, DriverScreen.class);
		// Delivered sends start_delivery for order 102 with patient 2.
		assertEquals(Map.of("patient_id", "2", "driver_id", driverId, "order_id", "102"), backend.calls("start_delivery").get(0));

		NotificationAct again = open(NotificationAct.class, bell).get();
		again.findViewById(R.id.cancel_order).performClick();
		started(again, DriverScreen.class);
		// Unlike the order screen's cancel, this one sends no patient_id.
		assertEquals(Map.of("driver_id", driverId, "order_id", "102"), backend.calls("reject_request").get(0));
	}

	@Test
	public void locationServiceSendsTheFixWithItsDriverId() throws Exception {
		Intent intent = new Intent().putExtra("driver_id", signUpDriver("dan@example.com", true));
		Locations service = Robolectric.buildIntentService(Locations.class, intent).create().get();
		// The handler runs on its own thread and is interrupted once the first update is seen, so
		// the test does not wait for the handler to end.
		Thread thread = new Thread(() -> service.onHandleIntent(intent));
		thread.start();
		waitFor("update_location_driver", () -> !backend.calls("update_location_driver").isEmpty());
		thread.interrupt();
		assertEquals(Map.of("driver_id", intent.getStringExtra("driver_id"), "new_lat", "" + LAT, "new_lon", "" + LON),
				backend.calls("update_location_driver").get(0));
	}

	@Test
	public void driverScreenMapClickStaysRegisteredAndOpensWithItsLayout() throws Exception {
		// The activity must stay declared in the manifest and inflate a layout with both views.
		assertNotNull(app.getPackageManager().getActivityInfo(new ComponentName(app, DriverScreenMapClick.class), 0));
		DriverScreenMapClick screen = Robolectric.buildActivity(DriverScreenMapClick.class).setup().get();
		assertNotNull(screen.findViewById(R.id.clientName));
		assertNotNull(screen.findViewById(R.id.patientReply));
	}
}
