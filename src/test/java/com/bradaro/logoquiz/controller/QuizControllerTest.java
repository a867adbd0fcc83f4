/*
 * Tests QuizController directly on a plain activity, without the quiz views. It covers saving and
 * loading the game, the paid remove and reveal jokers, what nextLevel toasts and pays, when
 * interstitials are due, and a failing database query. Most tests start from SavedGame.fimbo and
 * place letters with insertLetter, which by the asserted answers takes a proposition index first
 * and a slot second. answer reads the five slots back as a string, with "_" for an empty one.
 */
package com.bradaro.logoquiz.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bradaro.logoquiz.GameHost;
import com.bradaro.logoquiz.R;
import com.bradaro.logoquiz.SavedGame;
import com.bradaro.logoquiz.database.QuizDataBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QuizControllerTest {

	private Activity activity;
	private SharedPreferences preferences;

	@Before
	public void setUp() throws Exception {
		GameHost.start();
		activity = Robolectric.setupActivity(Activity.class);
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	/** A controller that loads a saved game on fimbo with SavedGame.LETTERS, as a quiz start does. */
	private QuizController savedGame(int level, int credit) {
		SavedGame.fimbo(level, credit);
		return new QuizController(activity, null);
	}

	private static String answer(QuizController controller) {
		StringBuilder answer = new StringBuilder();
		for (int i = 0; i < 5; i++) {
			// getUserResult is null for an empty slot.
			Character c = controller.getUserResult(i);
			answer.append(c == null ? '_' : c);
		}
		return answer.toString();
	}

	@Test
	public void theSavedGameComesBackWhole() {
		// Builds state to save: two placed letters, 500 credits, one reveal and one remove.
		QuizController saved = new QuizController(activity, null);
		saved.insertLetter(3, 0);
		saved.insertLetter(7, 2);
		preferences.edit().putInt("CREDIT", 500).commit();
		saved.getCredit();
		saved.revealLetter();
		saved.bonusRemoveLetter();

		// A second controller on the same activity loads what the first one saved.
		QuizController loaded = new QuizController(activity, null);

		assertEquals(saved.getQuizName(), loaded.getQuizName());
		assertEquals(saved.getLevel(), loaded.getLevel());
		assertEquals(saved.getCredit(), loaded.getCredit());
		assertEquals(saved.getTypeBonus(), loaded.getTypeBonus());
		// Compares all twelve propositions and then each answer slot.
		for (int i = 0; i < 12; i++) {
			assertEquals(saved.getPropositionLetter(i), loaded.getPropositionLetter(i));
			assertEquals(saved.isRemovedLetter(i), loaded.isRemovedLetter(i));
			assertEquals(saved.isPropositionLetterUsed(i), loaded.isPropositionLetterUsed(i));
		}
		for (int i = 0; i < saved.getQuizName().length(); i++) {
			assertEquals(saved.getUserResult(i), loaded.getUserResult(i));
			assertEquals(saved.getPropositionIndexFromAnswerIndex(i), loaded.getPropositionIndexFromAnswerIndex(i));
			assertEquals(saved.isRevealedLetter(i), loaded.isRevealedLetter(i));
		}
	}

	@Test
	public void removeTakesHalfTheDecoysThenTheRestThenNothingForFree() {
		QuizController controller = savedGame(3, 300);
		// Puts F into slot 0 and proposition 5, a decoy, into slot 1.
		controller.insertLetter(0, 0);
		controller.insertLetter(5, 1);

		// The first remove empties no slot and costs 90 (300 - 90 = 210). It takes 3 of the 7
		// decoys and none of the name's letters at 0 to 4.
		assertEquals(Arrays.asList(), controller.bonusRemoveLetter());
		assertEquals(210, controller.getCredit());
		int removed = 0;
		for (int i = 0; i < 12; i++) {
			removed += controller.isRemovedLetter(i) ? 1 : 0;
			assertFalse(i < 5 && controller.isRemovedLetter(i));
		}
		assertEquals(3, removed);

		// Only three free decoys are left, so the decoy placed in slot 1 goes too.
		assertEquals(Arrays.asList(1), controller.bonusRemoveLetter());
		// Another 90 (210 - 90 = 120). Every decoy, 5 to 11, is now removed, and slot 1 is empty.
		assertEquals(120, controller.getCredit());
		for (int i = 5; i < 12; i++) {
			assertTrue(controller.isRemovedLetter(i));
		}
		assertEquals("F____", answer(controller));

		// With no decoy left, the remove returns null and costs nothing.
		assertNull(controller.bonusRemoveLetter());
		assertEquals(120, controller.getCredit());
	}

	@Test
	public void revealTakesTheLetterFromAWrongSlotAndTheAnswerIsRightOnlyWhenFull() {
		QuizController controller = savedGame(3, 300);
		// F (proposition 0) sits wrongly in slot 1, while M, B and O are in their own slots.
		controller.insertLetter(0, 1);
		controller.insertLetter(2, 2);
		controller.insertLetter(3, 3);
		controller.insertLetter(4, 4);

		// Revealing F moves it from slot 1 to slot 0 and leaves slot 1 empty, so the answer is not
		// yet right; the reveal costs 60.
		assertFalse(controller.revealLetter());
		assertEquals("F_MBO", answer(controller));
		assertTrue(controller.isRevealedLetter(0));
		assertFalse(controller.isGoodAnswer());
		assertEquals(240, controller.getCredit());

		assertTrue(controller.revealLetter());
		assertEquals("FIMBO", answer(controller));
	}

	@Test
	public void revealOnAFullWrongAnswerKeepsTheRightLettersWhereTheyAre() {
		QuizController controller = savedGame(3, 300);
		// FIMB in slots 0 to 3 and decoy 5 in slot 4 make a full wrong answer.
		for (int i = 0; i < 4; i++) {
			controller.insertLetter(i, i);
		}
		controller.insertLetter(5, 4);
		assertTrue(controller.isFullAnswered());

		for (int i = 0; i < 5; i++) {
			// The answer is right once the wrong slot 4 has been revealed.
			boolean right = controller.revealLetter();
			assertEquals(controller.isRevealedLetter(4), right);
			for (int slot = 0; slot < 4; slot++) {
				assertEquals(Integer.valueOf(slot), controller.getPropositionIndexFromAnswerIndex(slot));
			}
		}
		// Five reveals at 60 each spend all 300 credits, and slot 4 ends on proposition 4, O.
		assertEquals("FIMBO", answer(controller));
		assertEquals(Integer.valueOf(4), controller.getPropositionIndexFromAnswerIndex(4));
		assertEquals(0, controller.getCredit());
	}

	@Test
	public void nextLevelToastsAtLevelFiveAndEveryTwentiethAndInterstitialsComeEveryThird() {
		QuizController controller = savedGame(4, 0);
		// Level 4 is not due an interstitial, while level 6 is.
		assertFalse(controller.isTimeForInterstitial());
		// Going from level 4 to level 5 toasts the Facebook invite and pays the usual 3 credits.
		controller.nextLevel();
		assertEquals(activity.getString(R.string.Facebook_Invit_and_win), ShadowToast.getTextOfLatestToast());
		assertEquals(3, controller.getCredit());

		controller = savedGame(19, 0);
		controller.nextLevel();
		// Going from level 19 to level 20 toasts the players' percentage.
		assertEquals("You have solved more logos than 68% of the players!", ShadowToast.getTextOfLatestToast());

		controller = savedGame(6, 0);
		assertTrue(controller.isTimeForInterstitial());
	}

	@Test
	public void aFailedQueryShowsTheErrorAndNeitherAdvancesOnTheOldLogoNorCrashesANewGame() {
		QuizController controller = savedGame(3, 50);
		// Renaming the score column makes the next quiz query fail.
		new QuizDataBase(activity).getWritableDatabase().execSQL("ALTER TABLE quizTable RENAME COLUMN score TO points");

		controller.nextLevel();
		assertEquals(activity.getString(R.string.Error_on_downloading_data), ShadowToast.getTextOfLatestToast());
		// The failed nextLevel leaves no logo and keeps the saved level and credit.
		assertNull(controller.getQuizName());
		assertEquals(3, preferences.getInt("LEVEL", 0));
		assertEquals(50, preferences.getInt("CREDIT", 0));

		// With preferences cleared, a new game runs into the same failing query, and its
		// controller is built with no name instead of throwing.
		preferences.edit().clear().commit();
		assertNull(new QuizController(activity, null).getQuizName());
	}
}
