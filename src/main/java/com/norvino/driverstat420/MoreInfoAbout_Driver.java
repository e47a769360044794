/*
 * Shows a driver's details together with the proof and document images for the patient named by
 * the patient_id intent extra. onCreate measures the screen and, when online, posts patient_id and
 * CommonVariable.driverId to verification_image through GetDriverInfo, with this activity as its
 * IDriverDetail listener. getDriverDetailsResponse fills the text views, sizes the three image
 * views, loads two of them and keeps three image URLs in fields. Taps on those images use the
 * stored URLs to open FullSizeImageOfPatient, and the cancel button closes the screen.
 */
package com.norvino.driverstat420;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norvino.Bean.GetDriverDetail;
import com.norvino.Common.CommonMethods;
import com.norvino.Common.CommonVariable;
import com.norvino.ParserThread.GetDriverInfo;
import com.obvenix.Utility.UniversalImageLoader;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MoreInfoAbout_Driver extends Activity implements GetDriverInfo.IDriverDetail,
		View.OnClickListener {

	private Button cancelButton;

	/**
	 * Screen size in pixels, set by getDeviceHeightWidth; display_Width is used to size the image
	 * views.
	 */
	int display_Height;
	int display_Width;

	TextView driverName;
	TextView driverEmailId;
	TextView driverDob;
	TextView driverMobileNo;
	TextView driverAddress;
	TextView driverCity;

	ImageView driverProfileImage;
	ProgressBar imageLoading;

	/**
	 * Image URLs from the latest detail response. They stay null until a response arrives and are
	 * read by onClick.
	 */
	String profileUrl;
	String patientDocumentUrl;
	String proofIdUrl;

	ImageView patientProofId;
	ImageView patientDocumnetId;
	
	ProgressBar imageLoading1;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.activity_more_info_about__driver);
		findIds();
		setListener();
		String patientId = getIntent().getStringExtra("patient_id");
		// Measured before driverDetail sends the request, so display_Width is already set when
		// getDriverDetailsResponse divides it.
		getDeviceHeightWidth();
		// When offline, only a toast is shown: no request is made, the views stay empty and the
		// URL fields stay null.
		if (CommonMethods.getConnectivityStatus(this)) {
			driverDetail(patientId);
		} else {
			Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.more_info_about__driver, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	public void getDeviceHeightWidth() {
		DisplayMetrics displayMetrics = this.getResources()
				.getDisplayMetrics();
		display_Height = displayMetrics.heightPixels;
		display_Width = displayMetrics.widthPixels;

	}

	void findIds() {
		cancelButton = (Button) findViewById(R.id.cancel_button_more_info);
		driverProfileImage = (ImageView) findViewById(R.id.driver_profileImage);
		patientProofId = (ImageView) findViewById(R.id.patient_proof_id_image);
		patientDocumnetId = (ImageView) findViewById(R.id.patient_documnet_id_image);

		driverName = (TextView) findViewById(R.id.drivername);
		driverEmailId = (TextView) findViewById(R.id.driveremailid);
		driverDob = (TextView) findViewById(R.id.driverdob);
		driverMobileNo = (TextView) findViewById(R.id.drivermobile);

		imageLoading = (ProgressBar) findViewById(R.id.driverimageloading);
		imageLoading1 = (ProgressBar) findViewById(R.id.driverimageloading1);

	}

	void setListener() {
		cancelButton.setOnClickListener(this);
		driverProfileImage.setOnClickListener(this);
		patientProofId.setOnClickListener(this);
		patientDocumnetId.setOnClickListener(this);
	}

	/**
	 * Method To Implement Getting All Driver Details
	 */
	private void driverDetail(String patientId) {
		String url = CommonVariable.Url + "verification_image";
		ArrayList<NameValuePair> valuePair = new ArrayList<NameValuePair>();
		valuePair.add(new BasicNameValuePair("patient_id", patientId));
		// The driver id comes from the shared CommonVariable.driverId, not from the intent.
		valuePair.add(new BasicNameValuePair("driver_id", CommonVariable.driverId));
		GetDriverInfo parser = new GetDriverInfo(this, url, valuePair);
		parser.setResponse(this);
	}

	@Override
	public void getDriverDetailsResponse(
			ArrayList<GetDriverDetail> driverInfoList) {
		// An empty list leaves the screen unchanged. With several entries, each pass overwrites
		// the same views and URL fields, so the last entry is the one shown and opened.
		if (driverInfoList.size() > 0) {

			for (int i = 0; i < driverInfoList.size(); i++) {

				driverName.setText(driverInfoList.get(i).getDriverName());
				driverEmailId.setText(driverInfoList.get(i).getDriverEmail());
				driverDob.setText(driverInfoList.get(i).getDriverDOB());
				driverMobileNo.setText(driverInfoList.get(i).getDriverMobile());

				ViewGroup.LayoutParams params = (driverProfileImage
						.getLayoutParams());
				// Each image view becomes a square a quarter of the screen width, using integer
				// division: a 1080-pixel-wide screen gives 270 by 270.
				params.width = display_Width / 4;
				params.height = display_Width / 4;
				driverProfileImage.setLayoutParams(params);

				ViewGroup.LayoutParams params1 = (patientProofId
						.getLayoutParams());
				params1.width = display_Width / 4;
				params1.height = display_Width / 4;
				patientProofId.setLayoutParams(params1);

				ViewGroup.LayoutParams params2 = (patientDocumnetId
						.getLayoutParams());
				params2.width = display_Width / 4;
				params2.height = display_Width / 4;
				patientDocumnetId.setLayoutParams(params2);

				// Only the proof and document images are loaded here, each with its own progress
				// bar. The profile view is only resized and its URL stored.
				UniversalImageLoader.showImage(patientProofId, this,
						driverInfoList.get(i).getPatientProofId(),
						imageLoading);

				UniversalImageLoader.showImage(patientDocumnetId, this,
						driverInfoList.get(i).getPatientDocumentId(),
						imageLoading1);

				 profileUrl = driverInfoList.get(i).getDriverImageUrl();
				 patientDocumentUrl = driverInfoList.get(i).getPatientDocumentId();
				 proofIdUrl = driverInfoList.get(i).getPatientProofId();

			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.patient_proof_id_image:
			// An absent or empty URL shows No Image Available instead of opening the viewer.
			if(proofIdUrl != null && !proofIdUrl.equalsIgnoreCase("")){
			Intent intent1 = new Intent(getApplicationContext(),
					FullSizeImageOfPatient.class);
			intent1.putExtra("imageUrl", proofIdUrl);
			startActivity(intent1);
			}else{
				Toast.makeText(this, "No Image Available", Toast.LENGTH_SHORT).show();
			}
			break;
			
		case R.id.patient_documnet_id_image:
			if(patientDocumentUrl != null && !patientDocumentUrl.equalsIgnoreCase("")){
			Intent intent2 = new Intent(getApplicationContext(),
					FullSizeImageOfPatient.class);
			intent2.putExtra("imageUrl", patientDocumentUrl);
			startActivity(intent2);
			}else{
				Toast.makeText(this, "No Image Available", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.driver_profileImage:		
			// profileUrl is passed as it stands, without the checks used above, so before any
			// response the viewer receives a null imageUrl.
			Intent intent = new Intent(getApplicationContext(),
					FullSizeImageOfPatient.class);
			intent.putExtra("imageUrl", profileUrl);
			startActivity(intent);
			break;

		case R.id.cancel_button_more_info:
			finish();
			break;
		}

	}

	
}
