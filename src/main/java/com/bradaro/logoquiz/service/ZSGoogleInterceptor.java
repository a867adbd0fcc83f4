/*
 * Stores the "referrer" extra of a received broadcast under "ga_campaign" in the default
 * SharedPreferences, replacing any earlier value, and logs it. A broadcast without that extra
 * changes nothing.
 */
package com.bradaro.logoquiz.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class ZSGoogleInterceptor extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String referrerString = intent.getExtras().getString("referrer");

		if (referrerString != null) {
			Log.d("TEST", referrerString);

			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor spe = sp.edit();
			spe.putString("ga_campaign", referrerString);
			spe.commit();
		}

	}
}
