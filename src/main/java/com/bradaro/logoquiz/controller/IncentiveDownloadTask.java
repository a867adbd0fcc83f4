/*
 * Downloads an incentive app offer list from a URL and reports the outcome to a subclass through
 * onFinish. doInBackground posts an empty form to params[0] and keeps the whole response body as
 * one string. onPostExecute parses that string as JSON on the UI thread and stores each offer's
 * name, credit value and link. getResult, getValueForResult and getLinkForResult read what that
 * parsing stored, so they only hold data from onFinish onward.
 */
package com.bradaro.logoquiz.controller;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class IncentiveDownloadTask extends AsyncTask<String, Void, Boolean> {


	private final List<String> result = new ArrayList<String>();
	private final HashMap<String, Integer> values = new HashMap<String, Integer>();
	private final HashMap<String, String> links = new HashMap<String, String>();
	private String resultJson;

	public IncentiveDownloadTask() {

	}

	@Override
	protected Boolean doInBackground(String... params) {
		InputStream is = null;
		ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();

		try {
			//http post
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(params[0]);
			httppost.setEntity(new UrlEncodedFormEntity(param));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();

		} catch(UnsupportedEncodingException e) {
			return false;
		} catch (ClientProtocolException e) {
			return false;
		} catch (IllegalStateException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
		//convert to a String
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder stringBuffer = new StringBuilder();
			String line = null;
			// readLine drops line breaks, so the stored body has its lines joined directly.
			while ((line = reader.readLine()) != null) {
				stringBuffer.append(line);
			}
			is.close();
			resultJson = stringBuffer.toString();
		} catch (IOException e) {
			return false;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		return true;
	}


	public List<String> getResult() {
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (result) {
			JSONArray jArray;
			JSONTokener tokener = new JSONTokener(resultJson);
			try {
				JSONObject answer = new JSONObject(tokener);
				// An id of "0" means success with no offers. A missing id field throws, which ends
				// in onFinish(false).
				if ("0".equals(answer.getString("id"))) {

					onFinish(true);
					return;
				} else {
					jArray = answer.getJSONArray("apps");
				}
			} catch (JSONException e1) {
				onFinish(false);
				return;
			}
			if (jArray == null) {
				onFinish(false);
				return;
			}
			int size = jArray.length();

			// An empty apps array also means success, with an empty result.
			if (size == 0) {
				onFinish(true);
				return;
			}

			for(int i=0;i<size;i++) {
				try {
					JSONObject obj = (JSONObject) jArray.get(i);

					String key = obj.getString("name");
					String link = obj.getString("link");
					int value = obj.getInt("credit");
					// An entry missing name, link or credit throws and is skipped by the catch
					// below. If two entries share a name, result lists that name twice, while
					// values and links keep only the later entry's data.
					if (key != null && link != null) {
						this.result.add(key);
						values.put(key, value);
						links.put(key, link);
					}

				} catch (JSONException e) {
					continue;
				}
			}

		}
		// This line is reached after the loop when result is true, or directly when the download
		// failed, in which case onFinish gets false.
		onFinish(result);
	}

	public Integer getValueForResult(String key) {
		if (key == null) {
			return null;
		}
		return values.get(key);
	}
	
	public String getLinkForResult(String key) {
		if (key == null) {
			return null;
		}
		return links.get(key);
	}
	public abstract void onFinish(boolean result);
}
