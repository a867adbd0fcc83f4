/*
 * Drives the quiz screen's free-credit pop-up under Robolectric, checking what each bonus pays and
 * when it is greyed out. It also checks how the bonuses react to no network, to Facebook dialog
 * results, to install broadcasts and to resumes. Each test builds a QuizScreen after setUp, opens
 * the pop-up from the gift button, taps a bonus with tap, and then reads the CREDIT preference or
 * the coin counter. The Facebook bonuses are ended with completeFacebookDialog, whose keys play
 * the result Facebook hands back. The incentive app's state is read from a second preferences
 * file.
 */
package com.bradaro.logoquiz.activity.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bradaro.logoquiz.GameHost;
import com.bradaro.logoquiz.R;
import com.bradaro.logoquiz.SavedGame;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FreeCreditsTest {

	/**
	 * The Play Store link that both the rate bonus and the rate reminder are expected to open.
	 */
	private static final String MARKET = "market://details?id=com.bradaro.logoquiz";

	private Application app;
	private SharedPreferences preferences;
	/**
	 * Second preferences file, from which the offered incentive app (DOWNLOAD_APP_NAME), its date
	 * and the apps already paid (DOWNLOAD_APP_OLD) are read back.
	 */
	private SharedPreferences downloads;

	@Before
	public void setUp() throws Exception {
		GameHost.start();
		// Clears any Facebook session, so each test starts signed out.
		Session.setActiveSession(null);
		app = RuntimeEnvironment.getApplication();
		preferences = PreferenceManager.getDefaultSharedPreferences(app);
		downloads = app.getSharedPreferences("APP_DOWNLOAD_SHARED_PREFRENCES", Context.MODE_PRIVATE);
	}

	private static void openBonusPopUp(QuizScreen quiz) {
		quiz.activity.findViewById(R.id.quiz_gift).performClick();
		// Idles after the click, so that work posted by it has run before the pop-up's views are
		// looked up.
		GameHost.idle();
	}

	private static void closeBonusPopUp() {
		// Unlike tap, no idle follows the close, because the callers reopen the pop-up right after
		// it.
		GameHost.shown(R.id.social_bonus_popup_close).performClick();
	}

	private static void tap(int id) {
		GameHost.shown(id).performClick();
		GameHost.idle();
	}

	private static boolean greyed(int id) {
		View view = GameHost.shown(id);
		// Greyed means both disabled and translucent. Right after its tap, the rate button is only
		// translucent, which is why that test checks alpha alone at first.
		return !view.isEnabled() && view.getAlpha() < 1f;
	}

	/** Ends the newest Facebook dialog with the values that Facebook would return. */
	private static String completeFacebookDialog(String... keys) {
		WebDialog dialog = (WebDialog) ShadowDialog.getLatestDialog();
		Bundle values = new Bundle();
		for (String key : keys) {
			// Every key gets the value "1". The tests only rely on which keys are present, such as
			// request, to[n] or post_id.
			values.putString(key, "1");
		}
		dialog.complete(values);
		// Returns the dialog's title, which the tests compare with apprequests for an invite and
		// feed for a share.
		return shadowOf(dialog).getTitle().toString();
	}

	@Test
	public void rateGives50OnceOpensTheMarketAndIsGreyedOnReturn() {
		QuizScreen quiz = new QuizScreen();
		// Offline first: the tap must only toast the network error and pay nothing.
		GameHost.network(false);
		openBonusPopUp(quiz);
		assertEquals("+50", ((TextView) GameHost.shown(R.id.social_bonus_popup_rate_price)).getText().toString());
		tap(R.id.social_bonus_popup_rate);
		assertEquals(app.getString(R.string.Network_problem), ShadowToast.getTextOfLatestToast());
		assertEquals(0, preferences.getInt("CREDIT", 0));

		GameHost.network(true);
		tap(R.id.social_bonus_popup_rate);
		assertEquals(50, preferences.getInt("CREDIT", 0));
		assertEquals(MARKET, shadowOf(app).getNextStartedActivity().getDataString());
		// The coin counter is checked only after a pause and resume.
		quiz.controller.pause().resume();
		assertEquals("50", quiz.text(R.id.quiz_bar_title_number_coins));
		// Straight after the tap the button is only translucent; after a reopen it is also
		// disabled.
		assertTrue(GameHost.shown(R.id.social_bonus_popup_rate).getAlpha() < 1f);

		closeBonusPopUp();
		openBonusPopUp(quiz);
		assertTrue(greyed(R.id.social_bonus_popup_rate));
	}

	@Test
	public void videoGives20OncePerLevel() {
		QuizScreen quiz = new QuizScreen();
		openBonusPopUp(quiz);
		tap(R.id.social_bonus_popup_video);
		assertEquals("20", quiz.text(R.id.quiz_bar_title_number_coins));
		assertTrue(greyed(R.id.social_bonus_popup_video));

		closeBonusPopUp();
		openBonusPopUp(quiz);
		assertTrue(greyed(R.id.social_bonus_popup_video));
		closeBonusPopUp();

		// Winning the level adds 3 credits and makes the video bonus available again: 20 + 3 + 20
		// = 43.
		quiz.win("FIMBO");
		openBonusPopUp(quiz);
		assertFalse(greyed(R.id.social_bonus_popup_video));
		tap(R.id.social_bonus_popup_video);
		assertEquals(43, preferences.getInt("CREDIT", 0));
	}

	@Test
	public void facebookInviteSignsInAndPaysForThreeFriendsAtLeast() {
		SavedGame.fimbo(3, 0);
		// TYPE_BONUS 0 makes the Facebook bonus an invite and TYPE_BONUS 1 a share, as the dialog
		// titles asserted below show.
		preferences.edit().putInt("TYPE_BONUS", 0).commit();
		QuizScreen quiz = new QuizScreen();
		openBonusPopUp(quiz);
		assertEquals(app.getString(R.string.Invit_on_Facebook), ((TextView) GameHost.shown(R.id.social_bonus_popup_facebook_txt)).getText().toString());

		tap(R.id.social_bonus_facebook);
		// Two recipients, to[0] and to[1], are one short of the three required, so only the toast
		// appears.
		assertEquals("apprequests", completeFacebookDialog("request", "to[0]", "to[1]"));
		assertEquals(app.getString(R.string.You_need_to_invite_3_friends_at_least), ShadowToast.getTextOfLatestToast());
		assertEquals(0, preferences.getInt("CREDIT", 0));

		tap(R.id.social_bonus_facebook);
		completeFacebookDialog("request", "to[0]", "to[1]", "to[2]");
		assertEquals("10", quiz.text(R.id.quiz_bar_title_number_coins));
		assertTrue(greyed(R.id.social_bonus_facebook));
	}

	@Test
	public void facebookShareNeedsAPostAndAllUsedBonusesGiveAToast() {
		// An id of 0 from the incentive server offers no app, so the download bonus stays
		// invisible.
		GameHost.server.reply("incentive", "{\"id\": \"0\"}");
		SavedGame.fimbo(3, 0);
		// Rate and video are marked used, so once the share has paid, every bonus is used.
		preferences.edit().putInt("TYPE_BONUS", 1).putInt("RATE_BONUS", 1).putBoolean("VIDEO_BONUS", true).commit();
		QuizScreen quiz = new QuizScreen();
		openBonusPopUp(quiz);
		assertEquals(View.INVISIBLE, GameHost.shown(R.id.social_bonus_download_app).getVisibility());

		tap(R.id.social_bonus_facebook);
		// A feed result without post_id, and then a dismissed dialog, both pay nothing.
		assertEquals("feed", completeFacebookDialog());
		assertEquals(0, preferences.getInt("CREDIT", 0));
		tap(R.id.social_bonus_facebook);
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals(0, preferences.getInt("CREDIT", 0));

		tap(R.id.social_bonus_facebook);
		completeFacebookDialog("post_id");
		assertEquals(10, preferences.getInt("CREDIT", 0));

		closeBonusPopUp();
		openBonusPopUp(quiz);
		// Reopening with every bonus used gives the toast.
		assertEquals(app.getString(R.string.All_bonus_used), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void incentiveAppPaysItsCreditOnceWhenInstalledAfterTheDownloadClick() {
		QuizScreen quiz = new QuizScreen();
		// The quiz start posts the incentive request, and the fake server records its path.
		assertTrue(GameHost.server.requests().contains("POST studio.example/incentive/logoquiz/US/en/null/1"));
		openBonusPopUp(quiz);
		assertEquals("+30", ((TextView) GameHost.shown(R.id.social_bonus_popup_download_app_price)).getText().toString());
		tap(R.id.social_bonus_download_app);
		assertEquals("http://studio.example/app/pixelpond", shadowOf(app).getNextStartedActivity().getDataString());

		// The install broadcast of the clicked app pays its 30 credits, adds it to
		// DOWNLOAD_APP_OLD and moves the offer on to the next app.
		GameHost.broadcast(added("com.example.pixelpond"));
		assertEquals(app.getString(R.string.Won_credit_incentive), ShadowToast.getTextOfLatestToast());
		assertEquals("30", quiz.text(R.id.quiz_bar_title_number_coins));
		assertEquals("com.example.pixelpond", downloads.getString("DOWNLOAD_APP_OLD", null));
		assertEquals("com.example.riverriddle", downloads.getString("DOWNLOAD_APP_NAME", null));

		// A second broadcast for the app already paid pays nothing again.
		GameHost.broadcast(added("com.example.pixelpond"));
		// The next app was never clicked: its install pays nothing.
		GameHost.broadcast(added("com.example.riverriddle"));
		assertEquals(30, preferences.getInt("CREDIT", 0));
	}

	@Test
	public void anIncentiveAppFoundInstalledAtResumeAfterTheClickIsPaidAndAStaleOneIsReplaced() {
		QuizScreen quiz = new QuizScreen();
		openBonusPopUp(quiz);
		tap(R.id.social_bonus_download_app);
		// No broadcast here: the app is installed quietly and must be found on resume.
		GameHost.install("com.example.pixelpond");
		quiz.controller.pause().resume();
		GameHost.idle();
		assertEquals(30, preferences.getInt("CREDIT", 0));
		assertEquals("com.example.riverriddle", downloads.getString("DOWNLOAD_APP_NAME", null));

		// (24 * 60 + 1) minutes is 1441 minutes, or 86,460,000 ms, just past the one-day limit
		// that checkValidDate keeps.
		long dayAndMinuteAgo = System.currentTimeMillis() - (24 * 60 + 1) * 60 * 1000L;
		downloads.edit().putLong("DOWNLOAD_APP_DATE", dayAndMinuteAgo).commit();
		quiz.controller.pause().resume();
		GameHost.idle();
		// The stale date is rewritten to about now, so it lies more than an hour after the old
		// one. The offer itself stays riverriddle.
		assertTrue(downloads.getLong("DOWNLOAD_APP_DATE", 0) > dayAndMinuteAgo + 60 * 60 * 1000L);
		assertEquals("com.example.riverriddle", downloads.getString("DOWNLOAD_APP_NAME", null));
	}

	@Test
	public void everySeventhLevelTheRateReminderPaysOrStopsForGood() {
		// Levels 7, 14 and 21 are the ones solved here, and the reminder is looked for after each.
		SavedGame.fimbo(7, 0);
		QuizScreen quiz = new QuizScreen();
		quiz.spell("FIMBO");
		// The reminder is looked for only after 3000 ms have elapsed.
		GameHost.elapse(3000);
		AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.Promo_rate_app_title), shadowOf(reminder).getTitle().toString());
		// Accepting pays 50 and opens the market, like the rate bonus.
		reminder.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GameHost.idle();
		assertEquals(50, preferences.getInt("CREDIT", 0));
		assertEquals(MARKET, shadowOf(app).getNextStartedActivity().getDataString());
		quiz.controller.pause().stop().destroy();

		// Clears the credit, so the refusal can be shown to pay nothing. The checkbox choice made
		// next is not cleared before the level 21 run.
		preferences.edit().clear().commit();
		SavedGame.fimbo(14, 0);
		// Resetting keeps getLatestAlertDialog from returning the previous run's dialog; at level
		// 21 it must come back null.
		ShadowAlertDialog.reset();
		quiz = new QuizScreen();
		quiz.spell("FIMBO");
		GameHost.elapse(3000);
		reminder = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) reminder.findViewById(R.id.quiz_dialog_rate_box)).setChecked(true);
		// Refusing with the box ticked pays nothing and stops the reminder for the later level.
		reminder.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		GameHost.idle();
		assertEquals(0, preferences.getInt("CREDIT", 0));
		quiz.controller.pause().stop().destroy();

		SavedGame.fimbo(21, 0);
		ShadowAlertDialog.reset();
		quiz = new QuizScreen();
		quiz.spell("FIMBO");
		GameHost.elapse(3000);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static Intent added(String packageName) {
		// Builds the PACKAGE_ADDED intent that an install sends, with a package: URI naming the
		// app.
		return new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
	}
}
