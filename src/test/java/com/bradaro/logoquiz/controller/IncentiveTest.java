/*
 * Checks which incentive app a QuizController offers from the server's reply, and how long a
 * pending app stays valid. offered sets the fake incentive reply, builds a controller on a plain
 * activity and idles, so that work posted by the constructor runs before the offer is read.
 */
package com.bradaro.logoquiz.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bradaro.logoquiz.GameHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IncentiveTest {

	/**
	 * One day in milliseconds: 86,400,000.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		GameHost.start();
		activity = Robolectric.setupActivity(Activity.class);
	}

	/** The app that a quiz start offers when the incentive server answers reply. */
	private QuizController offered(String reply) {
		GameHost.server.reply("incentive", reply);
		QuizController controller = new QuizController(activity, null);
		GameHost.idle();
		return controller;
	}

	@Test
	public void theFirstAppNeitherInstalledNorRewardedIsOfferedAndEntriesWithoutAKeyAreSkipped() {
		GameHost.install("com.example.a");
		// DOWNLOAD_APP_OLD is a comma-separated list of apps already paid, and com.example.b is in
		// it.
		activity.getSharedPreferences("APP_DOWNLOAD_SHARED_PREFRENCES", 0).edit().putString("DOWNLOAD_APP_OLD", "com.example.x,com.example.b").commit();

		// a is installed, b is already paid, c lacks a link and d a credit, so e is the first one
		// left; it also becomes the receiver's target.
		QuizController controller = offered("{\"id\": \"1\", \"apps\": ["
				+ "{\"name\": \"com.example.a\", \"link\": \"http://a\", \"credit\": 10},"
				+ "{\"name\": \"com.example.b\", \"link\": \"http://b\", \"credit\": 20},"
				+ "{\"name\": \"com.example.c\", \"credit\": 30},"
				+ "{\"name\": \"com.example.d\", \"link\": \"http://d\"},"
				+ "{\"name\": \"com.example.e\", \"link\": \"http://e\", \"credit\": 50}]}");

		assertEquals("com.example.e", controller.getDownloadAppName());
		assertEquals("http://e", controller.getDownloadAppLink());
		assertEquals(50, controller.getDownloadAppCredit());
		assertEquals("com.example.e", InstallationPackageReceiver.getTarget());
	}

	@Test
	public void noAppIsOfferedForIdZeroAnEmptyListAMalformedReplyOrWhenNoneIsLeft() {
		// No offer for id 0, an empty list, truncated JSON, or a list whose only app is installed.
		assertNull(offered("{\"id\": \"0\"}").getDownloadAppName());
		assertNull(offered("{\"id\": \"1\", \"apps\": []}").getDownloadAppName());
		assertNull(offered("{\"id\": \"1\", \"apps\": [").getDownloadAppName());
		GameHost.install("com.example.a");
		assertNull(offered("{\"id\": \"1\", \"apps\": [{\"name\": \"com.example.a\", \"link\": \"http://a\", \"credit\": 10}]}").getDownloadAppName());
	}

	@Test
	public void aPendingAppStaysValidForLessThanADay() {
		long now = System.currentTimeMillis();
		// A date is valid from now back to just under a day ago; exactly a day old, or a minute in
		// the future, is not.
		assertTrue(InstallationPackageReceiver.checkValidDate(now));
		assertTrue(InstallationPackageReceiver.checkValidDate(now - DAY + 60000));
		assertFalse(InstallationPackageReceiver.checkValidDate(now - DAY));
		assertFalse(InstallationPackageReceiver.checkValidDate(now + 60000));
	}
}
