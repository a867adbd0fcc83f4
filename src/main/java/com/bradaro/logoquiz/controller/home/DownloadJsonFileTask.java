package com.bradaro.logoquiz.controller.home;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads the promo JSON of params[0] as DownloadGiftFile does, then writes it into the cache
 * dir as "_promo.json". The caller later strips the "_" prefix to replace the old cache in one
 * step. onFinish runs only when the file is written.
 */
public abstract class DownloadJsonFileTask extends DownloadGiftFile {

	private final Activity parent;
	private File jsonFile;

	public DownloadJsonFileTask(Activity parent) {
		this.parent = parent;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		if (!super.doInBackground(params)) {
			return false;
		}
		jsonFile = new File(parent.getCacheDir(), "_promo.json");
		try {
			FileOutputStream outputStream = new FileOutputStream(jsonFile);
			outputStream.write(getJsonResult().getBytes("UTF-8"));
			outputStream.close();
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	/**
	 * "_promo.json" in the cache dir, null before the download.
	 */
	public File getJsonFile() {
		return jsonFile;
	}
}
