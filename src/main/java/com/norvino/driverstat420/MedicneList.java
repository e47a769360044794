/*
 * Shows a driver's medicine list and lets the driver add, edit or delete entries through dialogs,
 * each change being sent to a server endpoint through a parser object. onCreate fetches the
 * category list and the medicine list when a connection exists; the callbacks store the categories
 * and fill the ListView, and a success reply in getUpdateMedicine or getDeleteMedicinResponse
 * fetches the list again. The add and edit dialogs share one layout and the fields medicineImage
 * and picturePath. An image picked from the camera or gallery returns through onActivityResult,
 * which downsamples it, rotates it by its EXIF tag and rounds its corners into whichever dialog
 * last set medicineImage. A long press stores the row index that the context menu's Edit and
 * Delete then read from medicneListRes.
 */
package com.norvino.driverstat420;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norvino.Adapter.MedicineQuantityAdapter;
import com.norvino.Adapter.Medicine_Category_Adapter;
import com.norvino.Adapter.MedicneListAdapter;
import com.norvino.Bean.MedicineListBean;
import com.norvino.Common.CommonMethods;
import com.norvino.Common.CommonVariable;
import com.norvino.ParserThread.DeleteMedicineListParser;
import com.norvino.ParserThread.EditMedicin_List;
import com.norvino.ParserThread.GetDriverMedicneList;
import com.norvino.ParserThread.GetDriverMedicneList.IMedicneNameResponse;
import com.norvino.ParserThread.GetMedicineCategoryList;
import com.norvino.ParserThread.MainParser;
import com.norvino.ParserThread.Update_MedicineLst;
import com.obvenix.Utility.ImageFilePath;
import com.obvenix.Utility.ImageSelectionInAdapter;
import com.obvenix.Utility.UniversalImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click and item-click listener and also the response listener for every
 * parser it creates, passing itself to each parser's setResponse.
 */
