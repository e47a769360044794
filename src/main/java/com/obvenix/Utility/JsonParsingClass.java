/*
 * Sends a blocking form-encoded POST carrying the driver_token header from CommonVariable.token,
 * reads the whole reply as UTF-8 text and parses it into a JSONObject. Any failure in the request
 * or the parse is caught and logged, and the caller then receives null.
 */
package com.obvenix.Utility;

import android.util.Log;

import com.norvino.Common.CommonVariable;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class JsonParsingClass {

	public static JSONObject urlParsing(String url, ArrayList<NameValuePair> values)
	{
		String json = null;
		JSONObject jObj = null;
		try
		{
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httpost = new HttpPost(url);
			
			// A null list sends the POST with no body.
			if(values!=null)
			{
				httpost.setEntity(new UrlEncodedFormEntity(values));
			}
			httpost.addHeader("driver_token", CommonVariable.token);
			HttpResponse response = httpclient.execute(httpost);
			HttpEntity entity = response.getEntity();
			InputStream isr = entity.getContent();
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(isr, "UTF-8"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				json = sb.toString();
			} catch (Exception x) {
				x.printStackTrace();
			} finally {
				// Each call creates its own client, so shutting down its connection manager after
				// the stream closes releases only that call's connections.
				isr.close();
				httpclient.getConnectionManager().shutdown();
			}
			// Parsing runs after the finally block, so a body that is not a JSON object throws
			// here and is caught below.
			jObj = new JSONObject(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("Json",""+jObj);
		return jObj;
	}

}
