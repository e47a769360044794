/*
 * Shows one image full screen. The URL arrives as the imageUrl intent extra and is handed,
 * together with a progress bar, to UniversalImageLoader for loading into the image view.
 */
package com.norvino.driverstat420;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obvenix.Utility.UniversalImageLoader;

public class FullSizeImageOfPatient extends Activity {


	ImageView fullSizeImage;

	ProgressBar imageLoading;
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.activity_full_size_image_of_patient);

		fullSizeImage = (ImageView) findViewById(R.id.imagefullsize);	
		imageLoading = (ProgressBar) findViewById(R.id.fullimageloading);
		
		// getStringExtra returns null when the starting intent carries no imageUrl extra, and the
		// value is passed on unchecked.
		String imageUrl = getIntent().getStringExtra("imageUrl");
		
		UniversalImageLoader.showImage(fullSizeImage, this, imageUrl,imageLoading);
	}

}