public class MedicneList extends Activity implements OnClickListener, OnItemClickListener, IMedicneNameResponse, 
MainParser.IMainResponse, GetMedicineCategoryList.IMedicneCategoryList, Update_MedicineLst.IMedicneUpdate, 
DeleteMedicineListParser.IDeleteMedicineResponse, ImageSelectionInAdapter, EditMedicin_List.IMedicneUpdate {
	
	/**
	 * Rebuilt for each fetched list in getMedicneNameResponse, never updated in place.
	 */
	private MedicneListAdapter medicineAdapter;

	private RelativeLayout li;

	private ListView medicneList;

	private Button submit, cancel;

	private ArrayList<String> medicineArrayList = new ArrayList<String>();
	private AlertDialog alertDialog;
	private Builder alertDialogBuilder;

	private ImageView saveMedicineListContent, addNewMedicine, medicineImage;

	private EditText medicineName, medicine_price;

	private Spinner medicine_quantity, categorySpinner;

	private TextView emptyistView, cancel_view;

	/**
	 * File path of the image chosen for the open dialog, or null when none is chosen; set in
	 * onActivityResult and cleared by the add dialog's cancel and by a successful
	 * getUpdateMedicine.
	 */
	private String picturePath = null;
	/**
	 * Target file for the camera shot, set by createImageFile before the camera starts and copied
	 * into picturePath only on a RESULT_OK camera result.
	 */
	private String cameraPath = null;
	RelativeLayout parentLayout;
	View adapView;

	private ArrayList<String> medicineCategoryList = new ArrayList<String>();
	private ArrayList<String> medicineQuantityList = new ArrayList<String>();
	Bitmap bitmap;

	/**
	 * Row position saved on long press; onContextItemSelected uses it to index medicneListRes, so
	 * it must be set before the context menu opens.
	 */
	int index = 0;

	Context c;
	/**
	 * Same list the adapter shows, so index from the ListView maps directly onto it.
	 */
	ArrayList<MedicineListBean> medicneListRes;

	/**
	 * Placeholder kept at index 0 of the category spinner; the add dialog's submit refuses it just
	 * as it refuses an empty selection.
	 */
	private final String SELECT_CAT = "Select Category";
	/**
	 * Placeholder kept at index 0 of the quantity list, refused by the add dialog's submit.
	 */
	private final String SELECT_QUANTITY = "Select Quantity";

	/**
	 * Last category chosen in the add dialog, "" until the spinner reports its first selection.
	 */
	private String category = "";
	/**
	 * Last quantity chosen in the add dialog, "" until the spinner reports its first selection.
	 */
	private String medicineQuantityAdap = "";
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	protected static final int CAMERA_REQUEST = 0;
	protected static final int GALLERY_PICTURE = 1;
	/**
	 * Values copied from the long-pressed row before the edit dialog opens.
	 */
	private String medicineId = "";
	private String mediciName = "";
	private String medicineCat = "";
	private String medPrice = "";
	private String medQuantity = "";
	private String medURl = "";
	/**
	 * Screen size in pixels, read once in onCreate; dialog, thumbnail and decode sizes are all
	 * fractions of these.
	 */
	int display_Height;
	int display_Width;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		// Views must be found before setListener attaches listeners to them, and the screen size
		// must be known before any dialog or image is sized.
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.activity_medicne_list);
		findIds();
		setListener();
		getDeviceHeightWidth();
		c = this;
		// Offline, no request is sent, so the list stays as the layout shows it and the category
		// list stays empty apart from the placeholder that a dialog adds later.
		if (CommonMethods.getConnectivityStatus(MedicneList.this)) {
			getMedicineCategoryList();
			getMedicineList();
		}
	}

	/*
	 * To get the Category List
	 */

	private void getMedicineCategoryList() {
		// The driver id stored under User_Details is the only parameter; an absent key is sent as
		// "".
		SharedPreferences prefs = getSharedPreferences(
				CommonVariable.User_Details, MODE_PRIVATE);
		String driverId = prefs.getString("driver_id", "");
		Log.i("driverId", "" + driverId);
		ArrayList<NameValuePair> valuePair = new ArrayList<NameValuePair>();
		valuePair.add((new BasicNameValuePair("driver_id", driverId)));
		String url = CommonVariable.Url + "fetch_category";
		// The category list comes back into getMedicneCategoryList, which this activity implements
		// for the parser.
		GetMedicineCategoryList parser = new GetMedicineCategoryList(this, url,
				valuePair);
		parser.setResponse(this);
	}

	public void getDeviceHeightWidth() {
		// heightPixels and widthPixels are the current display size, so they follow the
		// orientation at the time onCreate runs.
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		display_Height = displayMetrics.heightPixels;
		display_Width = displayMetrics.widthPixels;
	}

	public void findIds() {
		medicneList = (ListView) findViewById(R.id.medicne_list);
		saveMedicineListContent = (ImageView) findViewById(R.id.savelistcontent);
		addNewMedicine = (ImageView) findViewById(R.id.add_new_medicine);
		emptyistView = (TextView) findViewById(R.id.txt_medicine_empty_list);
		cancel_view = (TextView) findViewById(R.id.cancel_view);
		// Registering the list makes a long press open the context menu built in
		// onCreateContextMenu.
		registerForContextMenu(medicneList);
		medicneList
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// remember the row for the context menu
						index = position;
						Log.e("sssssss", " fbjnfjerf" + index);
						// Returning false leaves the long click unconsumed, so the registered
						// context menu still opens after index is stored.
						return false;
					}
				});

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		// Only the medicine list gets these two entries; their titles are what
		// onContextItemSelected compares against, so a renamed title has to change in both places.
		if (v == medicneList) {
			menu.add("Edit");
			menu.add("Delete");
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Fills the fields for the edit dialog from the row at index; the row's values preselect
		// the spinners and fill the text boxes there.
		if (item.getTitle().toString().equals("Edit")) {
			mediciName = medicneListRes.get(index).getMedicineName();
			medQuantity = medicneListRes.get(index).getMedicineQuantity();
			medPrice = medicneListRes.get(index).getMedicinePrice();
			medURl = medicneListRes.get(index).getMeficineUrl();
			medicineCat = medicneListRes.get(index).getMedicineCategory();
			medicineId = medicneListRes.get(index).getMedicineId();
			customAlertDialogMethodForEdit(MedicneList.this, mediciName,
					medQuantity, medPrice, medURl, medicineCat, medicineId);
		}

		// Delete sends just the row's medicine id; the list refreshes only once
		// getDeleteMedicinResponse sees a success result.
		if (item.getTitle().toString().equals("Delete")) {
			deleteMedicine(medicneListRes.get(index).getMedicineId());
		}

		return super.onContextItemSelected(item);
	}

	/**
	 * The item click handler is empty, so taps do nothing and only long presses act on rows.
	 */
	public void setListener() {
		medicneList.setOnItemClickListener(this);
		saveMedicineListContent.setOnClickListener(this);
		addNewMedicine.setOnClickListener(this);
		cancel_view.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.medicne_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onClick(View v) {

		// Only the add and cancel views have a case; a click on any other view, including the save
		// image, reaches default and does nothing.
		switch (v.getId()) {

		case R.id.add_new_medicine:
			customAlertDialogMethodForAdd();
			break;

		case R.id.cancel_view:
			finish();
			break;

		default:
			break;
		}
	}

	public boolean isCameraStoragePermissionGranted() {
		// From API 23 camera and storage access are runtime permissions; the picker opens only
		// when both are already granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
					&& checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
				Log.v("Granted", "Permission is granted");
				selectImage();
				return true;
			} else {

				// When the system advises a rationale for either permission, only a toast is shown
				// and no request is made; the request is sent only when neither needs one.
				if (ActivityCompat
						.shouldShowRequestPermissionRationale(this,
								Manifest.permission.CAMERA)
						&& ActivityCompat
								.shouldShowRequestPermissionRationale(
										this,
										Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					Toast.makeText(MedicneList.this,
							"Camera and External Storage permission needed. Please allow in App Settings for additional functionality.",
							Toast.LENGTH_LONG).show();
				} else if (ActivityCompat.shouldShowRequestPermissionRationale(
						this, Manifest.permission.CAMERA)) {
					Toast.makeText(MedicneList.this,
							"Camera permission needed. Please allow in App Settings for additional functionality.",
							Toast.LENGTH_LONG).show();
				} else if (ActivityCompat
						.shouldShowRequestPermissionRationale(
								this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					Toast.makeText(
							MedicneList.this,
							"External Storage permission needed. Please allow in App Settings for additional functionality.",
							Toast.LENGTH_LONG).show();
				} else {
					// Asks for both permissions together under request code 1; the answer arrives
					// in onRequestPermissionsResult, which opens the picker on a grant.
					ActivityCompat
							.requestPermissions(
									this,
									new String[] {
											Manifest.permission.CAMERA,
											Manifest.permission.WRITE_EXTERNAL_STORAGE },
									MY_PERMISSIONS_CAMERA_EXTERNAL_STORAGE_CODE);
				}
				return false;
			}
		} else { // permission is automatically granted on sdk<23 upon
					// installation
			Log.v("granted", "Permission is granted");
			// Below API 23 install-time permissions apply, so the picker opens at once.
			selectImage();
			return true;
		}
	}

	/**
	 * Sent at start and again after each success reply to an add or delete; the result arrives in
	 * getMedicneNameResponse.
	 */
	public void getMedicineList() {
		SharedPreferences prefs = getSharedPreferences(
				CommonVariable.User_Details, MODE_PRIVATE);
		String driverId = prefs.getString("driver_id", "");
		Log.i("driverId", "" + driverId);
		ArrayList<NameValuePair> valuePair = new ArrayList<NameValuePair>();
		valuePair.add((new BasicNameValuePair("driver_id", driverId)));
		String url = CommonVariable.Url + "fetch_med_list";
		GetDriverMedicneList parser = new GetDriverMedicneList(this, url,
				valuePair, "getMedicine");
		parser.setResponse(this);
	}

	private void fillQuantityList() {
		// Adding the three units only when "per gram" is missing keeps repeat dialog openings from
		// duplicating them, e.g. after the first call the list is [Select Quantity, per gram, per
		// oz, per unit] and stays so.
		if (!medicineQuantityList.contains("per gram")) {
			medicineQuantityList.add("per gram");
			medicineQuantityList.add("per oz");
			medicineQuantityList.add("per unit");
		}
		if (!medicineQuantityList.contains(SELECT_QUANTITY)) {
			medicineQuantityList.add(0, SELECT_QUANTITY);
		}
	}

	/**
	 * Builds and shows the add dialog, rebinding the field views to this dialog's widgets so that
	 * onActivityResult and the submit check read this dialog.
	 */
	private void customAlertDialogMethodForAdd() {

		LayoutInflater li = LayoutInflater.from(this);
		View promptView = li.inflate(R.layout.addmedicinedialog, null);
		alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setView(promptView);
		// Not cancelable, so the back key closes the dialog only through the key listener set
		// after show.
		alertDialogBuilder.setCancelable(false);
		medicineName = (EditText) promptView.findViewById(R.id.medicine_name);
		medicine_price = (EditText) promptView
				.findViewById(R.id.medicine_price);
		medicine_quantity = (Spinner) promptView
				.findViewById(R.id.medicine_quantity);
		medicineImage = (ImageView) promptView
				.findViewById(R.id.medicine_image_dialog);
		categorySpinner = (Spinner) promptView
				.findViewById(R.id.medicine_categories);

		// The quantity spinner shares medicineQuantityList with the edit dialog, so both show the
		// same entries in the same order.
		fillQuantityList();
		MedicineQuantityAdapter adapter1 = new MedicineQuantityAdapter(this,
				medicineQuantityList);
		medicine_quantity.setAdapter(adapter1);
		medicine_quantity
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// The selection event also fires for the initial position 0, which sets
						// medicineQuantityAdap to the placeholder that submit rejects.
						medicineQuantityAdap = medicineQuantityList.get(position);
						Log.e("select123 ",
								" " + medicineQuantityList.get(position));
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		// The placeholder is added here rather than on load because getMedicneCategoryList
		// replaces the whole list, which removes it.
		if (!medicineCategoryList.contains(SELECT_CAT)) {
			medicineCategoryList.add(0, SELECT_CAT);
		}

		Medicine_Category_Adapter adapter = new Medicine_Category_Adapter(this,
				medicineCategoryList);
		categorySpinner.setAdapter(adapter);
		categorySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				category = medicineCategoryList.get(position);
				Log.e("select123 ",
						" " + medicineCategoryList.get(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		medicineImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The image opens the picker only through the permission check, which may instead
				// request permissions or show a toast.
				isCameraStoragePermissionGranted();
			}
		});
		Button submit = (Button) promptView.findViewById(R.id.submitt_medicine);
		Button cancel = (Button) promptView.findViewById(R.id.cancel);
		submit.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// With no connection submit does nothing and shows no message.
				if (CommonMethods.getConnectivityStatus(MedicneList.this)) {
					// Checks run in order: image, category, name, price, quantity, then a price
					// other than exactly "0"; the first failure shows its toast and stops, e.g.
					// "0.0" passes the last check because the text is compared, not the number.
					if (picturePath != null) {
						if (medicineImage != null) {

							if (!(category.equalsIgnoreCase(""))
									&& !category.equalsIgnoreCase(SELECT_CAT)) {
								if (!TextUtils.isEmpty(medicineName.getText()
										.toString())) {
									if (!TextUtils.isEmpty(medicine_price
											.getText().toString())) {
										if (!(medicineQuantityAdap
												.equalsIgnoreCase(""))
												&& !medicineQuantityAdap
														.equalsIgnoreCase(SELECT_QUANTITY)) {
											if (!medicine_price.getText()
													.toString().equals("0")) {
												SharedPreferences prefs = getSharedPreferences(
														CommonVariable.User_Details,
														MODE_PRIVATE);
												String driverId = prefs
														.getString(
																"driver_id", "");
												// Sends the local image path, the texts, both
												// spinner choices and the driver id; the dialog
												// closes right away without waiting for the reply.
												Update_MedicineLst parser = new Update_MedicineLst(
														MedicneList.this,
														picturePath,
														medicineName.getText()
																.toString(),
														medicine_price
																.getText()
																.toString(),
														medicineQuantityAdap,
														category,
														driverId);
												parser.setResponse(MedicneList.this);
												alertDialog.dismiss();
											} else {
												CommonMethods.showToast(
														MedicneList.this,
														"Please Enter Valid Medicine Price");
											}
										} else {
											CommonMethods
													.showToast(
															MedicneList.this,
															"Select Medicine Quantity First");
										}
									} else {
										CommonMethods
												.showToast(MedicneList.this,
														"Medicine Price Is Required");
									}
								} else {
									CommonMethods.showToast(MedicneList.this,
											"Medicine Name Is Required");
								}
							} else {
								CommonMethods.showToast(MedicneList.this,
										"Select Category First");
							}
						} else {
							CommonMethods.showToast(MedicneList.this,
									"Set Medicine Images");
						}
					} else {
						CommonMethods.showToast(MedicneList.this,
								"Set Medicine Images");
					}
				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing picturePath means the next dialog starts without an image;
				// medicineImage is set again when a dialog next opens.
				alertDialog.dismiss();
				picturePath = null;
				medicineImage = null;
			}
		});

		alertDialog = alertDialogBuilder.create();
		alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		alertDialog.show();

		// The listener is attached after show; it returns false, so the key event is not consumed
		// even after it has closed the dialog.
		alertDialog.setOnKeyListener(new Dialog.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					alertDialog.dismiss();
				}
				return false;
			}
		});
	}

	public void selectImage() {
		// Picker sized from the screen, e.g. 1080x1920 pixels gives a 980 by 980 window with a
		// transparent background and no title.
		final Dialog imagePicker = new Dialog(this);
		imagePicker.requestWindowFeature(Window.FEATURE_NO_TITLE);
		imagePicker.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		imagePicker.setContentView(R.layout.pickerfor_image);
		imagePicker.getWindow().setLayout(display_Width - 100,
				(display_Height / 2) + 20);
		imagePicker.show();

		TextView fromGallery = (TextView) imagePicker
				.findViewById(R.id.selectfrom_gallery);
		TextView fromCamera = (TextView) imagePicker
				.findViewById(R.id.selectfrom_camera);
		fromGallery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getImageFromGalary();
				imagePicker.dismiss();
			}
		});
		fromCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent takePictureIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// When no camera app resolves the intent, nothing starts and no message is shown,
				// but the picker still closes.
				if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
					File photoFile = null;
					try {
						// A failed file creation leaves photoFile null and falls through to the
						// storage toast below.
						photoFile = createImageFile();
					} catch (IOException ex) {
						// Error occurred while creating the File

					}
					// Continue only if the File was successfully created
					if (photoFile != null) {
						// The output file is shared through a FileProvider whose authority is the
						// package name plus ".provider"; the camera writes the photo to cameraPath
						// and returns no image in the intent.
						takePictureIntent
								.putExtra(
										MediaStore.EXTRA_OUTPUT,
										FileProvider.getUriForFile(
												getApplicationContext(),
												getApplicationContext()
														.getPackageName()
														+ ".provider",
												photoFile));
						startActivityForResult(takePictureIntent, CAMERA_REQUEST);
					} else {
						Toast.makeText(MedicneList.this,
								"External Storage Is Not Mounted",
								Toast.LENGTH_SHORT).show();
					}
				}
				imagePicker.dismiss();
			}
		});
	}

	protected void getImageFromGalary() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(
				Intent.createChooser(intent, "Complete action using"),
				GALLERY_PICTURE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Any failure in either branch, such as a null intent, an unresolvable path or an
			// undecodable file, ends in the catch with a generic toast and no further change.
			if (resultCode == RESULT_OK && requestCode == GALLERY_PICTURE) {
				Uri selectedImageUri = data.getData();
				// From KitKat the Uri goes to ImageFilePath.getPath; older versions read it from
				// the MediaStore DATA column through getPath.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					picturePath = ImageFilePath.getPath(MedicneList.this,
							selectedImageUri);
				} else {
					picturePath = getPath(selectedImageUri);
				}
				// Decodes at about half the screen width, e.g. 540x540 for a 1080 pixel wide
				// screen, then shows it in a square of a third of the width, 360 pixels.
				Bitmap bitmap = decodeSampledBitmapFromFile(picturePath,
						display_Width / 2, display_Width / 2);
				Log.i("GALLERY_PICTURE", "picture " + picturePath);
				ViewGroup.LayoutParams layoutParams = medicineImage
						.getLayoutParams();
				layoutParams.width = display_Width / 3;
				layoutParams.height = display_Width / 3;
				medicineImage.setLayoutParams(layoutParams);
				// Corner radius of 10 pixels in the bitmap's own pixels, before the ImageView
				// scales it.
				medicineImage.setImageBitmap(getRoundedCornerBitmap(bitmap, 10));
			}

			// For camera results the intent data is not read; the image is loaded from the
			// cameraPath set in createImageFile before launch, which becomes picturePath only once
			// the shot is taken, so a cancelled shot leaves the earlier pick.
			if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
				picturePath = cameraPath;

				ViewGroup.LayoutParams layoutParams = medicineImage
						.getLayoutParams();
				layoutParams.width = display_Width / 3;
				layoutParams.height = display_Width / 3;
				medicineImage.setLayoutParams(layoutParams);

				Bitmap bitmap = decodeSampledBitmapFromFile(picturePath,
						display_Width / 2, display_Width / 2);
				Log.i("CAMERA_REQUEST", "picture" + picturePath);
				medicineImage.setImageBitmap(getRoundedCornerBitmap(bitmap, 10));
			}
		} catch (Exception e) {
			CommonMethods.showToast(MedicneList.this, "Some Error Occured");
		}
	}

	/**
	 * Draws an opaque rounded rectangle the size of the bitmap, then draws the bitmap with SRC_IN
	 * so that its pixels survive only inside that rectangle and the cut corners stay transparent;
	 * a null bitmap throws here.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = pixels;

		paint.setAntiAlias(true);
		// Clears the new ARGB_8888 canvas to fully transparent so everything outside the rounded
		// shape has alpha 0.
		canvas.drawARGB(0, 0, 0, 0);
		// Only the alpha of this colour matters for SRC_IN; the grey itself never shows.
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * Sets cameraPath as a side effect so onActivityResult can load the camera output from it;
	 * returns null when external storage is not mounted, which the caller reports as a toast.
	 */
	private File createImageFile() throws IOException {
		// The file is not created here; the name is built from the current time in milliseconds,
		// so two shots within one millisecond would share a name.
		String state = Environment.getExternalStorageState();
		String imageFileName = "image" + new Date().getTime();
		File pictureDirectory = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Stat 420");
		File image = null;

		/* mkdirs creates the directory named by this abstract pathname */
		if ((Environment.MEDIA_MOUNTED).equals(state)) {
			// mkdirs returns false when the folder already exists as well as on failure, and both
			// cases go on to build the path.
			if (!pictureDirectory.mkdirs()) {
				;
			}
			image = new File(pictureDirectory + File.separator + imageFileName
					+ ".jpg");

			cameraPath = image.getAbsolutePath();
		}
		return image;
	}

	/**
	 * Two passes: the first only reads the size into options, the second decodes at the chosen
	 * sample size, so a large photo is never decoded at full size.
	 */
	@SuppressLint("NewApi")
	public static Bitmap decodeSampledBitmapFromFile(String pathName,
			int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set this returns no bitmap; it fills outWidth and outHeight,
		// which stay -1 if the file cannot be read.
		BitmapFactory.decodeFile(pathName, options);

		// Calculate inSampleSize

		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		Log.i("Sample_Size", "" + options.inSampleSize);

		// Decode bitmap with inSampleSize set

		options.inJustDecodeBounds = false;
		return getbitmap(pathName, options);
	}

	/**
	 * Returns the largest power of two that keeps both halves larger than the request, e.g.
	 * 4000x3000 with 540x540: halves 2000 and 1500 give 1, then 2 (1000, 750), then 4, where
	 * 1500/4=375 is no longer above 540, so 4 is returned and decoding yields 1000x750.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		// Raw height and width of image

		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// An image already no larger than the request in both dimensions keeps inSampleSize 1.
		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2
			// and keeps both

			// height and width larger than the requested height and width.

			while (((halfHeight / inSampleSize) > reqHeight)
					&& ((halfWidth / inSampleSize) > reqWidth)) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Decodes with the given options, then reads the EXIF orientation; for 90, 180 and 270 it
	 * rotates the decoded bitmap by that many degrees and returns the rotated copy, otherwise the
	 * decoded bitmap as is.
	 */
	public static Bitmap getbitmap(String image_Path,
			BitmapFactory.Options options) {

		Bitmap bm, bitmap = null;

		try {

			FileInputStream in = new FileInputStream(new File(image_Path));
			// A decode failure gives null here and the method returns null, unless a rotation case
			// then calls getWidth on it.
			bm = BitmapFactory.decodeStream(in, null, options);
			in.close();
			bitmap = bm;
			ExifInterface exif = new ExifInterface(image_Path);
			int orientation = exif.getAttributeInt(

					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			Matrix m = new Matrix();

			if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {

				// Writes the same orientation value back and saves the EXIF data, so the file's
				// orientation tag ends up unchanged.
				exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_180));
				exif.saveAttributes();
				m.postRotate(180);

				bitmap = Bitmap
						.createBitmap(bm, 0, 0, bm.getWidth(),
								bm.getHeight(), m, true);
				return bitmap;
			}

			else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {

				exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
				exif.saveAttributes();
				m.postRotate(90);

				bitmap = Bitmap
						.createBitmap(bm, 0, 0, bm.getWidth(),
								bm.getHeight(), m, true);
				return bitmap;
			}

			else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {

				exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_270));
				exif.saveAttributes();
				m.postRotate(270);

				bitmap = Bitmap
						.createBitmap(bm, 0, 0, bm.getWidth(),
								bm.getHeight(), m, true);
				return bitmap;
			}

			// Normal, undefined and mirrored orientations skip rotation.
			return bitmap;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			Log.i("IOException:", e.toString());
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Reads the file path from the MediaStore DATA column of the first row; the cursor is closed
	 * on every exit through finally, but an empty cursor or a null query result throws to the
	 * caller.
	 */
	private String getPath(Uri contentURI) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = getContentResolver().query(contentURI, proj, null, null,
					null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Only a "message" equal to "Request Successfull", in any letter case, closes the activity
	 * after a toast; any other message does nothing, and a missing key lands in the catch.
	 */
	@Override
	public void getResponse(JSONObject responseJson) {
		try {
			if (responseJson.getString("message").equalsIgnoreCase(
					"Request Successfull")) {
				CommonMethods.showToast(MedicneList.this,
						responseJson.getString("message"));
				finish();
			}

		} catch (Exception e) {

			CommonMethods
					.showToast(MedicneList.this,
							"Something Went Wrong With The Internet Connection.Please Try Again..");
		}
	}

	@Override
	public void getMedicneCategoryList(ArrayList<String> medicneList) {
		// Replaces the list reference rather than copying into it, so a list loaded after a dialog
		// opened drops the placeholder and the next dialog adds it again.
		medicineCategoryList = medicneList;
	}

	/**
	 * True only when name, price, both spinner selections and picturePath are all non-empty; a
	 * spinner with no selection throws on toString.
	 */
	private boolean checBlank() {

		boolean valid = true;

		if (TextUtils.isEmpty(medicineName.getText().toString())
				|| TextUtils.isEmpty(medicine_price.getText().toString())
				|| TextUtils.isEmpty(medicine_quantity.getSelectedItem()
						.toString())
				|| TextUtils.isEmpty(categorySpinner.getSelectedItem()
						.toString()) || TextUtils.isEmpty(picturePath)) {
			valid = false;
		} else {
			valid = true;
		}

		return valid;
	}

	// Medicine Edit

	public void medicineEditValidation(String medicineImage,
			String medicineName, String medicinePrice, String medicineQ,
			String medicineC, String medicineId) {

		// Either a local file path or the current image URL counts as an image; only null is
		// refused.
		if (medicineImage != null) {
			// Name, price and quantity must be non-empty and the category must contain a non-digit
			// character; the "Select Category" placeholder passes this rule.
			if (!(TextUtils.isEmpty(medicineName) || TextUtils
					.isEmpty(medicinePrice)
					|| TextUtils.isEmpty(medicineQ) || TextUtils
						.isDigitsOnly(medicineC))) {
				editMedicineList(medicineImage, medicineName, medicinePrice,
						medicineQ, medicineC, medicineId);
			} else {
				CommonMethods.showToast(MedicneList.this,
						"Fill All The Fields");
			}
		} else {
			CommonMethods.showToast(MedicneList.this, "Set Medicine Image");
		}
	}

	/**
	 * Same request as the add dialog's submit, taking its values as arguments instead of reading
	 * the widgets.
	 */
	public void updateMedicineList(String medicineImage, String medicineName,
			String medicinePrice, String medicineQ, String medicineC) {
		SharedPreferences prefs = getSharedPreferences(
				CommonVariable.User_Details, MODE_PRIVATE);
		String driverId = prefs.getString("driver_id", "");
		Update_MedicineLst parser = new Update_MedicineLst(MedicneList.this,
				medicineImage, medicineName, medicinePrice, medicineQ,
				medicineC, driverId);
		parser.setResponse(this);

	}

	public void editMedicineList(String medicineImage, String medicineName,
			String medicinePrice, String medicineQ, String medicineC,
			String medicineId) {

		// The medicine id tells the server which row to change; the image argument may be either a
		// local path or the existing image URL.
		EditMedicin_List editMedicine = new EditMedicin_List(
				MedicneList.this, medicineImage, medicineName, medicinePrice,
				medicineQ, medicineC, medicineId);
		editMedicine.setResponse(this);

	}

	@Override
	public void getUpdateMedicine(String addMedicine) {
		try {
			// The reply is a raw string parsed here, and success is read from "result", unlike
			// getResponse, which reads "message".
			JSONObject object = new JSONObject(addMedicine);
			if (object.getString("result").equalsIgnoreCase(
					"Request Successfull")) {
				// Clearing picturePath after success keeps the added image from being reused by
				// the next dialog; offline, the image state is kept and the list is not refreshed.
				if (CommonMethods.getConnectivityStatus(MedicneList.this)) {
					picturePath = null;
					medicineImage = null;
					getMedicineList();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			CommonMethods.showToast(MedicneList.this, "Something Went Wrong");
		} catch (Exception e) {
			CommonMethods
					.showToast(MedicneList.this,
							"Something Went Wrong With The Internet Connection.Please Try Again..");
		}
	}

	@Override
	public void getMedicneNameResponse(ArrayList<MedicineListBean> medicneListResponse) {
		// Stored before any view check so that context menu lookups by index match the rows shown.
		medicneListRes = medicneListResponse;
		if (medicneList != null) {
		}
		// An empty response hides the list and shows the "No Medicines Yet!" text; a null response
		// throws here.
		if (medicneListResponse.size() > 0) {
			emptyistView.setVisibility(View.GONE);
			medicneList.setVisibility(View.VISIBLE);
			medicineAdapter = new MedicneListAdapter(MedicneList.this,
					medicneListResponse, display_Width);
			medicneList.setAdapter(medicineAdapter);
		} else {
			emptyistView.setVisibility(View.VISIBLE);
			emptyistView.setText("No Medicines Yet!");
			medicneList.setVisibility(View.GONE);
		}
	}

	public void deleteMedicine(String medicineId) {
		// Only the medicine id is sent, without the driver id used by the fetch calls.
		String url = CommonVariable.Url + "delete_med_list";
		ArrayList<NameValuePair> valuePair = new ArrayList<NameValuePair>();
		valuePair.add(new BasicNameValuePair("med_id", medicineId));
		DeleteMedicineListParser parser = new DeleteMedicineListParser(this,
				url, valuePair);
		parser.setResponse(this);
	}

	@Override
	public void getDeleteMedicinResponse(JSONObject json) {
		try {
			// A null reply, a failed result or no connection leaves the list as it is; a
			// JSONException is only logged.
			if (json != null) {
				if (json.getString("result").equalsIgnoreCase(
						"Request Successfull")) {
					if (CommonMethods.getConnectivityStatus(MedicneList.this)) {
						getMedicineList();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			CommonMethods
					.showToast(MedicneList.this,
							"Something Went Wrong With The Internet Connection.Please Try Again..");
		}
	}

	@Override
	public void onImageSelect() {

		// Picks from external image storage under request code 100, distinct from the camera and
		// gallery codes used elsewhere.
		Intent i = new Intent(
				Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		startActivityForResult(i, 100);

	}

	/**
	 * Builds the edit dialog with the row's values; its text boxes and spinners are locals, but
	 * medicineImage is the shared field, so a gallery pick made here lands in this dialog's image.
	 */
	public void customAlertDialogMethodForEdit(Context applicationContext,
			String medicineName, String medicineQ, String medicineP,
			final String medicineImageUrl, String medicineC, final String medicinId) {
		Log.i("mediciC", "medic" + medicineC);
		Log.e("medicineImageUrl ", " " + medicineImageUrl);
		alertDialogBuilder = new Builder(applicationContext);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		View promptView = layoutInflater
				.inflate(R.layout.addmedicinedialog, null);
		alertDialogBuilder.setView(promptView);
		final EditText medicineAdded = (EditText) promptView
				.findViewById(R.id.medicine_name);
		final EditText medicine_price = (EditText) promptView
				.findViewById(R.id.medicine_price);

		medicineImage = (ImageView) promptView
				.findViewById(R.id.medicine_image_dialog);

		// The thumbnail starts at a quarter of the screen width, e.g. 270 pixels on a 1080 pixel
		// screen; a newly picked image resizes it to a third.
		ViewGroup.LayoutParams layoutParams = medicineImage.getLayoutParams();
		layoutParams.width = display_Width / 4;
		layoutParams.height = display_Width / 4;
		medicineImage.setLayoutParams(layoutParams);

		UniversalImageLoader.showImageWithoutLoading(medicineImage, this,
				medicineImageUrl);

		final Spinner categorySpinner = (Spinner) promptView
				.findViewById(R.id.medicine_categories);

		if (!medicineCategoryList.contains(SELECT_CAT)) {
			medicineCategoryList.add(0, SELECT_CAT);
		}

		Medicine_Category_Adapter adapter = new Medicine_Category_Adapter(this,
				medicineCategoryList);
		categorySpinner.setAdapter(adapter);

		// Selects the first category matching the row's category regardless of case; with no match
		// the spinner stays on the placeholder at position 0.
		for (int i = 0; i < medicineCategoryList.size(); i++) {
			if (medicineC.equalsIgnoreCase(medicineCategoryList.get(i))) {
				categorySpinner.setSelection(i);
				break;
			}
		}

		final Spinner medicine_quantity = (Spinner) promptView
				.findViewById(R.id.medicine_quantity);

		fillQuantityList();

		MedicineQuantityAdapter adapter1 = new MedicineQuantityAdapter(this,
				medicineQuantityList);
		medicine_quantity.setAdapter(adapter1);

		// Same case-insensitive preselection for the quantity; an unknown value leaves "Select
		// Quantity" selected.
		for (int i = 0; i < medicineQuantityList.size(); i++) {
			if (medicineQ.equalsIgnoreCase(medicineQuantityList.get(i))) {
				medicine_quantity.setSelection(i);
				break;
			}
		}

		medicineAdded.setText(medicineName);
		medicine_price.setText(medicineP);

		Button submit = (Button) promptView.findViewById(R.id.submitt_medicine);
		Button cancel = (Button) promptView.findViewById(R.id.cancel);

		medicineImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the add dialog, this goes straight to the gallery with no permission
				// check, and its result is handled under GALLERY_PICTURE.
				Intent i = new Intent(
						Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

				startActivityForResult(i, GALLERY_PICTURE);
			}
		});

		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty name only shows a toast and keeps the dialog open.
				if (!medicineAdded.getText().toString().equals("")) {
					// A non-null picturePath, including one left from an earlier pick, is sent as
					// the new image; otherwise the existing URL is sent again.
					if (picturePath != null) {
						medicineEditValidation(picturePath, medicineAdded
								.getText().toString(), medicine_price.getText()
								.toString(), medicine_quantity
								.getSelectedItem().toString(), categorySpinner
								.getSelectedItem().toString(), medicinId);
					} else
						try {
							medicineEditValidation(medicineImageUrl,
									medicineAdded.getText().toString(),
									medicine_price.getText().toString(),
									medicine_quantity.getSelectedItem()
											.toString(), categorySpinner
											.getSelectedItem().toString(),
									medicinId);
						} catch (Exception e) {

							e.printStackTrace();
						}
					// Runs after either branch, so the dialog closes even when validation has only
					// shown a toast.
					alertDialog.dismiss();
				} else {
					Toast.makeText(getApplicationContext(), "Empty Medicine", Toast.LENGTH_LONG)
							.show();
				}
			}
		});

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		// This dialog keeps the default cancelable setting and has no key listener, so back or an
		// outside tap may close it.
		alertDialog = alertDialogBuilder.create();
		alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		alertDialog.show();
	}

	/**
	 * Request code for the combined camera and storage request, matched in
	 * onRequestPermissionsResult.
	 */
	private static final int MY_PERMISSIONS_CAMERA_EXTERNAL_STORAGE_CODE = 1;

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case MY_PERMISSIONS_CAMERA_EXTERNAL_STORAGE_CODE: {
			// Only the first result is checked, which is CAMERA by the order of the request, and a
			// grant there opens the picker.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				selectImage();
			} else if (ActivityCompat
					.shouldShowRequestPermissionRationale(this,
							Manifest.permission.CAMERA)
					&& ActivityCompat
							.shouldShowRequestPermissionRationale(
									this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				Toast.makeText(MedicneList.this,
						"Camera and External Storage permission needed. Please allow in App Settings for additional functionality.",
						Toast.LENGTH_LONG).show();
			} else if (ActivityCompat.shouldShowRequestPermissionRationale(
					this, Manifest.permission.CAMERA)) {
				Toast.makeText(MedicneList.this,
						"Camera permission needed. Please allow in App Settings for additional functionality.",
						Toast.LENGTH_LONG).show();
			} else if (ActivityCompat
					.shouldShowRequestPermissionRationale(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				Toast.makeText(
						MedicneList.this,
						"External Storage permission needed. Please allow in App Settings for additional functionality.",
						Toast.LENGTH_LONG).show();
			} else {
				// Denied for good ("never ask again"): asking again would be refused at once and land
				// here again, so the driver is sent to App Settings instead.
				Toast.makeText(MedicneList.this,
						"Camera and External Storage permission needed. Please allow in App Settings for additional functionality.",
						Toast.LENGTH_LONG).show();
			}
		}
		}
	}
}
