package com.bradaro.logoquiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.PlayStore;
import standin.StudioServer;

/**
 * The host's part, for the start and the tests: the server stand-in answers the studio and
 * api.zaldenia.com, the store stand-in is bound for the billing intent, and background tasks run
 * in the order they are executed.
 */
public final class GameHost {

	private static final String[] PRICES = {"$0.99", "$1.99", "$4.99", "$19.99"};

	public static StudioServer server;
	public static PlayStore store;

	public static void start() throws IOException {
		server = StudioServer.start(new File("stubs/data"));
		Application app = RuntimeEnvironment.getApplication();
		Map<String, String> catalogue = new HashMap<String, String>();
		String[] packs = app.getResources().getStringArray(R.array.credit_array);
		for (int i = 0; i < packs.length; i++) {
			catalogue.put(packs[i], PRICES[i % PRICES.length]);
		}
		catalogue.put("nextlevel", "$0.99");
		catalogue.put("creditspromo", "$4.99");
		store = new PlayStore(app, catalogue);
		bind(store);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		network(true);
	}

	/**
	 * The store's service that answers the billing intent; null for a phone without billing.
	 */
	public static void bind(IBinder billing) {
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), billing);
	}

	/**
	 * The phone's mobile network, named as a phone names it, connected or not.
	 */
	public static void network(boolean connected) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(connected ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		shadowOf(manager).clearAllNetworks();
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(manager).setActiveNetworkInfo(mobile);
	}

	/**
	 * Starts the activity that the manifest names as launcher.
	 */
	public static Activity launch() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		idle();
		return activity;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lets the main looper's clock run on by that many milliseconds, so animations and delayed
	 * work end.
	 */
	public static void elapse(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Installs a package on the phone, as the player would from its store page.
	 */
	public static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * Delivers a system broadcast as the system does: to each receiver that the manifest declares
	 * for it. (Robolectric's own delivery drops the data schemes of the manifest's filters.)
	 */
	public static void broadcast(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			app.sendBroadcast(new Intent(intent).setClassName(app, receiver.activityInfo.name));
		}
		idle();
	}

	/**
	 * The view of that id in the newest window that holds one, pop-ups included.
	 */
	public static View shown(int id) {
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		for (int i = windows.size() - 1; i >= 0; i--) {
			View view = windows.get(i).findViewById(id);
			if (view != null) {
				return view;
			}
		}
		return null;
	}
}
