/*
 * Runs the driver registration screen: it collects a profile photo, personal details, a date of
 * birth, a password pair, a licence number, an authorization code and a collective coop, checks
 * them in a fixed order and posts them to the register_driver endpoint. On startup it reads the
 * current position, the screen size and the coop list, and the coop list arrives in
 * getCollectiveResponse, which fills the spinner. A photo comes from the gallery or the camera
 * through onActivityResult, is decoded at reduced size, turned upright from its EXIF tag and shown
 * with rounded corners, and its file path is kept in picturePath. After a successful registration
 * reply, that path and the returned driver id are handed to UploadImageService and the screen
 * closes.
 */
package com.norvino.driverstat420;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.norvino.Adapter.CoopAdapter;
import com.norvino.Bean.GetCollectiveCoopBean;
import com.norvino.Common.CommonMethods;
import com.norvino.Common.CommonVariable;
import com.norvino.ParserThread.CityNameParser;
import com.norvino.ParserThread.CityNameParser.ICityNameResponse;
import com.norvino.ParserThread.MainParser;
import com.norvino.ParserThread.MainParser.IMainResponse;
import com.norvino.services.UploadImageService;
import com.obvenix.Utility.DateCalculate;
import com.obvenix.Utility.DateTimePicker;
import com.obvenix.Utility.ImageFilePath;
import com.obvenix.Utility.MapUtility;
import com.obvenix.Utility.ValidEmailPatteren;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Acts as the callback target for both parsers, through getResponse and getCollectiveResponse, and
 * as the touch listener that hides the keyboard when the form background is touched.
 */
