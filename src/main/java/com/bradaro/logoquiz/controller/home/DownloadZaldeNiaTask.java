/*
 * Runs on a background thread: params[0] is the request URL, the body is read as UTF-8 JSON,
 * fields are pulled from its "ad" object, and downloadIcon then stores the icon in the cache so
 * the promo gets a local path. The built promo sits in a field that getResult exposes and that is
 * set only after every step succeeded, so callers read it from onFinish.
 */
package com.bradaro.logoquiz.controller.home;

import android.app.Activity;
import android.os.AsyncTask;

import com.bradaro.logoquiz.model.home.ZaldeNiaPromo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one promo as JSON, saves its icon to the cache and builds a ZaldeNiaPromo. onFinish runs
 * only when every step succeeds, so failures are silent to the caller.
 */
public abstract class DownloadZaldeNiaTask extends AsyncTask<String, Void, Boolean> {

	private final Activity parent;
	/**
	 * Null until a full success; read it through getResult once onFinish fires.
	 */
	private ZaldeNiaPromo result;

	public DownloadZaldeNiaTask(Activity parent) {
		this.parent = parent;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		String jsonData;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(params[0]);
			
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			jsonData = EntityUtils.toString(httpEntity, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return false;
		} catch (ClientProtocolException e) {
			return false;
		} catch (IllegalStateException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
		
		// An empty body counts as failure, just like a network error.
		if (jsonData == null || "".equals(jsonData)) {
			return false;
		}
		
		try {
			JSONObject root = new JSONObject(jsonData);
			String status = root.getString("status");
			// Any status other than "ok" ends with false, and so does a missing key, since
			// getString then throws JSONException.
			if (!"ok".equals(status)) {
				return false;
			}
			
			JSONObject ad = root.getJSONObject("ad");
			String title = ad.getString("headline");
			// The response carries no subtitle, so the promo always gets an empty one.
			String subTitle = "";
			String clickUrl = ad.getString("clickUrl");
			String iconUrl = ad.getString("iconUrl");
			JSONArray beacons = ad.getJSONArray("beacons");
			// Only the first beacon is used, and an empty array throws JSONException; its url
			// becomes the display URL that HomeController.consumeZaldeNia later requests.
			JSONObject jsonObject = beacons.getJSONObject(0);
			String displayUrl = jsonObject.getString("url");
			
			String localIconUrl = downloadIcon(iconUrl);
			if (localIconUrl == null) {
				return false;
			}
			result = new ZaldeNiaPromo(title, subTitle, clickUrl, localIconUrl, displayUrl, parent.getResources());
		} catch (JSONException e) {
			return false;
		}
		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (result == true) {
			onFinish();
		}
	}
	
	public abstract void onFinish();
	
	public ZaldeNiaPromo getResult() {
		return this.result;
	}
	
	/**
	 * Returns the absolute path of the saved icon, or null on any failure, including a URL that
	 * HttpGet rejects. Every call writes the same file "zaldeNia.png", replacing the previous
	 * icon.
	 */
	private String downloadIcon(String iconUrl) {
		File iconFile;
		FileOutputStream outputStream = null;
		InputStream inputStream;
		String absoluteFilePath = null;
		HttpResponse httpResponse;
		HttpEntity entity;

		File cacheDir = parent.getCacheDir();
		iconFile = new File(cacheDir, "zaldeNia.png");

		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet;
			try {
				httpGet = new HttpGet(iconUrl);
			} catch (IllegalArgumentException e) {
				return absoluteFilePath;
			}

			httpResponse = httpClient.execute(httpGet);
			entity = httpResponse.getEntity();
			inputStream = entity.getContent();
		} catch (UnsupportedEncodingException e) {
			return null;
		} catch (ClientProtocolException e) {
			return null;
		} catch (IllegalStateException e) {
			return null;
		} catch (IOException e) {
			return null;
		}

		try {
			outputStream = new FileOutputStream(iconFile);
			int next = inputStream.read();
			while (next != -1) {
				outputStream.write(next);
				next = inputStream.read();
			}
			inputStream.close();
			outputStream.close();
		} catch (IOException e) {
			return absoluteFilePath;
		} finally {
			try {
				if (outputStream != null)
					outputStream.close();
				inputStream.close();
			} catch (IOException e) {
			}
		}

		absoluteFilePath = iconFile.getAbsolutePath();

		return absoluteFilePath;
	}
}
