/*
 * Runs the medicine screen under Robolectric against a logged-in driver. Most tests seed medicines
 * by posting add_med_list_android directly, build the screen, and wait for its loading dialog to
 * close before reading rows from the ListView. Add and edit are driven the way a driver would do
 * them: fill the dialog's text fields and spinners, answer the gallery or camera activity result
 * with a real JPEG, and press submit. Each test then checks both the request parameters the
 * backend recorded and the refreshed list. The dialog helpers read whichever dialog opened most
 * recently, so they have to be called in the same order the screen opens its dialogs.
 */
package com.norvino.driverstat420;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The medicine menu: MedicneList's list, add, edit and delete, against the backend stand-in. */
public class MedicneListTest extends JobTest {
	/**
	 * Set before every test and sent as driver_id on each seeded medicine. fetch_med_list returns
	 * only the medicines whose driver matches, so this id is what makes seeded rows appear on the
	 * screen.
	 */
	private String driverId;

	@Before
	public void logIn() throws Exception {
		driverId = logInDriver("dan@example.com");
	}

	/**
	 * Seeds a medicine through the server without touching the UI. Quantity and category are
	 * always "per oz" and "Edibles", which is why every seeded row ends in "per oz" and the edit
	 * dialog preselects those values. The delete test relies on the second call here getting
	 * med_id "2".
	 */
	private void addMed(String name, String price) {
		post("add_med_list_android", "driver_id", driverId, "med_name", name, "price", price, "quantity", "per oz", "category", "Edibles");
	}

