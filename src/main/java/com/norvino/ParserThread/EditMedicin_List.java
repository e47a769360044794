/*
 * Uploads an edited medicine record as a multipart POST to "edit_med_list_android?" under
 * CommonVariable.Url. The constructor shows a non-cancelable progress dialog and starts
 * addMedicine with six strings in a fixed order: image path, name, price, quantity, category and
 * medicine id. In the background the image is decoded at reduced size, turned upright from its
 * EXIF orientation and compressed to JPEG. The server's reply body, or "Error Uploading Image" on
 * any failure, goes to the IMedicneUpdate listener after the dialog closes.
 */
package com.norvino.ParserThread;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.norvino.Common.CommonVariable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class EditMedicin_List {
	private ProgressDialog pDialog;
	Context context;
	Bitmap bitmap;
	/**
	 * Set only when the image was decoded and compressed; whether it is null decides which form is
	 * sent.
	 */
	ByteArrayBody profileImageBody = null;
	 private IMedicneUpdate iMedicneUpdate;

	public EditMedicin_List(Context context,String medicineImage,String medicinName,String medicineP,String medicineQ,String medicineC,String medicineId) {
		this.context=context;
		pDialog = new ProgressDialog(this.context );
		pDialog.setMessage("Please wait..");
		pDialog.setCancelable(false);
		pDialog.show();
		// The argument order must match the params indexes read in doInBackground.
		new addMedicine().execute(medicineImage,medicinName,medicineP,medicineQ,medicineC,medicineId);
	}
	
	public  void setResponse(final IMedicneUpdate getUpdate){
		this.iMedicneUpdate=getUpdate;
	}

	public class addMedicine extends AsyncTask<String, Void, String>
	{
		/**
		 * Both values are in milliseconds, 60 seconds each, for connecting and for waiting on
		 * socket data.
		 */
		int timeoutConnection = 60000;
		int timeoutSocket = 60000;
		DefaultHttpClient defaultClient;
		HttpResponse http_Response = null;
		String message ;
		@Override
		protected String doInBackground(String... params) 
		{
		   defaultClient = new DefaultHttpClient();
		   HttpParams httpParameters = new BasicHttpParams();
		   HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		   HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			try
			{
				defaultClient = new DefaultHttpClient(httpParameters);
				// Targets about 1000 by 1000 pixels; a missing file gives a null bitmap, so only
				// the text fields are sent.
				bitmap = decodeSampledBitmapFromFile(params[0], 1000, 1000);
				HttpPost post = new HttpPost(CommonVariable.Url+"edit_med_list_android?");
				MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
				if(bitmap != null)
				{
					try 
					{
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// JPEG quality 70 of 100 gives a smaller upload; a compression failure is
						// printed and leaves the image part out.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
						byte[] imgByte = baos.toByteArray();
						profileImageBody = new ByteArrayBody(imgByte, "image");
					} 
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			// With an image, "is_file" is sent as "0" together with an "image" part; without one
			// it is "1". The five text fields are the same in both branches.
			if(profileImageBody != null)
			{
				multipartEntity.addTextBody("is_file","0");
				multipartEntity.addPart("image",profileImageBody);
				multipartEntity.addTextBody("med_name", params[1]);
				multipartEntity.addTextBody("price", params[2]);
				multipartEntity.addTextBody("quantity", params[3]);
				multipartEntity.addTextBody("category", params[4]);
				multipartEntity.addTextBody("med_id", params[5]);
			} else{
				multipartEntity.addTextBody("is_file","1");
				multipartEntity.addTextBody("med_name", params[1]);
				multipartEntity.addTextBody("price", params[2]);
				multipartEntity.addTextBody("quantity", params[3]);
				multipartEntity.addTextBody("category", params[4]);
				multipartEntity.addTextBody("med_id", params[5]);
			}
			post.setEntity(multipartEntity.build());
			http_Response = defaultClient.execute(post);
			message = EntityUtils.toString(http_Response.getEntity(), "UTF-8");
			defaultClient.getConnectionManager().shutdown();
			Log.i("Message:", message);
		   }

		   catch (ConnectTimeoutException ex) {
		   	// Timeout, I/O and all other failures collapse to the same message, so the listener
		   	// cannot tell them apart.
		   	message = "Error Uploading Image";
		   	Log.i("time out", ex.toString());
		   }
		   catch (IOException ex)
		   {
		   	message = "Error Uploading Image";
		   	Log.i("IO exception:", ex.toString());
		   }
		   catch (Exception e)
		   {
		   	message = "Error Uploading Image";
		   	e.printStackTrace();
		   	Log.i("Login main exception", e.toString());
		   }

		return message;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			Log.i("result","result"+result);
			pDialog.dismiss();
			iMedicneUpdate.getUpdateMedicine(result);
		}

		@SuppressLint("NewApi")
		public Bitmap decodeSampledBitmapFromFile(String pathName,int reqWidth, int reqHeight)
		{
		    final BitmapFactory.Options options = new BitmapFactory.Options();
		    // The first pass reads only the image's dimensions into options without allocating
		    // pixels, so the sample size can be chosen before the real decode.
		    options.inJustDecodeBounds = true;
		    BitmapFactory.decodeFile(pathName, options);
		    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		    Log.i("Sample_Size", "" + options.inSampleSize);
		    options.inJustDecodeBounds = false;
		    return getbitmap(pathName, options);
		}
		/**
		 * Doubles from 1 while both halved dimensions divided by the size still exceed the target.
		 * E.g. an image 4000 wide and 3000 high with a 1000 by 1000 target gives halves of 2000
		 * and 1500. At 1 both exceed 1000, so the size becomes 2; at 2, 1500/2 = 750 no longer
		 * exceeds it, so 2 is returned and the decode is 2000 by 1500.
		 */
		public int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) 
		{
		    final int height = options.outHeight;
		    final int width = options.outWidth;
		    int inSampleSize = 1;

		    if (height > reqHeight || width > reqWidth) 
		    {
		        final int halfHeight = height / 2;
		        final int halfWidth = width / 2;
		        while ((halfHeight / inSampleSize) > reqHeight&& (halfWidth / inSampleSize) > reqWidth)
		        {
		            inSampleSize *= 2;
		        }
		    }
		    return inSampleSize;
		}
		
		public Bitmap getbitmap(String image_Path,BitmapFactory.Options options)
		{
		    Bitmap b = null;
		    Matrix m = null;
		    try {

		        FileInputStream in = new FileInputStream(new File(image_Path));
		        Bitmap bm = BitmapFactory.decodeStream(in,null, options);
		        in.close();
		        b = bm;
		        // The orientation defaults to normal when the tag is absent; only 90, 180 and 270
		        // degree turns are applied, and other values leave the bitmap as decoded.
		        ExifInterface exif = new ExifInterface(image_Path);
		        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
		        m = new Matrix();
		        if ((orientation == ExifInterface.ORIENTATION_ROTATE_180))
		        {
		            // Writes the same orientation value back and saves it, which rewrites the
		            // file's metadata on disk; the rotation itself changes only the in-memory
		            // bitmap.
		            exif.setAttribute(ExifInterface.TAG_ORIENTATION,String.valueOf(ExifInterface.ORIENTATION_ROTATE_180));
		            exif.saveAttributes();
		            m.postRotate(180);
		            b = Bitmap.createBitmap(bm, 0, 0,bm.getWidth(), bm.getHeight(), m, true);
		        }
		        else if ((orientation == ExifInterface.ORIENTATION_ROTATE_90))
		        {
		            exif.setAttribute(ExifInterface.TAG_ORIENTATION,String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		            exif.saveAttributes();
		            m.postRotate(90);
		            // A 90 or 270 degree turn swaps the width and height of the result.
		            b = Bitmap.createBitmap(bm, 0, 0,bm.getWidth(), bm.getHeight(), m, true);
		            
		        }
		        else if ((orientation == ExifInterface.ORIENTATION_ROTATE_270))
		        {
		            exif.setAttribute(ExifInterface.TAG_ORIENTATION,String.valueOf(ExifInterface.ORIENTATION_ROTATE_270));
		            exif.saveAttributes();
		            m.postRotate(270);
		            b = Bitmap.createBitmap(bm, 0, 0,bm.getWidth(), bm.getHeight(), m, true);
		        }
		        
		    } catch (FileNotFoundException e) {
		        e.printStackTrace();
		    } catch (IOException e) {

		        Log.i("IOException:", e.toString());
		        e.printStackTrace();
		    }
		    // Returns the decoded bitmap, rotated when needed, or null when the file could not be
		    // opened or read.
		    return b;
		}
	}
	
	public interface IMedicneUpdate{
    void getUpdateMedicine(String reponse);
              }
}
