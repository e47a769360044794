/*
 * Shows a non-cancelable progress dialog and at once starts a background multipart POST to
 * add_med_list_android with an optional JPEG image plus name, price, quantity, category and driver
 * id. Because the constructor already starts the task, setResponse must follow construction before
 * the upload ends, or the final callback has no listener. When the post ends the dialog is
 * dismissed and the raw reply text, or a fixed error text, goes to the listener.
 */
package com.norvino.ParserThread;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.norvino.Common.CommonVariable;
import com.norvino.driverstat420.MedicneList;

import java.io.ByteArrayOutputStream;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Adds a medicine with its image, as EditMedicin_List edits one, and hands the raw answer to the
 * listener.
 */
public class Update_MedicineLst {
	private ProgressDialog pDialog;
	Context context;
	private IMedicneUpdate iMedicneUpdate;

	public Update_MedicineLst(Context context, String medicineImage, String medicinName, String medicineP, String medicineQ, String medicineC, String driverId) {
		this.context = context;
		pDialog = new ProgressDialog(this.context);
		pDialog.setMessage("Please wait..");
		pDialog.setCancelable(false);
		pDialog.show();
		new addMedicine().execute(medicineImage, medicinName, medicineP, medicineQ, medicineC, driverId);
	}

	public void setResponse(final IMedicneUpdate getUpdate) {
		this.iMedicneUpdate = getUpdate;
	}

	public class addMedicine extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String message;
			try {
				MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
				// The file is decoded toward a 1000 by 1000 target; if it cannot be decoded, the
				// request goes out without an image part instead of failing.
				Bitmap bitmap = MedicneList.decodeSampledBitmapFromFile(params[0], 1000, 1000);
				if (bitmap != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// JPEG at quality 70 keeps the body small; the part is named image with the
					// file name image.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
					multipartEntity.addPart("image", new ByteArrayBody(baos.toByteArray(), "image"));
				}
				multipartEntity.addTextBody("med_name", params[1]);
				multipartEntity.addTextBody("price", params[2]);
				multipartEntity.addTextBody("quantity", params[3]);
				multipartEntity.addTextBody("category", params[4]);
				multipartEntity.addTextBody("driver_id", params[5]);
				HttpPost post = new HttpPost(CommonVariable.Url + "add_med_list_android");
				post.setEntity(multipartEntity.build());
				message = EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity(), "UTF-8");
				Log.i("Message:", message);
			} catch (Exception e) {
				// The listener receives this text for every failure, so it cannot tell an error
				// apart from a server reply that reads the same.
				message = "Error Uploading Image";
				e.printStackTrace();
			}
			return message;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			iMedicneUpdate.getUpdateMedicine(result);
		}
	}

	public interface IMedicneUpdate {
		void getUpdateMedicine(String reponse);
	}
}