	/** Waits until the list's progress dialog (the latest dialog) is gone. */
	private static void waitForList() {
		// This reads getLatestDialog, so it has to be called right after the action that shows the
		// progress dialog. If another dialog opened in between, it would be waiting on that dialog
		// instead.
		waitFor("the medicine list", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static String row(ListView list, int i) {
		// getChildAt counts only rows that have been laid out, so i must be a visible row. The
		// price view already carries the "$" prefix, which gives strings such as "Brownie $12.5
		// per oz".
		View v = list.getChildAt(i);
		return text(v, R.id.menuname) + " " + text(v, R.id.medicine_price) + " " + text(v, R.id.medicine_quantity);
	}

	private static String text(View v, int id) {
		// The cast fails if id does not name a TextView inside v.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private MedicneList open() {
		// setup() takes the activity through create, start and resume, which starts the list
		// fetch. waitForList then blocks until that fetch's progress dialog closes.
		MedicneList screen = Robolectric.buildActivity(MedicneList.class).setup().get();
		waitForList();
		return screen;
	}

	@Test
	public void listReachedFromDriverScreenMenuShowsMedicinesAndBackCloses() throws Exception {
		addMed("Brownie", "12.5");
		addMed("Gummies", "8");
		DriverScreen driverScreen = Robolectric.buildActivity(DriverScreen.class).setup().get();
		// Lets DriverScreen's posted main-thread work finish before the menu button is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		driverScreen.findViewById(R.id.editProfile).performClick();
		// The edit-profile button opens a popup window, and the medicine menu entry lives inside
		// that popup's content view rather than in the activity layout.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.menu_list).performClick();
		// openStarted picks up the activity that the menu entry started from DriverScreen, so the
		// list screen is reached the way a driver reaches it.
		MedicneList screen = openStarted(driverScreen, MedicneList.class);
		waitForList();

		ListView list = screen.findViewById(R.id.medicne_list);
		assertEquals(2, list.getChildCount());
		// Rows keep the order in which the medicines were seeded.
		assertEquals("Brownie $12.5 per oz", row(list, 0));
		assertEquals("Gummies $8 per oz", row(list, 1));
		// The cancel view acts as back: it finishes the activity.
		screen.findViewById(R.id.cancel_view).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void emptyListSaysNoMedicines() throws Exception {
		MedicneList screen = open();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_medicine_empty_list).getVisibility());
		// The decor view is passed because text() needs a View to search, not an Activity.
		assertEquals("No Medicines Yet!", text(screen.getWindow().getDecorView(), R.id.txt_medicine_empty_list));
		// On an empty result the list itself is hidden, not just left with no rows.
		assertEquals(View.GONE, screen.findViewById(R.id.medicne_list).getVisibility());
	}

	/** Opens the add dialog and picks a real JPEG from the gallery as the phone answers; gives the dialog. */
	private AlertDialog addDialogWithPicture(MedicneList screen) throws Exception {
		// Opens the add dialog, then taps its image to open a chooser dialog.
		screen.findViewById(R.id.add_new_medicine).performClick();
		AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		add.findViewById(R.id.medicine_image_dialog).performClick();
		// The chooser is a plain Dialog, not an AlertDialog, so it is looked up with ShadowDialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.selectfrom_gallery).performClick();
		// The gallery option is started for a result. Keeping the intent lets the reply carry the
		// request code the screen expects.
		IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		File jpeg = new File(app.getCacheDir(), "med.jpg");
		writeJpeg(jpeg);
		// The reply points at the file written just above, so the screen decodes real image bytes.
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
		return add;
	}

	/** A real 40x30 JPEG, as a gallery or a camera leaves one. */
	private static void writeJpeg(File file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Produces a blank 40x30 bitmap. Later assertions check for width 40 to tell this
			// picture apart from any placeholder drawable.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/**
	 * Spinner indices: category 2 is "Edibles" and quantity 3 is "per unit". Index 0 of either is
	 * the "Select ..." prompt, which the validation tests use to mean nothing was chosen.
	 */
	private static void fill(AlertDialog d, String name, String price, int category, int quantity) {
		((EditText) d.findViewById(R.id.medicine_name)).setText(name);
		((EditText) d.findViewById(R.id.medicine_price)).setText(price);
		((Spinner) d.findViewById(R.id.medicine_categories)).setSelection(category);
		((Spinner) d.findViewById(R.id.medicine_quantity)).setSelection(quantity);
		// Idles the looper so the spinners' selection callbacks run before submit is pressed.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void addSendsTheMedicineWithItsPictureAndListsIt() throws Exception {
		MedicneList screen = open();
		AlertDialog add = addDialogWithPicture(screen);
		Spinner categories = add.findViewById(R.id.medicine_categories);
		// Index 0 is the prompt, so real categories start at 1.
		assertEquals("Select Category", categories.getAdapter().getItem(0));
		assertEquals("Edibles", categories.getAdapter().getItem(2));
		Spinner quantity = add.findViewById(R.id.medicine_quantity);
		assertEquals("Select Quantity", quantity.getAdapter().getItem(0));
		assertEquals("per unit", quantity.getAdapter().getItem(3));
		fill(add, "Brownie", "12.5", 2, 3);
		add.findViewById(R.id.submitt_medicine).performClick();
		waitForList();

		// The recorded request proves the screen sent the name typed in the dialog.
		assertEquals("Brownie", backend.calls("add_med_list_android").get(0).get("med_name"));
		ListView list = screen.findViewById(R.id.medicne_list);
		assertEquals(1, list.getChildCount());
		assertEquals("Brownie $12.5 per unit", row(list, 0));
		ImageView image = list.getChildAt(0).findViewById(R.id.medicine_image);
		// The row's picture is polled rather than asserted once, because it is not set at the
		// moment the list appears. A 40-pixel-wide bitmap shows it is the uploaded JPEG.
		waitFor("the picked picture in the row", () -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 40);
	}

	/**
	 * Each refusal must produce its own toast text, because only the latest toast is read.
	 */
	private static void submitRefused(AlertDialog add, String toast) {
		add.findViewById(R.id.submitt_medicine).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addStopsAtTheFirstFailedCheck() throws Exception {
		MedicneList screen = open();
		screen.findViewById(R.id.add_new_medicine).performClick();
		AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		fill(add, "Brownie", "12.5", 2, 3);
		// Without a picture, submit is refused before any other field is checked, even though
		// every other field is valid.
		submitRefused(add, "Set Medicine Images");
		// Cancel closes this dialog so the next add dialog becomes the latest one.
		add.findViewById(R.id.cancel).performClick();

		add = addDialogWithPicture(screen);
		// With a picture set but nothing else, category is the first field checked, before name.
		fill(add, "", "", 0, 0);
		submitRefused(add, "Select Category First");
		fill(add, "", "12.5", 2, 3);
		submitRefused(add, "Medicine Name Is Required");
		// Name and category are now valid, so the prompt entry for quantity is what gets refused.
		fill(add, "Brownie", "12.5", 2, 0);
		submitRefused(add, "Select Medicine Quantity First");
		// A price of "0" passes the empty check but still counts as invalid.
		fill(add, "Brownie", "0", 2, 3);
		submitRefused(add, "Please Enter Valid Medicine Price");
		// None of the refusals closed the dialog or sent anything to the server.
		assertTrue(add.isShowing());
		assertTrue(backend.calls("add_med_list_android").isEmpty());
	}

	/** Long-presses the row as the driver does, then taps the context menu's item with that title. */
	private static void pick(MedicneList screen, int row, String title) {
		ListView list = screen.findViewById(R.id.medicne_list);
		list.getChildAt(row).performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).clickFirstItemContainingText(title);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void cameraShotIsShownAndSentWithTheMedicine() throws Exception {
		installCamera();
		MedicneList screen = open();
		screen.findViewById(R.id.add_new_medicine).performClick();
		AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		// A shot that the driver cancels sets no picture.
		add.findViewById(R.id.medicine_image_dialog).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.selectfrom_camera).performClick();
		// A cancelled shot comes back with no data. The submit below proves it left no picture
		// set.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		fill(add, "Brownie", "12.5", 2, 3);
		submitRefused(add, "Set Medicine Images");

		add.findViewById(R.id.medicine_image_dialog).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.selectfrom_camera).performClick();
		IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
		// The camera intent carries the Uri the camera must write to, and the screen reads the
		// picture from there, not from the result data.
		Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Maps the provider Uri back to a file by dropping its "/external_files/" path segment.
		// For example, "/external_files/a.jpg" becomes "a.jpg" under external storage.
		File file = new File(Environment.getExternalStorageDirectory(), output.getPath().replace("/external_files/", ""));
		writeJpeg(file);
		// Answers RESULT_OK with null data, since the picture is already in the output file.
		shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_OK, null);
		ImageView preview = add.findViewById(R.id.medicine_image_dialog);
		assertEquals(40, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());

		fill(add, "Brownie", "12.5", 2, 3);
		add.findViewById(R.id.submitt_medicine).performClick();
		waitForList();
		// The stored image name is read back from fetch_med_list. Its ".jpg" ending shows JPEG
		// bytes were uploaded, because the server chooses the extension by sniffing the image's
		// first bytes.
		String image = post("fetch_med_list", "driver_id", driverId).getJSONArray("medicine_list").getJSONObject(0).getString("med_image");
		assertTrue(image, image.endsWith(".jpg"));
	}

