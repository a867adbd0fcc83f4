/*
 * A started service that either arms a daily check or runs one, then stops itself. With ALARM_KEY
 * set it schedules an RTC alarm for the next 18:00. Otherwise it counts whole days since the
 * stored last-use date, may post one reminder notification, and schedules the next check for 18:00
 * tomorrow. All state sits in the default SharedPreferences: the last-use date, one used flag per
 * reminder tier, and the FIRST_LAUNCH and BONUS_LAUNCH flags. Both alarms target the same service
 * intent with request code 0, so cancel-then-set keeps at most one check pending.
 */
package com.bradaro.logoquiz.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.bradaro.logoquiz.R;
import com.bradaro.logoquiz.activity.home.HomeActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class UserUsageService extends Service {

    /**
     * Days of absence at which each of the three reminder tiers begins.
     */
    private static final int NOTIF_ONE = 3;
    private static final int NOTIF_TWO = 5;
    private static final int NOTIF_THREE = 7;

    private static final String KEY_DATE_LAST_USE = "KEY_DATE_LAST_USE";
    private static final String KEY_NOTIF_ONE = "KEY_NOTIF_ONE";
    private static final String KEY_NOTIF_TWO = "KEY_NOTIF_TWO";
    private static final String KEY_NOTIF_THREE = "KEY_NOTIF_THREE";

    private static final int NOTIFICATION_ID = 0;

    public static final String ALARM_KEY = "ALARM_KEY";
    public static final String FIRST_LAUNCH = "FIRST_LAUNCH";
    public static final String BONUS_LAUNCH = "BONUS_LAUNCH";

    @Override
    public void onCreate() {

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The alarm intents carry no extras, so a fired alarm always takes the check branch.
        if (intent.getBooleanExtra(ALARM_KEY, false)) {
            createAlarm();
        } else {
            int difference = getDifferencesWithToday();

            if (difference >= NOTIF_ONE) {
                 createNotification(difference);
            }

            createAlarmForTomorow();
        }

        // All the work is synchronous, so the service stops at once. START_NOT_STICKY keeps the
        // system from restarting it after it is killed.
        stopSelf();

        return START_NOT_STICKY;
    }

    /**
     * Works like createAlarm, except the target is always tomorrow's 18:00, even when today's has
     * not passed yet.
     */
    private void createAlarmForTomorow() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

        if (settings.getBoolean(FIRST_LAUNCH, true)) {
            SharedPreferences.Editor ed = settings.edit();
            ed.putBoolean(FIRST_LAUNCH, false);
            ed.commit();
        }

        AlarmManager myAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        int type = AlarmManager.RTC;

        Intent myIntent = new Intent(this, UserUsageService.class);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, myIntent, 0);

        myAlarmManager.cancel(pendingIntent);
        myAlarmManager.set(type, getDelayMilisForTomorow(), pendingIntent);
    }

    /**
     * Returns an absolute wall-clock time, as RTC alarms expect: 18:00:00.000 on the next calendar
     * day, whether it is now 09:00 or 23:00.
     */
    private long getDelayMilisForTomorow() {

        Calendar alarmTimeCal = new GregorianCalendar();

        alarmTimeCal.set(Calendar.HOUR_OF_DAY, 18);
        alarmTimeCal.set(Calendar.MINUTE, 0);
        alarmTimeCal.set(Calendar.SECOND, 0);
        alarmTimeCal.set(Calendar.MILLISECOND, 0);

        alarmTimeCal.add(Calendar.DAY_OF_YEAR, 1);

        return alarmTimeCal.getTimeInMillis();
    }

    /**
     * Returns today at 18:00 if that is still ahead, otherwise tomorrow at 18:00. At 17:30 it
     * gives today, at 18:30 tomorrow.
     */
    private long getDelayMilis() {
        Calendar currentCal = new GregorianCalendar();
        Calendar alarmTimeCal = new GregorianCalendar();

        alarmTimeCal.set(Calendar.HOUR_OF_DAY, 18);
        alarmTimeCal.set(Calendar.MINUTE, 0);
        alarmTimeCal.set(Calendar.SECOND, 0);
        alarmTimeCal.set(Calendar.MILLISECOND, 0);

        if (alarmTimeCal.before(currentCal)) {
            alarmTimeCal.add(Calendar.DAY_OF_YEAR, 1);
        }

        return alarmTimeCal.getTimeInMillis();
    }

    /**
     * Picks the highest unclaimed tier the absence reaches. Claiming a tier also marks the lower
     * ones, so a longer absence never later yields a smaller reminder. For example, 6 days with
     * nothing claimed shows tier two and marks two and one, and on day 7 tier three is shown. Once
     * every reachable tier is claimed, it returns without notifying.
     */
    private void createNotification(int difference) {
        Resources res = getResources();
        Intent intent = new Intent(this, HomeActivity.class);

        String desc;

        if (difference >= NOTIF_THREE && !isBonusUsed(KEY_NOTIF_THREE)) {
            desc = res.getString(R.string.notification_desc_three);

            usedBonus(KEY_NOTIF_THREE);
            usedBonus(KEY_NOTIF_TWO);
            usedBonus(KEY_NOTIF_ONE);

            // Only the longest tier records BONUS_LAUNCH.
            saveBonusSettings();
        } else if (difference >= NOTIF_TWO && !isBonusUsed(KEY_NOTIF_TWO)) {

            usedBonus(KEY_NOTIF_TWO);
            usedBonus(KEY_NOTIF_ONE);
            desc = res.getString(R.string.notification_desc_two);
        } else if (!isBonusUsed(KEY_NOTIF_ONE)) {

            usedBonus(KEY_NOTIF_ONE);
            desc = res.getString(R.string.notification_desc_one);
        } else
        {
            return;
        }

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.logo_notif, res.getText(R.string.notification_title), System
                        .currentTimeMillis());

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
        String notificationTitle = res.getText(R.string.notification_title).toString();
        notification.setLatestEventInfo(this, notificationTitle, desc, contentIntent);

        // Tapping opens HomeActivity and dismisses the notification. The fixed id makes each
        // reminder replace any earlier one.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        mNotificationManager.notify(NOTIFICATION_ID, notification);

    }

    private void saveBonusSettings() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor ed = settings.edit();
        ed.putBoolean(BONUS_LAUNCH, true);
        ed.commit();
    }

    private boolean isBonusUsed(String toTest) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        return settings.getBoolean(toTest, false);
    }

    private void usedBonus(String toUpdate) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor ed = settings.edit();
        ed.putBoolean(toUpdate, true);
        ed.commit();
    }

    /**
     * Both dates are local midnights, so rounding the millisecond gap absorbs daylight-saving
     * days: a 23-hour gap is 0.96 days and rounds to 1. With no saved date the result is 0,
     * because today is stored first.
     */
    private int getDifferencesWithToday() {
        Date today = getDateForToday();
        Date oldDate = getSavedDate();

        long diff = today.getTime() - oldDate.getTime();
        long days = Math.round(diff / (1000 * 60 * 60 * 24.0));

        return (int) days;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Rebuilds the calendar from year, month and day only, giving local midnight today.
     */
    public static Date getDateForToday() {
        Calendar cal = new GregorianCalendar();
        cal = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        return cal.getTime();
    }

    private Date getSavedDate() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        long dateInMillis = settings.getLong(KEY_DATE_LAST_USE, -1);

        Date res;

        // On the first run, today is stored as the last use, so the first check counts zero days.
        if (dateInMillis == -1) {
            gameLaunched(settings);
            res = getDateForToday();
        } else {
            res = new Date(dateInMillis);
        }

        return res;
    }

    /**
     * Records today as the last use and clears the three tier flags, so reminders can fire again
     * after a new absence. BONUS_LAUNCH is left unchanged.
     */
    public static void gameLaunched(SharedPreferences settings) {
        Date dateOfFirstLaunch = getDateForToday();
        SharedPreferences.Editor ed = settings.edit();
        ed.putLong(KEY_DATE_LAST_USE, dateOfFirstLaunch.getTime());

        ed.remove(KEY_NOTIF_ONE);
        ed.remove(KEY_NOTIF_TWO);
        ed.remove(KEY_NOTIF_THREE);

        ed.commit();
    }

    public void createAlarm() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

        if (settings.getBoolean(FIRST_LAUNCH, true)) {
            SharedPreferences.Editor ed = settings.edit();
            ed.putBoolean(FIRST_LAUNCH, false);
            ed.commit();
        }

        AlarmManager myAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        int type = AlarmManager.RTC;

        Intent myIntent = new Intent(this, UserUsageService.class);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, myIntent, 0);

        myAlarmManager.cancel(pendingIntent);
        myAlarmManager.set(type, getDelayMilis(), pendingIntent);
    }

    /**
     * Removes the reminder posted under the shared notification id.
     */
    public static void cancelNotification(Context ctx) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
        nMgr.cancel(NOTIFICATION_ID);
    }
}
