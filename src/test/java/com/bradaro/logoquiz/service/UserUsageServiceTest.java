/*
 * Robolectric tests of UserUsageService, the service behind the game's idle reminders. Each test
 * writes the last-use day into the default shared preferences, runs the service from the intent
 * its scheduled alarm saved, and reads notification 0. The tests check three things: which
 * idle-day counts get a reminder and with which text, that the game's launches start the service
 * and give a credit bonus, and that a reminder already sent silences the lower ones. setUp must
 * run first so the fields point at the current application's services.
 */
package com.bradaro.logoquiz.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bradaro.logoquiz.GameHost;
import com.bradaro.logoquiz.R;
import com.bradaro.logoquiz.activity.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class UserUsageServiceTest {

	private Application app;
	private SharedPreferences preferences;
	private NotificationManager notifications;
	private AlarmManager alarms;

	@Before
	public void setUp() throws Exception {
		GameHost.start();
		app = RuntimeEnvironment.getApplication();
		// The tests read and write this store directly under the service's keys, such as
		// KEY_DATE_LAST_USE, BONUS_LAUNCH and CREDIT.
		preferences = PreferenceManager.getDefaultSharedPreferences(app);
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	}

	/** Midnight, days before today. */
	private static long daysAgo(int days) {
		Calendar today = new GregorianCalendar();
		// Only the year, month and day are copied, so the hour, minutes and seconds start at zero.
		Calendar day = new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		// Adding to DAY_OF_YEAR rolls over into the month and year, and a negative count moves
		// forward; for example, daysAgo(-1) is tomorrow's midnight.
		day.add(Calendar.DAY_OF_YEAR, -days);
		return day.getTimeInMillis();
	}

	/** 18:00, days after today. */
	private static long at18(int days) {
		Calendar day = new GregorianCalendar();
		day.setTimeInMillis(daysAgo(-days));
		// Minutes and seconds stay zero from the midnight that daysAgo gives.
		day.set(Calendar.HOUR_OF_DAY, 18);
		return day.getTimeInMillis();
	}

	/** Runs the service as its alarm does, and returns the notification it leaves. */
	private Notification runAlarm() {
		// This needs an alarm already scheduled: with none, peek gives null and reading
		// alarm.operation throws.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		Robolectric.buildService(UserUsageService.class, intent).create().startCommand(0, 1);
		// Null when the run posted nothing under id 0, which the tests take as no reminder.
		return shadowOf(notifications).getNotification(0);
	}

	private Notification idleFor(int days) {
		// commit writes at once, so the service reads the new day.
		preferences.edit().putLong("KEY_DATE_LAST_USE", daysAgo(days)).commit();
		// Clearing first keeps an earlier reminder from hiding a run that posts nothing.
		notifications.cancelAll();
		return runAlarm();
	}

	private String text(Notification notification) {
		return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void remindersComeAfter3And5And7IdleDaysAndTheBonusOnTheNextStart() throws Exception {
		GameHost.launch();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(UserUsageService.class.getName(), started.getComponent().getClassName());
		// Only the first launch starts the service; the second launch below starts none.
		assertTrue(started.getBooleanExtra("ALARM_KEY", false));
		Robolectric.buildService(UserUsageService.class, started).create().startCommand(0, 1);
		ShadowAlarmManager.ScheduledAlarm first = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, first.type);
		long now = System.currentTimeMillis();
		// At 17:30 the alarm is today at 18:00; at 19:00 it moves to tomorrow at 18:00.
		assertEquals(now < at18(0) ? at18(0) : at18(1), first.triggerAtTime);
		GameHost.launch();
		assertNull(shadowOf(app).getNextStartedService());

		assertNull(idleFor(2));
		// A run that sends nothing still books the next alarm for tomorrow at 18:00.
		assertEquals(at18(1), shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
		Notification third = idleFor(3);
		assertEquals(app.getString(R.string.notification_title), third.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(app.getString(R.string.notification_desc_one), text(third));
		assertNull(idleFor(4));
		assertEquals(app.getString(R.string.notification_desc_two), text(idleFor(5)));
		assertFalse(preferences.getBoolean("BONUS_LAUNCH", false));
		Notification reminder = idleFor(7);
		assertEquals(app.getString(R.string.notification_desc_three), text(reminder));
		// Only the 7-day reminder sets the flag.
		assertTrue(preferences.getBoolean("BONUS_LAUNCH", false));
		assertEquals(HomeActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
		preferences.edit().putInt("CREDIT", 5).commit();
		GameHost.launch();
		assertNull(shadowOf(notifications).getNotification(0));
		// The flagged launch clears the reminder and adds 60 to the credit of 5; the second launch
		// adds nothing, so the bonus is paid once.
		assertEquals(65, preferences.getInt("CREDIT", 0));
		GameHost.launch();
		assertEquals(65, preferences.getInt("CREDIT", 0));
	}

	@Test
	public void aHigherTierAlreadyUsedSilencesTheLowerOnesUntilTheQuizStarts() {
		preferences.edit().putBoolean("FIRST_LAUNCH", false).commit();
		UserUsageService.gameLaunched(preferences);
		// A plain start also schedules the alarm that runAlarm replays.
		Robolectric.buildService(UserUsageService.class, new Intent(app, UserUsageService.class)).create().startCommand(0, 1);
		// Eight idle days still give the highest text.
		assertEquals(app.getString(R.string.notification_desc_three), text(idleFor(8)));
		assertNull(idleFor(3));
		assertNull(idleFor(5));

		UserUsageService.gameLaunched(preferences);
		// A new launch re-arms the 3-day reminder.
		assertEquals(app.getString(R.string.notification_desc_one), text(idleFor(3)));
	}

	@Test
	public void idleDaysAreCountedAcrossAMonthsEnd() {
		Calendar today = new GregorianCalendar();
		int dayOfMonth = today.get(Calendar.DAY_OF_MONTH);
		// The last use is two days before the month's end: the count spans it.
		int days = dayOfMonth + 2;
		preferences.edit().putBoolean("FIRST_LAUNCH", false).commit();
		Robolectric.buildService(UserUsageService.class, new Intent(app, UserUsageService.class)).create().startCommand(0, 1);
		// days is at least 3, since it is 3 on the 1st; on the 4th it is 6, which gives desc_two.
		int expected = days >= 7 ? R.string.notification_desc_three : days >= 5 ? R.string.notification_desc_two : R.string.notification_desc_one;
		assertEquals(app.getString(expected), text(idleFor(days)));
	}
}
