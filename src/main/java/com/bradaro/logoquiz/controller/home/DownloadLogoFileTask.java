/*
 * Downloads one PNG per name from a parallel list of URLs into the activity's cache directory on a
 * background thread, saving each as "_" + name + ".png". The two lists are walked by one shared
 * index, each URL is fetched with a fresh HTTP client, and the response is copied byte by byte to
 * its file. onFinish, left to subclasses, runs on the UI thread only when the whole loop
 * completes.
 */
package com.bradaro.logoquiz.controller.home;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class DownloadLogoFileTask extends AsyncTask<String, Void, Boolean> {

	private List<String> names;
	private List<String> files;
	private final Activity parent;

	public DownloadLogoFileTask(Activity parent, List<String> names, List<String> files) {
		this.parent = parent;
		this.files = files;
		this.names = names;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Position in files that matches the current name; it must advance on every path through
		// the loop, skips included, or later names would pair with the wrong URLs.
		int index = 0;

		File fileToDownload;
		File cacheDir = parent.getCacheDir();
		for (String name : names) {
			fileToDownload = new File(cacheDir, "_" + name + ".png");
			// Names become path parts unchecked: with a cache dir of "/c", the name "a/../../x"
			// resolves to "/x.png", which fails this check and is skipped.
			if (!isInsideDirectory(cacheDir, fileToDownload)) {
				++index;
				continue;
			}
			FileOutputStream outputStream = null;
			InputStream inputStream = null;

			HttpClient httpClient = new DefaultHttpClient();
			
			URI url = null;
			try {
				url = new URI(files.get(index));
			} catch (URISyntaxException e1) {
				e1.printStackTrace();
				// A malformed URL skips its name, as an unsafe name does.
				++index;
				continue;
			}
			
			HttpGet httpGet = new HttpGet();
			httpGet.setURI(url);
			
			// A failed request stops the loop, as a failed write does below.
			HttpResponse httpResponse = null;
			try {
				httpResponse = httpClient.execute(httpGet);
			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
				return false;
			} catch (IOException e1) {
				e1.printStackTrace();
				return false;
			}
			HttpEntity entity = httpResponse.getEntity();
			try {
				inputStream = entity.getContent();
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
				return false;
			} catch (IOException e1) {
				e1.printStackTrace();
				return false;
			}

			// A write failure returns false at once, so later names are not fetched and files
			// already saved keep their "_" prefix.
			try {
				outputStream = new FileOutputStream(fileToDownload);
				int next = inputStream.read();
				while (next != -1) {
					outputStream.write(next);
					next = inputStream.read();
				}
				inputStream.close();
				outputStream.close();
			} catch (IOException e) {
				return false;
			} finally {
				try {
					if (outputStream != null)
						outputStream.close();
					inputStream.close();
				} catch (IOException e) {
				}
			}
			++index;
		}

		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		try {
			super.onPostExecute(result);
		} catch (NullPointerException exc) {
		}
		// Only a true result reaches onFinish; false or null ends the task quietly.
		if (result != null && result == true) {
			onFinish();
		}
	}

	public abstract void onFinish();

	private static boolean isInsideDirectory(File directory, File file) {
		try {
			String base = directory.getCanonicalPath();
			String path = file.getCanonicalPath();
			// Adding a trailing separator to the base keeps a sibling such as "/c2/x.png" from
			// matching base "/c"; an error resolving either path counts as outside.
			return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

}
