/*
 * Plays the quiz screen through QuizScreen under Robolectric. It covers letter taps and slot
 * clears, keeping state across a restart, the win pop-up and the move to the next level, and the
 * two jokers with their prices. It also covers the end view once every logo is solved, and the
 * quit paths. Each test starts GameHost and builds a fresh QuizScreen, then asserts on views, on
 * the CREDIT and LEVEL preferences, on toasts and on logged ad calls. Level 1 starts on FIMBO,
 * whose five letters are among the twelve offered.
 */
package com.bradaro.logoquiz.activity.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bradaro.logoquiz.GameHost;
import com.bradaro.logoquiz.R;
import com.bradaro.logoquiz.activity.home.HomeActivity;
import com.bradaro.logoquiz.database.QuizDataBase;
import com.bradaro.logoquiz.model.Quiz;
import com.bradaro.logoquiz.model.home.Promo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {

	private Application app;
	private SharedPreferences preferences;

	@Before
	public void setUp() throws IOException {
		GameHost.start();
		app = RuntimeEnvironment.getApplication();
		preferences = PreferenceManager.getDefaultSharedPreferences(app);
	}

	@Test
	public void levelOffersTheNameSlotsAndLettersAndKeepsItsStateAcrossARestart() {
		QuizScreen quiz = new QuizScreen();
		assertEquals("Level 1", quiz.text(R.id.quiz_bar_title_text));
		assertEquals("0", quiz.text(R.id.quiz_bar_title_number_coins));
		// Five blanks, one for each letter of FIMBO.
		assertEquals("_____", quiz.answer());
		for (char c : "FIMBO".toCharArray()) {
			assertTrue(quiz.letters(), quiz.letters().indexOf(c) >= 0);
		}

		quiz.tap('I');
		assertEquals("I____", quiz.answer());
		// Finds the first cell whose alpha has dropped to 0, which is the cell left by the tapped
		// I.
		int used = 0;
		while (quiz.cell(used).getAlpha() > 0) {
			used++;
		}
		assertEquals('I', quiz.letters().charAt(used));
		// Tapping the filled slot sends the letter back, and after 1000 ms its cell is fully
		// visible again.
		quiz.slot(0).performClick();
		GameHost.elapse(1000);
		assertEquals("_____", quiz.answer());
		assertEquals(1f, quiz.cell(used).getAlpha(), 0f);

		quiz.spell("IFMB");
		String letters = quiz.letters();
		// Destroying and rebuilding the activity checks that the twelve letters and the partial
		// answer come back unchanged.
		quiz.controller.pause().stop().destroy();
		quiz = new QuizScreen();
		assertEquals(letters, quiz.letters());
		assertEquals("IFMB_", quiz.answer());

		// O fills the last slot with IFMBO, a wrong full answer, which turns all five slots red.
		quiz.tap('O');
		int red = app.getResources().getColor(R.color.wrong_answer);
		for (int i = 0; i < 5; i++) {
			assertEquals(red, quiz.slot(i).getCurrentTextColor());
		}
	}

	@Test
	public void rightNameShowsTheWinLettersAndNextMovesToTheNextLevelWithThreeCredits() {
		QuizScreen quiz = new QuizScreen();
		quiz.spell("FIMBO");
		// The win pop-up's rack is read only after 3000 ms have elapsed.
		GameHost.elapse(3000);

		LinearLayout rack = (LinearLayout) GameHost.shown(R.id.popup_win_rack_layout);
		StringBuilder winLetters = new StringBuilder();
		// Each rack child is a layout whose first child holds the letter.
		for (int i = 0; i < rack.getChildCount(); i++) {
			winLetters.append(((TextView) ((LinearLayout) rack.getChildAt(i)).getChildAt(0)).getText());
		}
		assertEquals("FIMBO", winLetters.toString());
		GameHost.shown(R.id.popup_win_next_image).performClick();
		QuizScreen.lettersAppear();

		assertEquals("Level 2", quiz.text(R.id.quiz_bar_title_text));
		// Solving pays 3 credits, both shown and saved.
		assertEquals("3", quiz.text(R.id.quiz_bar_title_number_coins));
		assertEquals(2, preferences.getInt("LEVEL", 0));
		assertEquals(3, preferences.getInt("CREDIT", 0));
		// The next logo is the easiest one left below 100: vexlo.
		assertEquals("_____", quiz.answer());
		for (char c : "VEXLO".toCharArray()) {
			assertTrue(quiz.letters().indexOf(c) >= 0);
		}

		// Clears the log, so only ad calls from the next two wins are seen: none on reaching level
		// 3, and showAd on reaching level 4.
		ShadowLog.clear();
		quiz.win("VEXLO");
		assertTrue(ShadowLog.getLogsForTag("AdBuddiz").isEmpty());
		quiz.win("TRAMIB");
		assertEquals("showAd", ShadowLog.getLogsForTag("AdBuddiz").get(0).msg);
		assertEquals("Level 4", quiz.text(R.id.quiz_bar_title_text));
	}

	@Test
	public void jokerRevealsARightLetterOrRemovesDecoysForItsCost() {
		// 300 credits pay for a reveal (60) and then a remove (90): 300 - 60 = 240, and 240 - 90 =
		// 150.
		preferences.edit().putInt("CREDIT", 300).commit();
		QuizScreen quiz = new QuizScreen();

		quiz.activity.findViewById(R.id.quiz_joker).performClick();
		assertEquals("60", ((TextView) GameHost.shown(R.id.joker_popup_reveal_price)).getText().toString());
		assertEquals("90", ((TextView) GameHost.shown(R.id.joker_popup_remove_price)).getText().toString());
		GameHost.shown(R.id.joker_popup_reveal).performClick();
		GameHost.idle();

		assertEquals("240", quiz.text(R.id.quiz_bar_title_number_coins));
		String answer = quiz.answer();
		// If exactly one letter is placed, its index in FIMBO is where it must sit; otherwise -1
		// fails the check.
		int revealed = answer.replace("_", "").length() == 1 ? "FIMBO".indexOf(answer.replace("_", "")) : -1;
		assertTrue(answer, revealed >= 0 && answer.charAt(revealed) == "FIMBO".charAt(revealed));
		assertEquals(app.getResources().getColor(R.color.revelead_letter), quiz.slot(revealed).getCurrentTextColor());

		quiz.activity.findViewById(R.id.quiz_joker).performClick();
		GameHost.shown(R.id.joker_popup_remove).performClick();
		GameHost.idle();
		assertEquals("150", quiz.text(R.id.quiz_bar_title_number_coins));
		int hidden = 0;
		// The twelve cells hold FIMBO's five letters and seven decoys.
		for (int i = 0; i < 12; i++) {
			hidden += quiz.cell(i).getAlpha() == 0 ? 1 : 0;
		}
		// The revealed letter and half of the 7 decoys, rounded down.
		assertEquals(4, hidden);
		assertEquals(150, preferences.getInt("CREDIT", 0));
	}

	@Test
	public void jokerWithTooFewCreditsAsksForTheCreditPopUp() {
		// 30 is below the 60 a reveal costs, so the reveal must only toast and open the credit
		// pop-up.
		preferences.edit().putInt("CREDIT", 30).commit();
		QuizScreen quiz = new QuizScreen();

		quiz.activity.findViewById(R.id.quiz_joker).performClick();
		GameHost.shown(R.id.joker_popup_reveal).performClick();
		GameHost.idle();

		assertEquals(app.getString(R.string.Error_not_enough_credit), ShadowToast.getTextOfLatestToast());
		assertNotNull(GameHost.shown(R.id.credit_popup_list));
		assertEquals("_____", quiz.answer());
		assertEquals(30, preferences.getInt("CREDIT", 0));
	}

	@Test
	public void whenNoLogoIsLeftTheEndViewShowsThePromoList() {
		QuizDataBase database = new QuizDataBase(app);
		// Marks every logo from 1 to 30 except 6 as solved, so YUZ is the one left, and winning it
		// leaves none.
		for (int id = 1; id <= 30; id++) {
			if (id != 6) {
				database.validateQuiz(new Quiz(id, "", 0));
			}
		}
		QuizScreen quiz = new QuizScreen();
		quiz.win("YUZ");

		ViewFlipper flipper = (ViewFlipper) quiz.activity.findViewById(R.id.quiz_view_flipper);
		assertEquals(R.id.quiz_end_layout, flipper.getCurrentView().getId());
		ListView list = (ListView) quiz.activity.findViewById(R.id.end_list);
		assertEquals("WordMarsh", ((Promo) list.getAdapter().getItem(0)).getName());
		assertEquals(2, list.getAdapter().getCount());

		// A later start finds the solved last logo and ends again.
		quiz.controller.pause().stop().destroy();
		quiz = new QuizScreen();
		flipper = (ViewFlipper) quiz.activity.findViewById(R.id.quiz_view_flipper);
		assertEquals(R.id.quiz_end_layout, flipper.getCurrentView().getId());
	}

	@Test
	public void backShowsTheQuitViewWhoseYesReturnsHomeAndTheMenuQuitFinishesAll() {
		QuizScreen quiz = new QuizScreen();
		ViewFlipper flipper = (ViewFlipper) quiz.activity.findViewById(R.id.quiz_view_flipper);

		// Back flips to the quit view, and No returns to child 0.
		quiz.activity.onBackPressed();
		assertEquals(R.id.quiz_quit_layout, flipper.getCurrentView().getId());
		quiz.activity.findViewById(R.id.quit_layout_no_button).performClick();
		assertEquals(0, flipper.getDisplayedChild());

		quiz.activity.onBackPressed();
		quiz.activity.findViewById(R.id.quit_layout_yes_button).performClick();
		// Yes starts HomeActivity and finishes the quiz; on a second screen, the menu's quit item
		// finishes it too.
		assertEquals(HomeActivity.class.getName(), shadowOf(quiz.activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(quiz.activity.isFinishing());

		QuizScreen other = new QuizScreen();
		assertFalse(other.activity.isFinishing());
		assertTrue(shadowOf(other.activity).clickMenuItem(R.id.menu__quit));
		assertTrue(other.activity.isFinishing());
	}
}
