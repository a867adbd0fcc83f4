/*
 * Watches package-installed broadcasts for one target app and rewards the user when that app
 * arrives. All state is static and shared by every receiver instance: the target package name,
 * whether it was seen installed, and the listener to notify. When the target is installed after
 * the user clicked the download button, the receiver logs an event and shows a toast. It then
 * calls the listener with the package name and clears the target.
 */
package com.bradaro.logoquiz.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.Toast;

import com.bradaro.logoquiz.R;
import com.bradaro.logoquiz.activity.home.HomeActivity;

import java.util.Date;

public class InstallationPackageReceiver extends BroadcastReceiver {

    private static String target;
    private static boolean install;
    private static boolean register;
    private static CreditAppListener listener;

    public static void registerReceiver(CreditAppListener listener) {
        // The register flag makes the filter setup run only on the first call. The listener is
        // replaced on every call.
        if (!register) {
            register = true;
            IntentFilter filter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
            filter.addDataScheme("package_name");
        }
        InstallationPackageReceiver.listener = listener;
    }



    public static void unRegister() {
        listener = null;
    }


    public static void registerListener(CreditAppListener listener) {
        InstallationPackageReceiver.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The target is filled lazily from QuizController when setTarget has not supplied one or
        // reset has cleared it.
        if (target == null) {
            target = QuizController.getIncentiveAppName();
        }

        if (!install && intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
            Uri data = intent.getData();
            // For a "package:" URI this is the bare package name that gets compared with target.
            String pkgName = data.getEncodedSchemeSpecificPart();
            if (pkgName.equals(target)) {
                install = true;
                // Returning here leaves install true and the target set. isInstalled then reports
                // true, and later broadcasts are ignored until reset or setTarget is called.
                if (!(QuizController.hasUserClickedOnDownloadButton(context))) {
                    return;
                }
                try {
                    HomeActivity.trackEvent("download", "incentive download name: " + target);
                } catch (Exception e) {
                }
                Toast toast = Toast.makeText(context, context.getString(R.string.Won_credit_incentive), Toast.LENGTH_SHORT);
                toast.show();
                if (listener != null) {
                    // The listener is called before reset because reset sets target to null.
                    listener.onBonusApp(target);
                }
                reset();
            }
        }
    }

    public static String getTarget() {
        return target;
    }

    public static void reset() {
        target = null;
        install = false;
    }

    public static void setTarget(String target) {
        InstallationPackageReceiver.target = target;
        InstallationPackageReceiver.install = false;
    }

    public static boolean isInstalled(String target) {
        // The target argument must be non-null, because equals is called on it.
        return (target.equals(InstallationPackageReceiver.target) && install);
    }

    public static boolean checkValidDate(long date) {
        Date now = new Date();
        if (now.getTime() >= date) {
            // Only a date in the last 24 hours passes: 24*60*60*1000 is 86,400,000 ms. A date one
            // hour old differs by 3,600,000 ms and passes, while a future date fails the check
            // above.
            if ((now.getTime() - date) < (24*60*60*1000)) {
                return true;
            }
        }

        return false;
    }
}