	@Test
	public void cameraAndStorageDeniedForGoodAreNotAskedForAgain() throws Exception {
		// Both permissions start out denied, so tapping the image triggers a permission request
		// instead of the chooser.
		shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MedicneList screen = open();
		screen.findViewById(R.id.add_new_medicine).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.medicine_image_dialog).performClick();
		// Robolectric records the permission request as a started activity with
		// ACTION_REQUEST_PERMISSIONS.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());
		// Request code 1 has to match the code the screen used. Both permissions come back denied.
		screen.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		// After this denial the screen starts nothing more, neither a second request nor the
		// chooser.
		assertNull("asked again", shadowOf(screen).getNextStartedActivity());
		assertEquals("Camera and External Storage permission needed. Please allow in App Settings for additional functionality.",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editOpensFilledAndSendsTheNewPrice() throws Exception {
		addMed("Brownie", "12.5");
		addMed("Gummies", "8");
		MedicneList screen = open();
		// Row 1 is "Gummies" because rows follow seeding order.
		pick(screen, 1, "Edit");
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = edit.findViewById(R.id.medicine_name), price = edit.findViewById(R.id.medicine_price);
		assertEquals("Gummies", name.getText().toString());
		assertEquals("8", price.getText().toString());
		assertEquals("Edibles", ((Spinner) edit.findViewById(R.id.medicine_categories)).getSelectedItem());
		assertEquals("per oz", ((Spinner) edit.findViewById(R.id.medicine_quantity)).getSelectedItem());
		name.setText("");
		edit.findViewById(R.id.submitt_medicine).performClick();
		// The edit dialog refuses an empty name with a different toast from the add dialog's
		// "Medicine Name Is Required".
		assertEquals("Empty Medicine", ShadowToast.getTextOfLatestToast());

		name.setText("Gummies");
		price.setText("9.5");
		edit.findViewById(R.id.submitt_medicine).performClick();
		waitForList();
		// The edit request sends the new price as typed.
		assertEquals("9.5", backend.calls("edit_med_list_android").get(0).get("price"));
		ListView list = screen.findViewById(R.id.medicne_list);
		// The edited row stays in its position and the other row is unchanged.
		assertEquals("Brownie $12.5 per oz", row(list, 0));
		assertEquals("Gummies $9.5 per oz", row(list, 1));
	}

	@Test
	public void deleteRemovesThatMedicine() throws Exception {
		addMed("Brownie", "12.5");
		addMed("Gummies", "8");
		MedicneList screen = open();
		pick(screen, 1, "Delete");
		waitForList();
		// The second seeded medicine is the one removed, and the request names it by its server
		// id.
		assertEquals("2", backend.calls("delete_med_list").get(0).get("med_id"));
		ListView list = screen.findViewById(R.id.medicne_list);
		assertEquals(1, list.getChildCount());
		assertEquals("Brownie $12.5 per oz", row(list, 0));
	}
}
