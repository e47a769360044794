/*
 * Runs one HTTP GET in the background and narrows the JSON to routes[0].legs[0], then on the main
 * thread passes that leg's duration text and distance text to the listener. setEtaResponse has to
 * be called before the task finishes, because onPostExecute calls the listener without checking
 * for null.
 */
package com.norvino.ParserThread;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Fetches the directions URL it is executed with and hands the first route's first leg, its
 * duration text and its distance text, to the listener.
 */
public class EstimatedTimeAsynch extends AsyncTask<String, Void, JSONObject> {

	private Context context;
	private IEstimateTime iEstimateTime;

	public interface IEstimateTime {
		void getEtaTime(String time, String destination);
	}

	public EstimatedTimeAsynch(Context context) {
		this.context = context;
	}

	public void setEtaResponse(IEstimateTime iEstimateTime) {
		this.iEstimateTime = iEstimateTime;
	}

	@Override
	protected JSONObject doInBackground(String... url) {
		try {
			String json = EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(url[0])).getEntity(), "UTF-8");
			// Any failure, whether network, bad JSON or an empty routes or legs array, is caught
			// below and becomes null, which onPostExecute then skips without telling the listener.
			return new JSONObject(json).getJSONArray("routes").getJSONObject(0).getJSONArray("legs").getJSONObject(0);
		} catch (Exception e) {
			Log.e("EstimatedTime", "No route", e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject leg) {
		if (leg != null) {
			try {
				iEstimateTime.getEtaTime(leg.getJSONObject("duration").getString("text"),
						leg.getJSONObject("distance").getString("text"));
			} catch (Exception e) {
				Log.e("EstimatedTime", "No route", e);
			}
		}
	}
}
