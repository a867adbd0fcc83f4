/*
 * Backs the home screen: it builds the cross-promotion list from a cached or bundled promo.json,
 * refreshes that cache through a JSON download followed by a logo download, turns a gift message
 * into a dialog that grants credits, and fetches one ZaldeNia promo whose display URL is pinged
 * later. State shared across calls lives in fields: readFromCache picks where icons load from,
 * jsonGift carries a gift from checkGift to getGiftPopUp and dismissDialogWithoutConfirmation, and
 * zaldenia carries a promo from checkForZaldeNia to consumeZaldeNia. Credits and launch flags live
 * in the default SharedPreferences.
 */
package com.bradaro.logoquiz.controller.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;

import com.bradaro.logoquiz.R;
import com.bradaro.logoquiz.controller.QuizController;
import com.bradaro.logoquiz.model.home.ZaldeNiaPromo;
import com.bradaro.logoquiz.model.home.Promo;
import com.bradaro.logoquiz.service.UserUsageService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HomeController {

	/**
	 * Two parallel lists filled only through add, so names.get(i) and urls.get(i) always describe
	 * the same promo; DownloadLogoFileTask walks them by one shared index.
	 */
	public class ListPair<E> {
		List<E> names = new ArrayList<E>();
		List<E> urls = new ArrayList<E>();

		void add(E name, E url) {
			names.add(name);
			urls.add(url);
		}
	}

	/**
	 * Credits added once per launch flagged by UserUsageService.BONUS_LAUNCH.
	 */
	private static final int BONUS_CREDIT_NOTIF = 60;
	/**
	 * Preference key holding the JSON of a gift dismissed without confirmation, so the next
	 * checkGift shows it again instead of downloading.
	 */
	private static final String GIFT_KEY = "GIFT_KEY";

	private final String jsonFileName = "promo.json";
	/**
	 * False until readPromoFromCache runs and never cleared after; while true, promo icons load
	 * from the cache directory instead of the bundled assets.
	 */
	private boolean readFromCache;

	private Activity parent;
	private File cacheDir;
	private OnFinishDownloadedListener listener;

	private String jsonGift;
	private ZaldeNiaPromo zaldenia;
	private ZaldeNiaListener zaldeNiaListener;

	/**
	 * Does no startup work and leaves both listeners null, unlike the three-argument constructor.
	 */
	public HomeController(Activity parent) {
		this.parent = parent;
		this.cacheDir = parent.getCacheDir();
	}

	public HomeController(Activity parent, OnFinishDownloadedListener listener, ZaldeNiaListener zaldeNiaListener) {
		this.parent = parent;
		this.cacheDir = parent.getCacheDir();
		this.listener = listener;
		this.zaldeNiaListener = zaldeNiaListener;
		
		// Constructing this controller has side effects: the pending usage notification is
		// cancelled, a bonus may be credited and the usage service may start.
		UserUsageService.cancelNotification(parent);
		checkForNotificationCredit();

		launchService();
	}

	private void checkForNotificationCredit() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(parent);
		boolean isBonusLaunch = preferences.getBoolean(UserUsageService.BONUS_LAUNCH, false);

		// The flag is cleared and committed before crediting, so each flagged launch pays the
		// bonus once.
		if (isBonusLaunch) {
			SharedPreferences.Editor ed = preferences.edit();
			ed.putBoolean(UserUsageService.BONUS_LAUNCH, false);
			ed.commit();

			saveCredits(BONUS_CREDIT_NOTIF);
		}

	}

	private void launchService() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(parent);
		// Runs while FIRST_LAUNCH reads true, which is also the result when the key is absent.
		if (preferences.getBoolean(UserUsageService.FIRST_LAUNCH, true)) {
			UserUsageService.gameLaunched(preferences);

			Intent intent = new Intent(parent, UserUsageService.class);
			intent.putExtra(UserUsageService.ALARM_KEY, true);
			parent.startService(intent);
		}
	}

	private List<Promo> readPromoFromCache() {
		File jsonFile = new File(cacheDir, jsonFileName);
		readFromCache = true;
		FileInputStream fis = null;
		try {
			// A missing file leaves fis null, which makes createPromoFromJsonFile fall back to the
			// bundled asset while readFromCache is already true.
			fis = new FileInputStream(jsonFile);
		} catch (FileNotFoundException e1) {
		}
		return createPromoFromJsonFile(fis);
	}

	public List<Promo> getDownloadedPromo() {
		return readPromoFromCache();
	}

	/**
	 * Returns what is on hand right away; with downloadLast the refresh runs in the background and
	 * the returned list does not include it, so fresh data shows only in a later call.
	 */
	public List<Promo> retrievePromo(boolean downloadLast) {

		List<Promo> result;
		File jsonFile = new File(cacheDir, jsonFileName);
		// Without a cached promo.json the list comes from the bundled asset, and readFromCache
		// keeps its current value.
		if (!jsonFile.exists()) {
			result = createPromoFromJsonFile(null);
		} else {
			result = readPromoFromCache();
		}
		if (downloadLast) {
			downloadLastData();
		}
		return result;
	}
	
	/**
	 * zaldeNiaListener is called only if the download and icon save succeed.
	 */
	public void checkForZaldeNia() {
		
		// Query values are appended as they are; model is empty so its parameter is sent blank,
		// and the screen size is the default display's width and height in pixels.
		String APIVersion = "v1";
		String appId = parent.getResources().getString(R.string.app_id_zaldenia);
		String bundleId = parent.getPackageName();
		String size = "50x50";
		String country = getCountry(parent);
		String locale = getLanguage(parent);
		String os = "android";
		String model = "";
		String androidId = Settings.Secure.getString(parent.getContentResolver(), Settings.Secure.ANDROID_ID); 
		Display display = parent.getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		String partner = "examplepartner";
		
		StringBuilder urlBuilder = new StringBuilder();
		
		urlBuilder.append("http://api.zaldenia.com/api/");
		
		urlBuilder.append("partner/");
		
		urlBuilder.append(APIVersion).append("/");
		
		urlBuilder.append("promotions/text?appId=").append(appId);
		urlBuilder.append("&bundleId=").append(bundleId);
		urlBuilder.append("&size=").append(size);
		urlBuilder.append("&country=").append(country);
		urlBuilder.append("&screenWidth=").append(screenWidth);
		urlBuilder.append("&screenHeight=").append(screenHeight);
		urlBuilder.append("&partner=").append(partner);
		urlBuilder.append("&os=").append(os);
		urlBuilder.append("&model=").append(model);
		urlBuilder.append("&androidId=").append(androidId);
		urlBuilder.append("&locale=").append(locale);
		
		// onFinish runs only after a full success, so zaldenia is set and zaldeNiaListener called
		// only for a usable promo; zaldeNiaListener must be non-null by then.
		DownloadZaldeNiaTask downloadZaldeNiaTask = new DownloadZaldeNiaTask(parent) {
			
			@Override
			public void onFinish() {
				zaldenia = getResult();
				zaldeNiaListener.ready(zaldenia);
			}
		};
		downloadZaldeNiaTask.execute(urlBuilder.toString());
	}
	
	/**
	 * Bundled default at assets/tmp/promo.json; null when it cannot be opened.
	 */
	private String getJsonData() {
		InputStream is;
		try {
			is = parent.getAssets().open("tmp/" + jsonFileName);
		} catch (IOException e) {
			return null;
		}
		return getJsonData(is);
	}

	/**
	 * Decodes UTF-8 one char at a time and closes the stream afterwards; a read error returns
	 * null.
	 */
	private String getJsonData(InputStream is) {
		StringBuffer text = new StringBuffer();
		int ch;
		try {
			InputStreamReader reader = new InputStreamReader(is, "UTF-8");
			while ((ch = reader.read()) != -1) {
				text.append((char) ch);
			}
		} catch (IOException e) {
			return null;
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {

			}
		}
		Log.d("crosspromo", "str = " + text.toString());
		return text.toString();
	}

	/**
	 * names receives each promo's appName and urls its appIcon. DownloadLogoFileTask saves every
	 * icon as "_" + appName + ".png", the rename step turns that into appName + ".png", and that
	 * is the file loadDrawableFromDiskByUrl opens. A JSON error midway keeps the pairs already
	 * added.
	 */
	private ListPair<String> getUrlFromJsonFile(File jsonFile) {

		ListPair<String> result = new ListPair<String>();
		JSONObject root;
		InputStream is;

		try {
			is = new FileInputStream(jsonFile);

			String jsonData = getJsonData(is);
			JSONTokener jSONTokener = new JSONTokener(jsonData);
			root = new JSONObject(jSONTokener);
			JSONArray promotionArray = root.getJSONArray("promotions");
			for (int i = 0; i < promotionArray.length(); ++i) {
				JSONObject object = (JSONObject) promotionArray.get(i);

				String name = (String) object.get("appIcon");
				String displayName = (String) object.get("appName");
				if (name == null) continue;
				result.add(displayName, name);
			}
		} catch (IOException exc) {
			Log.d("crosspromo", "IO exception");
		} catch (JSONException exc) {
			Log.d("crosspromo", "json exception");
		}
		return result;
	}

	/**
	 * Returns null when appName, appURL or appDescription is missing or the icon read throws, and
	 * createPromoFromJsonFile then skips the entry.
	 */
	private Promo createPromoFromJsonData(JSONObject object) {

		Promo promo = null;
		String name;
		String url;
		String desc;
		Drawable drawable;

		try {
			name = (String) object.get("appName");
			url = (String) object.get("appURL");
			desc = (String) object.get("appDescription");

			try {
				drawable = loadDrawableFromDiskByUrl(name);
				promo = new Promo(name, desc, url, drawable);
			} catch (IOException e) {
			}
		} catch (JSONException exc) {
			promo = null;
		}
		return promo;
	}

	/**
	 * The name is the promo's appName. From the cache, a path resolving outside the directory
	 * yields null instead of throwing, so the promo is still built with no icon; from the assets,
	 * a missing icon throws IOException and the promo is dropped.
	 */
	private Drawable loadDrawableFromDiskByUrl(String name) throws IOException {

		Drawable result;
		if (readFromCache) {
			File iconFile = new File(cacheDir, name + ".png");
			String base = cacheDir.getCanonicalPath();
			if (!iconFile.getCanonicalPath().startsWith(base.endsWith(File.separator) ? base : base + File.separator)) {
				return null;
			}
			result = Drawable.createFromPath(iconFile.getAbsolutePath());
		} else {
			InputStream inputStream = parent.getAssets().open("tmp/icon/" + name + ".png");
			result = Drawable.createFromStream(inputStream, null);
			inputStream.close();
		}
		return result;
	}

	private List<Promo> createPromoFromJsonFile(FileInputStream fileInputStream) {

		String jsonData;
		JSONObject root;
		List<Promo> result = new ArrayList<Promo>();

		// A null stream means the bundled asset; unreadable data gives an empty list, and a JSON
		// error keeps the promos parsed before it.
		if (fileInputStream == null) {
			jsonData = getJsonData();
		} else {
			jsonData = getJsonData(fileInputStream);
		}
		if (jsonData == null) {
			return result;
		}
		JSONTokener jSONTokener = new JSONTokener(jsonData);
		try {
			root = new JSONObject(jSONTokener);
			JSONArray promotionArray = root.getJSONArray("promotions");
			for (int i = 0; i < promotionArray.length(); ++i) {
				JSONObject object = (JSONObject) promotionArray.get(i);
				Promo promo = createPromoFromJsonData(object);
				if (promo != null) {
					result.add(promo);
					Log.d("crosspromo", "Promo name = " + promo.getName());
				} else {
					Log.d("crosspromo", "Promo name = NULL NO PROMO");
				}
			}
		} catch (JSONException exc) {
			Log.d("crosspromo", "JSON EXCEPTION");
		}
		return result;
	}

	/**
	 * True when any WIFI or MOBILE network is connected; other network types are not counted.
	 */
	public static boolean haveNetworkConnection(Context context) {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if ("WIFI".equalsIgnoreCase(ni.getTypeName()))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if ("MOBILE".equalsIgnoreCase(ni.getTypeName()))
				if (ni.isConnected())
					haveConnectedMobile = true;
		}
		return haveConnectedWifi || haveConnectedMobile;
	}

	/**
	 * Returns true once the downloads are started, not when they end, and false when offline. The
	 * chain is: the promo JSON task, then getUrlFromJsonFile on its file, then the logo task, then
	 * swapping the new files into place and calling listener.onFinish.
	 */
	public boolean downloadLastData() {

		boolean result = false;

		if (haveNetworkConnection(parent)) {
			DownloadJsonFileTask task = new DownloadJsonFileTask(parent) {

				@Override
				public void onFinish() {
					ListPair<String> listPair = getUrlFromJsonFile(getJsonFile());
					// The logo task's onFinish runs only when every logo downloaded; after a
					// failure the old cache stays and the "_" files remain beside it.
					DownloadLogoFileTask logoTask = new DownloadLogoFileTask(parent, listPair.names, listPair.urls) {

						@Override
						public void onFinish() {
							// Deleting first keeps the renames below from colliding with old
							// files. Every unprefixed file goes, the ZaldeNiaPromo icon
							// "zaldeNia.png" included.
							if (cacheDir != null) {

								for (File f : cacheDir.listFiles()) {
									if (f != null && !f.getName().startsWith("_")) {
										f.delete();
									}
								}

								// Fresh downloads carry a "_" prefix; strip it so they replace the old cache
								for (File f : cacheDir.listFiles()) {
									if (f != null && f.getName().startsWith("_")) {
										File newFile = new File(cacheDir, f.getName().substring(1));
										f.renameTo(newFile);
									}
								}
								// listener hears only of a completed swap, and only when cacheDir
								// is set.
								if (listener != null)
									listener.onFinish();
							}
						}
					};
					logoTask.execute();
				}
			};
			task.execute(getUrlForPromo());

			result = true;
		}
		return result;
	}

	public static String getCountry(Context context) {
		Resources resources = context.getResources();
		return  resources.getConfiguration().locale.getCountry();
	}
	
	public static String getLanguage(Context context) {
		Resources resources = context.getResources();
		return resources.getConfiguration().locale.getLanguage();
	}

	/**
	 * Builds base/appId/country/language/deviceId/type, with type "2" for a tablet and "1"
	 * otherwise; a phone set to French in France gives ".../FR/fr/<deviceId>/1".
	 */
	public String getUrlForPromo() {

		StringBuilder sb = new StringBuilder();
		Resources resources = parent.getResources();
		sb.append(resources.getString(R.string.app_url_cross_promo)).append("/");
		sb.append(resources.getString(R.string.app_id_quiz)).append("/");

		String country = getCountry(parent);
		sb.append(country).append("/");
		String language = getLanguage(parent);
		sb.append(language).append("/");

		TelephonyManager tManager = (TelephonyManager) parent.getSystemService(Context.TELEPHONY_SERVICE);
		String uuid = tManager.getDeviceId();
		sb.append(uuid).append("/");

		if (QuizController.isTabletDevice(parent) == true) {
			sb.append("2");
		} else {
			sb.append("1");
		}

		return sb.toString();
	}

	/**
	 * A gift saved by dismissDialogWithoutConfirmation is removed from preferences and reused, and
	 * giftReady fires before this method returns; otherwise it fires later, from the download
	 * task's onFinish.
	 */
	public void checkGift(final GiftListener giftListener) {

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(parent);
		String g = preferences.getString(GIFT_KEY, null);

		if (g != null) {
			SharedPreferences.Editor ed = preferences.edit();
			ed.remove(GIFT_KEY);
			ed.commit();
			jsonGift = g;
			giftListener.giftReady();
		} else {

			DownloadGiftFile task = new DownloadGiftFile() {

				@Override
				public void onFinish() {
					jsonGift = getJsonResult();
					giftListener.giftReady();
				}
			};
			task.execute(getUrlForGift());
		}

	}

	/**
	 * Same path as getUrlForPromo, under the app_url_mms base.
	 */
	public String getUrlForGift() {

		StringBuilder sb = new StringBuilder();
		Resources resources = parent.getResources();
		sb.append(resources.getString(R.string.app_url_mms)).append("/");
		sb.append(resources.getString(R.string.app_id_quiz)).append("/");

		String country = getCountry(parent);
		sb.append(country).append("/");
		String language = getLanguage(parent);
		sb.append(language).append("/");

		TelephonyManager tManager = (TelephonyManager) parent.getSystemService(Context.TELEPHONY_SERVICE);
		String uuid = tManager.getDeviceId();
		sb.append(uuid).append("/");

		if (QuizController.isTabletDevice(parent) == true) {
			sb.append("2");
		} else {
			sb.append("1");
		}

		return sb.toString();
	}

	/**
	 * Call after giftReady. Returns null when there is no gift, messageID is 0, or any message
	 * field is missing; otherwise the positive button grants messageCredits, first opening
	 * messageURL in a browser when it is neither empty nor "0".
	 */
	public AlertDialog getGiftPopUp() {

		AlertDialog giftDialog = null;

		if (jsonGift != null && !jsonGift.isEmpty()) {

			JSONTokener jSONTokener = new JSONTokener(jsonGift);

			try {
				JSONObject object = new JSONObject(jSONTokener);

				int messageID = object.getInt("messageID");
				if (messageID != 0) {
					String title = object.getString("messageTitle");
					String msg = object.getString("messageContent");
					String ok = object.getString("messageOk");
					String no = object.getString("messageCancel");
					final String url = object.getString("messageURL");
					final int credits = object.getInt("messageCredits");

					AlertDialog.Builder builder = new AlertDialog.Builder(parent);
					builder.setTitle(title);
					builder.setMessage(msg);
					// An empty cancel text leaves the dialog without a negative button.
					if(no.isEmpty() == false)
						builder.setNegativeButton(no, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();							
						}
					});

					if (!url.isEmpty() && !"0".equals(url)) {
						builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent browserIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
								browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								parent.startActivity(browserIntent);
								saveCredits(credits);
								dialog.dismiss();
							}
						});

					} else {
						builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								saveCredits(credits);
								dialog.dismiss();
							}
						});
					}

					giftDialog = builder.create();
				}

			} catch (JSONException e) {
			}
		}

		return giftDialog;
	}

	/**
	 * Only a positive amount is added; zero or less rewrites the stored credit unchanged, starting
	 * from CREDIT_DEFAULT when none is stored. With 100 stored, saveCredits(60) stores 160.
	 */
	private void saveCredits(int giftCredits) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(parent);
		int credit = preferences.getInt(QuizController.CREDIT_KEY, QuizController.CREDIT_DEFAULT);

		if (giftCredits > 0) {
			credit += giftCredits;
		}

		SharedPreferences.Editor ed = preferences.edit();
		ed.putInt(QuizController.CREDIT_KEY, credit);
		ed.commit();

	}

	public int getLevel() {

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(parent);
		// Level 1 when none has been stored.
		int level = preferences.getInt(QuizController.LEVEL_KEY, 1);
		return level;
	}

	/**
	 * Puts the current gift back under GIFT_KEY so the next checkGift shows it instead of
	 * downloading a new one.
	 */
	public void dismissDialogWithoutConfirmation() {

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(parent);
		SharedPreferences.Editor ed = preferences.edit();
		ed.putString(GIFT_KEY, jsonGift);
		ed.commit();
	}

	public interface GiftListener {

		void giftReady();

	}

	/**
	 * Does nothing until checkForZaldeNia has delivered a promo; then requests its display URL in
	 * the background, ignoring the response and any error, and shuts down the client's
	 * connections.
	 */
	public void consumeZaldeNia() {
		if (zaldenia != null) {
			AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					String url = zaldenia.getDisplayUrl();
					HttpClient httpClient = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(url);
					try {
						httpClient.execute(httpGet);
					} catch (ClientProtocolException e) {
					} catch (IOException e) {
					}
					httpClient.getConnectionManager().shutdown();
					return null;
				}
			};
			task.execute();
		}
	}
}
