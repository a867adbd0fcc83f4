package com.bradaro.logoquiz.controller.home;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Downloads params[0], the gift message or the promo JSON, and keeps its body as text. A reply
 * other than 200 OK is a failure. onFinish runs only on success.
 */
public abstract class DownloadGiftFile extends AsyncTask<String, Void, Boolean> {

	private String jsonResult;

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(new HttpGet(params[0]));
			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return false;
			}
			jsonResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		} catch (IOException e) {
			return false;
		} catch (IllegalArgumentException e) {
			return false;
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (result) {
			onFinish();
		}
	}

	public abstract void onFinish();

	/**
	 * The body of the reply, null until a download succeeded.
	 */
	public String getJsonResult() {
		return jsonResult;
	}
}