public class SignUp extends Activity implements IMainResponse, ICityNameResponse, OnTouchListener {
	private TextView cancel, signUp;
	private EditText nameEdt, emailEdt, phoneEdt, pwdEdt, dobEdt, licenceEdt, reEnterPassword;
	private ImageView profileImage;
	private EditText authCode;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult tells camera (0) and
	 * gallery (1) results apart by them.
	 */
	protected static final int CAMERA_REQUEST = 0;
	int display_Height, display_Width;
	/**
	 * Date of birth in the year-month-day form sent to the server, set by the date dialog; the
	 * text field shows day-month-year instead.
	 */
	private String DOB = "";
	/**
	 * Stay 0.0 when MapUtility returns no position, and are then sent as "0.0".
	 */
	private double latitude = 0.0, longitude = 0.0;
	private ProgressBar imageLoading;
	/**
	 * Path of the accepted profile image; null until a gallery or camera image decodes, and it
	 * must be non-empty before the form is submitted.
	 */
	private String picturePath = null;
	/**
	 * Path of the file the camera is asked to write to, set by createImageFile before each
	 * capture.
	 */
	private String cameraPath = null;
	private Spinner collectiveLoopSpinner;
	protected static final int GALLERY_PICTURE = 1;
	/**
	 * Name of the coop chosen in the spinner; empty until a selection arrives, and rejected while
	 * it is the placeholder entry.
	 */
	String collectiveCoop = "";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_up);
		getActionBar().hide();
		// Fixes latitude and longitude once, at creation; they are not read again before
		// submitting.
		locationManager();
		// The screen size must be read before getXmlIds, which sizes the profile image from
		// display_Width, and the views must be found before setListner attaches listeners to them.
		getDeviceHeightWidth();
		// Starts the coop list request; its result reaches getCollectiveResponse.
		getCityName();
		getXmlIds();
		setListner();

	}

	public void getDeviceHeightWidth() {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		display_Height = displayMetrics.heightPixels;
		display_Width = displayMetrics.widthPixels;
	}

	public static void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	}

	private void locationManager() {
		MapUtility utilityObj = new MapUtility();
		double[] latLong = utilityObj.getCurrentLatLong(this);
		if (latLong != null) {
			latitude = latLong[0];
			longitude = latLong[1];
		}
	}

	private void getXmlIds() {
		profileImage = (ImageView) findViewById(R.id.profileImage);
		ViewGroup.LayoutParams layoutParams = profileImage.getLayoutParams();
		// The image view starts as a square half the screen width, e.g. 540×540 on a
		// 1080-pixel-wide screen; it shrinks to a third once a photo is shown.
		layoutParams.width = display_Width / 2;
		layoutParams.height = display_Width / 2;
		profileImage.setLayoutParams(layoutParams);
		cancel = (TextView) findViewById(R.id.cancel_view);
		nameEdt = (EditText) findViewById(R.id.signUpName);
		emailEdt = (EditText) findViewById(R.id.signUpEmail);
		phoneEdt = (EditText) findViewById(R.id.signUpPhone);
		pwdEdt = (EditText) findViewById(R.id.signUpPwd);
		dobEdt = (EditText) findViewById(R.id.signUpDOB);
		licenceEdt = (EditText) findViewById(R.id.signUpDL);
		reEnterPassword = (EditText) findViewById(R.id.resignUpPwd);
		authCode = (EditText) findViewById(R.id.authCode);
		imageLoading = (ProgressBar) findViewById(R.id.imageloading);
		imageLoading.setVisibility(View.GONE);
		signUp = (TextView) findViewById(R.id.signUpBtn);
		collectiveLoopSpinner = (Spinner) findViewById(R.id.collective_loop_spinner);

	}

	private void setListner() {
		// Touching the form background hides the keyboard through onTouch.
		findViewById(R.id.linearLayout1).setOnTouchListener(this);

		phoneEdt.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				InputMethodManager imm = (InputMethodManager) SignUp.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				// Leaving the phone field with Next opens the date dialog, so the date of birth is
				// picked rather than typed; returning false lets the editor still handle the
				// action itself.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					showDateTimeDialog();
				}
				return false;
			}

		});
		signUp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Each check runs only when all earlier ones pass, and the first failure shows its
				// own message and stops; every field's presence is tested before any format rule.
				if (!TextUtils.isEmpty(picturePath)) {
					if (!TextUtils.isEmpty(nameEdt.getText().toString().trim())) {
						if (!TextUtils.isEmpty(emailEdt.getText().toString().trim())) {
							if (!TextUtils.isEmpty(phoneEdt.getText().toString().trim())) {
								if (!TextUtils.isEmpty(dobEdt.getText().toString().trim())) {
									// The spinner's first entry is the placeholder named SELECT
									// COLLECTIVE_COOP, so choosing it counts as no selection.
									if (!collectiveCoop.equalsIgnoreCase("") && !collectiveCoop.contains("SELECT COLLECTIVE_COOP")) {
										if (!TextUtils.isEmpty(pwdEdt.getText().toString().trim())) {
											if (!TextUtils.isEmpty(reEnterPassword.getText().toString().trim())) {
												if (!TextUtils.isEmpty(licenceEdt.getText().toString().trim())) {
													if (!TextUtils.isEmpty(authCode.getText().toString().trim())) {
														if (ValidEmailPatteren.isEmailValid(SignUp.this, emailEdt.getText().toString().trim())) {
															if (isValidMobile(phoneEdt.getText().toString())) {
																// Accepts 3 to 14 characters of untrimmed text, on
																// top of the Patterns.PHONE match above.
																if (phoneEdt.getText().toString().length() > 2 && phoneEdt.getText().toString().length() < 15) {
																	// Length is measured after trimming; the equality
																	// check below compares both texts as typed, spaces
																	// included.
																	if (pwdEdt.getText().toString().trim().length() >= 5) {
																		if (pwdEdt.getText().toString().equals(reEnterPassword.getText().toString())) {
																			// The licence number must be at least 4 characters
																			// after trimming.
																			if (licenceEdt.getText().toString().trim().length() > 3) {
																				ArrayList<NameValuePair> valuePair = new ArrayList<NameValuePair>();
																				valuePair.add(new BasicNameValuePair("name", nameEdt.getText().toString().trim()));
																				valuePair.add(new BasicNameValuePair("email", emailEdt.getText().toString().trim()));
																				valuePair.add(new BasicNameValuePair("password", pwdEdt.getText().toString().trim()));
																				valuePair.add(new BasicNameValuePair("mobile_number", phoneEdt.getText().toString().trim()));
																				valuePair.add(new BasicNameValuePair("auth_code", authCode.getText().toString().trim()));
																				valuePair.add(new BasicNameValuePair("lat", Double.toString(latitude)));
																				valuePair.add(new BasicNameValuePair("lon", Double.toString(longitude)));
																				// Sends the year-month-day DOB field, not the
																				// day-month-year text shown in the form.
																				valuePair.add(new BasicNameValuePair("dob", DOB));
																				valuePair.add(new BasicNameValuePair("license_number", licenceEdt.getText().toString().trim()));
																				valuePair.add(new BasicNameValuePair("collective_coop", collectiveCoop));
																				String url = CommonVariable.Url + "register_driver";
																				MainParser parser = new MainParser(SignUp.this, url, valuePair, "signUp");

																				// Registers this activity as the receiver of the
																				// reply, which arrives in getResponse.
																				parser.setResponse(SignUp.this);

																			} else {
																				CommonMethods.showToast(SignUp.this, "Please Enter Valid License Number");
																			}
																		} else {
																			CommonMethods.showToast(SignUp.this, "Password Doesn't Match");
																		}
																	} else {
																		CommonMethods.showToast(SignUp.this, "Password Must Be At Least Of 5 Characters");
																	}
																} else {
																	CommonMethods.showToast(SignUp.this, "Please Enter Valid Phone Number");
																}
															} else {
																CommonMethods.showToast(SignUp.this, "Please Enter Valid Phone Number");
															}
														} else {
															CommonMethods.showToast(SignUp.this, "Email Is Not Valid");
														}
													} else {
														CommonMethods.showToast(SignUp.this, "Authorization Code Is Required");
													}
												} else {
													CommonMethods.showToast(SignUp.this, "License Is Required");
												}
											} else {
												CommonMethods.showToast(SignUp.this, "Re-Enter Password  Is Required");
											}
										} else {
											CommonMethods.showToast(SignUp.this, "Password Is Required");
										}
									} else {
										CommonMethods.showToast(SignUp.this, "Please Select Collective_Coop");
									}
								} else {
									CommonMethods.showToast(SignUp.this, "DOB Is Required");
								}
							} else {
								CommonMethods.showToast(SignUp.this, "Phone Number Is Required");
							}
						} else {
							CommonMethods.showToast(SignUp.this, "Email Is Required");
						}
					} else {
						CommonMethods.showToast(SignUp.this, "Name Is Required");
					}
				} else {
					CommonMethods.showToast(SignUp.this, "Profile Image Is Required");
				}
			}
		});

		dobEdt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showDateTimeDialog();
			}
		});

		profileImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selectImage();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

	/**
	 * Uses Android's Patterns.PHONE, and matches requires the whole text to fit it, so digits with
	 * common separators such as spaces, dashes, parentheses or a leading plus pass.
	 */
	private boolean isValidMobile(String phone) {
		return Patterns.PHONE.matcher(phone).matches();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful gallery results are handled in this block; the camera block below checks
		// its own result code.
		if (resultCode == RESULT_OK) {
			if (requestCode == GALLERY_PICTURE) {
				// The earlier path is kept so that a failed decode can restore it.
				String previousPath = picturePath;
				Uri selectedImageUri = data.getData();
				// On KitKat and later the returned URI can be a document URI, so ImageFilePath
				// resolves it; older versions read the MediaStore DATA column through getPath.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					picturePath = ImageFilePath.getPath(SignUp.this, selectedImageUri);
				} else {
					picturePath = getPath(selectedImageUri);
				}

				// Decodes at about half the screen width, while the view is then shrunk to a third
				// of the width.
				Bitmap bitmap = SignUp.decodeSampledBitmapFromFile(picturePath,
						(display_Width / 2), (display_Width / 2));
				// A file that is not an image that can be read is not kept; the earlier pick stays.
				if (bitmap == null) {
					picturePath = previousPath;
					CommonMethods.showToast(this, "Some Error Occured");
					return;
				}

				Log.i("GALLERY_PICTURE", "picture " + picturePath);
				ViewGroup.LayoutParams layoutParams = profileImage.getLayoutParams();
				layoutParams.width = display_Width / 3;
				layoutParams.height = display_Width / 3;
				profileImage.setLayoutParams(layoutParams);
				// Corners are rounded with a 10-pixel radius measured in bitmap pixels, before the
				// view scales the image.
				profileImage.setImageBitmap(getRoundedCornerBitmap(bitmap, 10));

			}
		}

		// The camera writes into the file createImageFile made, whose path was stored in
		// cameraPath before the capture began, so no intent data is read here. It becomes
		// picturePath only once a readable shot is taken, so a cancelled shot leaves the earlier pick.
		if (requestCode == CAMERA_REQUEST) {

			if (resultCode == RESULT_OK) {
				ViewGroup.LayoutParams layoutParams = profileImage.getLayoutParams();
				layoutParams.width = display_Width / 3;
				layoutParams.height = display_Width / 3;
				profileImage.setLayoutParams(layoutParams);
				Bitmap bitmap = SignUp.decodeSampledBitmapFromFile(cameraPath,
						(display_Width / 2), (display_Width / 2));
				if (bitmap == null) {
					CommonMethods.showToast(this, "Some Error Occured");
					return;
				}
				picturePath = cameraPath;

				Log.i("CAMERA_REQUEST", "picture" + picturePath);

				profileImage.setImageBitmap(getRoundedCornerBitmap(bitmap, 10));

			}
		}

	}

	/**
	 * Draws an opaque rounded rectangle the size of the bitmap on a transparent ARGB_8888 canvas,
	 * then draws the bitmap with SRC_IN, so its pixels are kept only where the rectangle was drawn
	 * and the corners outside the radius stay transparent; the paint colour only marks the shape,
	 * since SRC_IN keeps the source colours.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
				.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = pixels;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	private boolean checBlank() {
		boolean isFill = false;
		if (!TextUtils.isEmpty(nameEdt.getText().toString().trim()) && !TextUtils.isEmpty(emailEdt.getText().toString().trim())
				&& !TextUtils.isEmpty(phoneEdt.getText().toString().trim())
				&& !TextUtils.isEmpty(pwdEdt.getText().toString().trim())
				&& !TextUtils.isEmpty(licenceEdt.getText().toString().trim())
				&& !TextUtils.isEmpty(dobEdt.getText().toString().trim())
				&& !TextUtils.isEmpty(reEnterPassword.getText().toString().trim())
				&& !TextUtils.isEmpty(authCode.getText().toString().trim()) && !TextUtils.isEmpty(picturePath)) {
			isFill = true;
		} else {
			isFill = false;
		}
		return isFill;
	}

	@Override
	public void getResponse(JSONObject responseJson) {
		// A null response is dropped without any message.
		if (responseJson != null) {
			try {
				// Success is recognised only by this exact message text, ignoring case; any other
				// message is shown to the user as it is.
				if (responseJson.getString("message").equalsIgnoreCase("Request Successfull")) {

					String imageId = responseJson.getString("driver_id");
					// The photo is uploaded separately by UploadImageService under the new driver
					// id, after the account exists.
					if (picturePath != null) {
						Intent intentService = new Intent(SignUp.this, UploadImageService.class);
						intentService.putExtra("imageId", imageId);
						intentService.putExtra("imagePath", picturePath);
						startService(intentService);
					}

					finish();
				} else {
					CommonMethods.showToast(this, responseJson.getString("message"));
				}
			} catch (Exception e) {
				CommonMethods.showToast(this, "Something Went Wrong With The Internet Connection.Please Try Again..");
			}
		}
	}

	/**
	 * Builds and shows the date-and-time dialog; only its date part reaches the form.
	 */
	private void showDateTimeDialog() {

		final Dialog mDateTimeDialog = new Dialog(this);
		final RelativeLayout mDateTimeDialogView = (RelativeLayout) getLayoutInflater().inflate(R.layout.date_time_dialog, null);

		final DateTimePicker mDateTimePicker = (DateTimePicker) mDateTimeDialogView.findViewById(R.id.DateTimePicker);
		final String timeS = android.provider.Settings.System.getString(getContentResolver(),
				android.provider.Settings.System.TIME_12_24);
		// The system 12/24-hour setting picks the picker mode: null or "12" gives the 12-hour
		// view, any other value the 24-hour view.
		final boolean is24Hour = timeS == null || timeS.equals("12") ? false : true;

		Button SetDateTime = (Button) mDateTimeDialogView.findViewById(R.id.SetDateTime);
		SetDateTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDateTimePicker.clearFocus();
				// Calendar months start at zero, hence the +1; numbers are not zero-padded, so 5
				// March 1990 becomes "1990-3-5" in DOB and "5-3-1990" in the field.
				String date = mDateTimePicker.get(Calendar.YEAR) + "-" + (mDateTimePicker.get(Calendar.MONTH) + 1) + "-"
						+ mDateTimePicker.get(Calendar.DAY_OF_MONTH);
				DOB = date;
				DateCalculate.getMonthNameThree((mDateTimePicker.get(Calendar.MONTH) + 1));
				String day_name = DateCalculate.getDayName(date);
				Log.i("month", "day_name - >" + day_name);

				String time_24 = null;

				if (mDateTimePicker.is24HourView()) {
					time_24 = mDateTimePicker.get(Calendar.HOUR_OF_DAY) + ":" + mDateTimePicker.get(Calendar.MINUTE);
					Log.e("time_24 if ", "" + time_24);
				} else {
					time_24 = mDateTimePicker.get(Calendar.HOUR_OF_DAY) + ":" + mDateTimePicker.get(Calendar.MINUTE);
					Log.e("time_24 else ", "" + time_24);
				}

				String final_date = mDateTimePicker.get(Calendar.DAY_OF_MONTH) + "-" + (mDateTimePicker.get(Calendar.MONTH) + 1) + "-" + mDateTimePicker.get(Calendar.YEAR);
				Log.e("final Date ", "" + final_date);
				dobEdt.setText(final_date);
				String Event_alarm = date + " " + time_24 + ":00";
				Log.d("Alarm_time", Event_alarm);

				mDateTimeDialog.dismiss();
			}
		});

		Button CancelDialog = (Button) mDateTimeDialogView.findViewById(R.id.CancelDialog);
		CancelDialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDateTimeDialog.cancel();
			}
		});

		Button ResetDateTime = (Button) mDateTimeDialogView.findViewById(R.id.ResetDateTime);
		ResetDateTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDateTimePicker.reset();
			}
		});

		mDateTimePicker.setIs24HourView(is24Hour);

		mDateTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDateTimeDialog.setContentView(mDateTimeDialogView);
		mDateTimeDialog.show();
	}

	private void getCityName() {

		String url = CommonVariable.Url + "get_city_collective_coop_info";
		// Sends no parameters; the list comes back through getCollectiveResponse.
		CityNameParser parser = new CityNameParser(this, url, null);
		parser.setResponse(this);
	}

	@Override
	public void getCollectiveResponse(final ArrayList<GetCollectiveCoopBean> collectiveCoopList) {
		// A new placeholder bean named SELECT COLLECTIVE_COOP is put first in the list, so the
		// spinner opens on it and collectiveCoop holds that name until a real coop is chosen.
		GetCollectiveCoopBean bean = new GetCollectiveCoopBean();
		if (!collectiveCoopList.contains("SELECT COLLECTIVE_COOP")) {
			bean.setCollective_coop_name("SELECT COLLECTIVE_COOP");
		}
		collectiveCoopList.add(0, bean);
		CoopAdapter coopAdapter = new CoopAdapter(SignUp.this, collectiveCoopList);
		collectiveLoopSpinner.setAdapter(coopAdapter);
		collectiveLoopSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				// The position indexes the same list given to the adapter, placeholder included.
				collectiveCoop = collectiveCoopList.get(position).getCollective_coop_name();

			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

	}

	/**
	 * Shows a picker with gallery and camera choices; either tap sends its intent and then
	 * dismisses the dialog.
	 */
	public void selectImage() {

		final Dialog imagePicker = new Dialog(SignUp.this);
		imagePicker.requestWindowFeature(Window.FEATURE_NO_TITLE);
		imagePicker.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		imagePicker.setContentView(R.layout.pickerfor_image);

		// Sized 100 pixels narrower than the screen and 20 pixels taller than half its height,
		// e.g. 980×980 on a 1080×1920 screen.
		imagePicker.getWindow().setLayout(display_Width - 100, display_Height / 2 + 20);

		imagePicker.show();

		TextView fromGallery = (TextView) imagePicker.findViewById(R.id.selectfrom_gallery);
		TextView fromCamera = (TextView) imagePicker.findViewById(R.id.selectfrom_camera);
		fromGallery.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getImageFromGalary();
				imagePicker.dismiss();
			}
		});
		fromCamera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// With no camera app able to handle the intent, nothing starts and the dialog just
				// closes.
				if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
					File photoFile = null;
					try {
						photoFile = createImageFile();
					} catch (IOException ex) {
					}
					if (photoFile != null) {
						// The camera saves the full image to this file, whose path createImageFile
						// stored in cameraPath.
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
						startActivityForResult(takePictureIntent, CAMERA_REQUEST);
					} else
						Toast.makeText(SignUp.this, "External Storage Is Not Mounted", Toast.LENGTH_SHORT).show();
				}
				imagePicker.dismiss();
			}
		});
	}

	protected void getImageFromGalary() {

		Intent intent = new Intent();

		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);

		// The chooser lists apps that return an image, and the pick comes back under
		// GALLERY_PICTURE.
		startActivityForResult(Intent.createChooser(intent, "Complete action using"), GALLERY_PICTURE);
	}

	/**
	 * Makes a uniquely named .jpg path under the public Pictures directory in "Stat 420" and
	 * records it in cameraPath. Returns null when external storage is not mounted.
	 */
	private File createImageFile() throws IOException {

		String state = Environment.getExternalStorageState();

		File image = null;

		// The millisecond clock keeps file names distinct between shots.
		String imageFileName = "image" + new Date().getTime();

		File pictureDirectory = new File(
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Stat 420");
		if (Environment.MEDIA_MOUNTED.equals(state)) {

			if (!pictureDirectory.mkdirs()) {
			}

			image = new File(pictureDirectory + File.separator + imageFileName + ".jpg");
			cameraPath = image.getAbsolutePath();

		}

		return image;
	}

	/**
	 * Decodes in two passes: the first, with inJustDecodeBounds, reads only the image size into
	 * options, and the second decodes at the sample size chosen from it, with getbitmap then
	 * applying the EXIF rotation.
	 */
	@SuppressLint("NewApi")
	public static Bitmap decodeSampledBitmapFromFile(String pathName, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		Log.i("Sample_Size", "" + options.inSampleSize);
		options.inJustDecodeBounds = false;
		return getbitmap(pathName, options);
	}

	/**
	 * Doubles the sample size while half the height and half the width, each divided by it, both
	 * stay above the request, so the decoded image stays at about the requested size or larger.
	 * For 4000×3000 and 540×540: halves 1500 and 2000 give 2, then 750 and 1000 give 4, then 375
	 * stops the loop, so it returns 4 and decodes to 1000×750. An image no larger than the request
	 * keeps 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Decodes the file with the given options, then reads its EXIF orientation and, for 90, 180 or
	 * 270, returns a copy rotated by that angle; any other orientation returns the decoded bitmap
	 * as it is. Returns null when the file cannot be opened.
	 */
	public static Bitmap getbitmap(String image_Path, BitmapFactory.Options options) {

		Bitmap bitmap = null;

		try {
			FileInputStream in = new FileInputStream(new File(image_Path));
			Bitmap bm = BitmapFactory.decodeStream(in, null, options);
			in.close();

			bitmap = bm;
			ExifInterface exif = new ExifInterface(image_Path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			Matrix m = new Matrix();

			if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				// Writes the same orientation value back and saves the file's attributes before
				// rotating.
				exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_180));
				exif.saveAttributes();
				m.postRotate(180);
				bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);

			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
				exif.saveAttributes();
				m.postRotate(90);
				bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);

			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_270));
				exif.saveAttributes();
				m.postRotate(270);
				bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);

			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			Log.i("IOException:", e.toString());
			e.printStackTrace();
		}
		return bitmap;
	}

	/** @InCall From gallery */
	private String getPath(Uri contentURI) {
		// Used before KitKat: asks the content resolver for the file path in the MediaStore DATA
		// column of the first row.
		Cursor cursor = null;

		String path = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = getContentResolver().query(contentURI, proj, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

			cursor.moveToFirst();
			path = cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return path;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus returns null when no view has focus, and then there is no keyboard to hide.
		if (getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		// Returning false lets the touch go on to other handlers.
		return false;
	}

}
