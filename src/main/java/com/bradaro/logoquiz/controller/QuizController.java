/*
 * Runs one logo-guessing game: it loads the current quiz from the database and builds a 12-slot
 * pool of shuffled proposition letters, made of the logo's letters padded with random A–Z. Two
 * mirrored maps plus a result array track which pool slot fills which answer slot. Every player
 * move, hint purchase or bonus changes the in-memory state and then calls saveGame, which writes
 * the whole state to default shared preferences so that loadSavedGame in the constructor can
 * rebuild it. Credits come from each level, from Facebook, video and rating bonuses and from
 * purchases, and are spent on reveal and remove hints. A separate private preferences file tracks
 * one incentive app fetched by an asynchronous task, and installing it after clicking its download
 * button pays its credit value.
 */
package com.bradaro.logoquiz.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Session;
import com.bradaro.logoquiz.R;
import com.bradaro.logoquiz.activity.quiz.CreditChangeListener;
import com.bradaro.logoquiz.activity.quiz.OnFacebookDisplayDialog;
import com.bradaro.logoquiz.controller.home.HomeController;
import com.bradaro.logoquiz.database.QuizDataBase;
import com.bradaro.logoquiz.model.InAppItem;
import com.bradaro.logoquiz.model.Quiz;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Scanner;

/**
 * Implements CreditAppListener so InstallationPackageReceiver can call onBonusApp when the
 * incentive package appears; the constructor registers this instance and onResume registers it
 * again.
 */
public class QuizController implements CreditAppListener {

	/**
	 * Static caches set by getDownloadAppName and getDownloadAppLink on each read, so
	 * getIncentiveAppName returns the name last read from preferences, or null before any read.
	 */
	private static String appName;
	private static String appLink;

	/**
	 * Read from string resources in the constructor and exposed publicly for other classes.
	 */
	public final String ADCOLONY_APP_ID;
	public final String ADCOLONY_ZONE_ID;
	public final String CHARTBOOST_APP_ID;
	public final String CHARTBOOST_APP_SIGNATURE;
	/**
	 * Base URL that getUrlForIncentive extends with slash-separated segments.
	 */
	private final String DOWNLOAD_APP_URL;

	/**
	 * Keys of the separate private preferences file returned by getAppDownloadPreferences, kept
	 * apart from the game keys stored in default preferences.
	 */
	private static final String APP_DOWNLOAD_SHARED_PREFRENCES = "APP_DOWNLOAD_SHARED_PREFRENCES";
	private static final String DOWNLOAD_APP_NAME = "DOWNLOAD_APP_NAME";
	private static final String DOWNLOAD_APP_LINK = "DOWNLOAD_APP_LINK";
	private static final String DOWNLOAD_APP_OLD = "DOWNLOAD_APP_OLD";
	private static final String DOWNLOAD_APP_DATE = "DOWNLOAD_APP_DATE";
	private static final String DOWNLOAD_APP_CREDIT = "DOWNLOAD_APP_CREDIT";
	private static final String DOWNLOAD_APP_CLICK = "DOWNLOAD_APP_CLICK";

	public static final String CREDIT_KEY = "CREDIT";
	public static final String LEVEL_KEY = "LEVEL";
	public static final String NEXT_LEVEL_BILLING_KEY = "nextlevel";
	public static final int CREDIT_DEFAULT = 0;
	/**
	 * The two possible values of typeBonus, chosen at random when a fresh game starts; they pick
	 * which Facebook toast nextLevel shows at level 5.
	 */
	public static final int INVIT_FACEBOOK_BONUS = 0;
	public static final int SHARE_FACEBOOK_BONUS = 1;
	public static final int FACEBOOK_BONUS_CREDIT = 10;
	public static final int VIDEO_BONUS_CREDIT = 20;
	public static final int RATE_BONUS_CREDIT = 50;
	public static final int BILLING_RESPONSE_RESULT_OK = 0;

	public static final int BUY_KEY_CREDIT = 5682;
	public static final int BUY_KEY_LEVEL = 5683;

	/**
	 * analyseInvitedFriends requires the bundle size minus one to reach this, so a bundle needs at
	 * least 4 entries.
	 */
	private static final int FACEBOOK_LIMIT_FRIEND = 3;

	private static final String REMOVE_LETTERS_KEY = "REMOVE_LETTERS_KEY_";
	private static final String REVEAL_LETTER_KEY = "REVEAL_LETTER_KEY";
	private static final String FACEBOOK_BONUS_KEY = "FACEBOOK_BONUS";
	private static final String VIDEO_BONUS_KEY = "VIDEO_BONUS";
	private static final String RATE_BONUS_KEY = "RATE_BONUS";
	private static final String FACEBOOK_BONUS_FIRST_TIME = "FACEBOOK_BONUS_FIRST_TIME_KEY";
	private static final String TYPE_BONUS_KEY = "TYPE_BONUS";
	private static final String DO_NOT_RATE_BONUS_KEY = "DO_NOT_RATE_BONUS_KEY";
	private static final String NEXT_LEVEL = "NEXT_LEVEL_KEY";
	/**
	 * Prefixes that get a slot index appended, e.g. PROPOSITION_KEY_ plus 3 gives
	 * "PROPOSITION_KEY_3", one preference per slot.
	 */
	private static final String INDEX_ANSWER_TO_INDEX_PROPOSITION_KEY = "INDEX_ANSWER_TO_INDEX_PROPOSITION_KEY_";
	private static final String INDEX_PROPOSITION_TO_INDEX_ANSWER_KEY = "INDEX_PROPOSITION_TO_INDEX_ANSWER_KEY_";
	private static final String PROPOSITION_KEY = "PROPOSITION_KEY_";
	/**
	 * Prices of the reveal and remove hints; the credit is checked against them before anything is
	 * spent.
	 */
	private static final int COST_REVEAL = 60;
	private static final int COST_REMOVE = 90;
	private static final String QUIZ_KEY_NAME = "QUIZ_KEY_NAME";
	private static final String QUIZ_KEY_ID = "QUIZ_KEY_ID";
	private static final String QUIZ_KEY_SCORE = "QUIZ_KEY_SCORE";
	private static final String BUY_PROMO_CREDIT_KEY = "BUY_PROMO_CREDIT_KEY";
	private static final String BUY_CREDIT_KEY = "BUY_CREDIT_KEY";
	/**
	 * Product name that sortCreditList moves to the head of the purchase list.
	 */
	private static final String BUY_CREDIT_FIRST_NAME = "credits2000";
	/**
	 * result[i] is the letter the player placed in answer slot i, or null when that slot is empty;
	 * its length equals the quiz name length.
	 */
	private Character[] result;
	/**
	 * The 12 letters offered to the player; an index into this array is a proposition index.
	 */
	private char[] propositionLetter;
	private Quiz currentQuiz;
	private int level;
	private int credit;
	private boolean facebookBonus;
	private boolean videoBonus;
	private boolean ratedApplication;
	private boolean notRateApplication;
	/**
	 * The two maps are kept as inverses (answer index to proposition index and back); insertLetter
	 * and removeLetter always update both together, so either direction can be looked up.
	 */
	private HashMap<Integer, Integer> indexAnswerToIndexProposition;
	private HashMap<Integer, Integer> indexPropositionToIndexAnswer;
	/**
	 * revealLetter is indexed by answer slot and marks slots set by the reveal hint; removeLetters
	 * is indexed by proposition slot and marks letters taken away by the remove hint.
	 */
	private boolean[] revealLetter;
	private boolean[] removeLetters;
	private final Context context;
	private int typeBonus;
	private SharedPreferences settings;
	private QuizDataBase database;
	private String generatedBillingKey;
	private CreditChangeListener creditChangeListener;
	/**
	 * Set to true by every saveGame; a caller can poll getAction and clear the flag with
	 * consumeAction.
	 */
	private boolean action = false;

	public boolean getAction() {
		return action;
	}

	public void consumeAction() {
		action = false;
	}

	/**
	 * Reads credit and level, opens the database, registers for install events and checks the
	 * incentive app, then restores a saved game or starts a fresh one. When the database yields no
	 * quiz, the fresh-game branch returns early and leaves result and both maps null. If the
	 * restored or new quiz already holds a correct answer, the level advances at once.
	 */
	public QuizController(Activity activity, CreditChangeListener creditChangeListener) {
		ADCOLONY_APP_ID = activity.getString(R.string.app_addcolony_id);
		ADCOLONY_ZONE_ID = activity.getString(R.string.app_addcolony_zone_id);
		CHARTBOOST_APP_ID = activity.getString(R.string.app_chartboost_id);
		CHARTBOOST_APP_SIGNATURE = activity.getString(R.string.app_chartboost_app_signature);
		DOWNLOAD_APP_URL = activity.getString(R.string.app_incentive_url);

		this.creditChangeListener = creditChangeListener;
		context = activity.getApplicationContext();
		settings = PreferenceManager.getDefaultSharedPreferences(activity);
		// Read before loadSavedGame so that a nextLevel call made during loading adds its 3
		// credits to the stored total.
		credit = settings.getInt(CREDIT_KEY, CREDIT_DEFAULT);
		level = settings.getInt(LEVEL_KEY, 1);
		database = new QuizDataBase(activity.getApplication());
		InstallationPackageReceiver.registerReceiver(this);
		checkDownloadApp();
		// loadSavedGame returns true whenever a saved quiz id exists, so a fresh game at level 1
		// starts only when no quiz has ever been saved.
		if (!loadSavedGame()) {
			level = 1;
			getQuiz();
			if (currentQuiz == null) {
				return;
			}
			int size = currentQuiz.getName().length();
			result = new Character[size];
			indexAnswerToIndexProposition = new HashMap<Integer, Integer>();
			indexPropositionToIndexAnswer = new HashMap<Integer, Integer>();
			revealLetter = new boolean[size];
			// 12 is the fixed pool size used by every loop over propositions and removed letters.
			removeLetters = new boolean[12];
			propositionLetter = new char[12];
			initPropositionLetter();
			Random rand = new Random();
			// nextInt(2) yields 0 or 1, matching INVIT_FACEBOOK_BONUS or SHARE_FACEBOOK_BONUS; it
			// is stored so later loads keep the same choice.
			typeBonus = rand.nextInt(2);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt(TYPE_BONUS_KEY, typeBonus);
			editor.commit();
			saveGame();
		}
		// Covers a saved game whose answer was already complete when the app closed.
		if (currentQuiz != null && isGoodAnswer()) {
			nextLevel();
		}

	}

	/**
	 * Get next quiz from database
	 */
	private void getQuiz() {
		// On SQLException there is no quiz, as at the end of the game, and the user sees a toast.
		try {
			currentQuiz = database.getNextQuiz(level);
		} catch (SQLException e) {
			currentQuiz = null;
			Toast.makeText(context, context.getString(R.string.Error_on_downloading_data), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Marks the current quiz validated in the database, adds 3 credits, clears the per-level
	 * Facebook and video flags and loads the quiz for the new level. Answer state is rebuilt and
	 * saved only when a new quiz exists; otherwise the previous arrays stay as they were and
	 * nothing is saved.
	 */
	public void nextLevel() {
		level++;
		facebookBonus = false;
		videoBonus = false;
		database.validateQuiz(currentQuiz);
		credit += 3;
		getQuiz();
		if (currentQuiz != null) {
			int size = currentQuiz.getName().length();
			result = new Character[size];
			revealLetter = new boolean[size];
			removeLetters = new boolean[12];
			indexAnswerToIndexProposition.clear();
			indexPropositionToIndexAnswer.clear();
			initPropositionLetter();
			saveGame();

			// The level-5 prompt appears only until FACEBOOK_BONUS_FIRST_TIME is set, which
			// saveGame does once a Facebook bonus has been earned.
			if (level == 5) {
				if (!settings.getBoolean(FACEBOOK_BONUS_FIRST_TIME, false)) {
					if (typeBonus == INVIT_FACEBOOK_BONUS) {
						Toast.makeText(context, R.string.Facebook_Invit_and_win, Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(context, R.string.Facebook_Share_and_win, Toast.LENGTH_LONG).show();
					}
				}
			}
			if (level % 20 == 0) {
				String text = context.getString(R.string.pourcent_progress);
				// Worked example: at level 20, 20 / 738f ≈ 0.0271, then (1 − 0.0271) × 70 ≈ 68.1,
				// cast to 68; the value shrinks as the level grows and is formatted into the
				// pourcent_progress string.
				int pourcentReached = (int) ((1 - (level / 738f)) * 70f);
				text = String.format(text, pourcentReached);
				Toast.makeText(context, text, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * The promo is offered from level 28 on, only while neither a regular credit pack nor the
	 * promo has been bought, and only with a network connection.
	 */
	public boolean specialCreditPromoAvailable() {
		return (level >= 28) && !settings.getBoolean(BUY_CREDIT_KEY, false) && !settings.getBoolean(BUY_PROMO_CREDIT_KEY, false)
				&& HomeController.haveNetworkConnection(context);
	}

	/**
	 * The call order matters: the quiz loads first because the reveal and result arrays are sized
	 * from its name, and propositions load before loadSavedMapsAndResult, which reads letters out
	 * of them. A pending level skip or quiz 364 named "hofmannan" moves straight to the next level
	 * instead of reading the bonus flags.
	 */
	private boolean loadSavedGame() {
		boolean loaded = false;
		if (settings.contains(QUIZ_KEY_ID)) {
			loadSavedQuiz();
			loadRevealLetter();
			loadRemoveLetter();
			loadSavedPropositionLetter();
			loadSavedMapsAndResult();
			if ((currentQuiz != null) && (currentQuiz.getId() == 364) && ("hofmannan".equalsIgnoreCase(currentQuiz.getName()))) {
				// A saved game on quiz 364 "hofmannan" is skipped to the next level
				SharedPreferences.Editor ed = settings.edit();
				// Clears NEXT_LEVEL so that a pending skip flag does not add a second level jump
				// on a later load.
				ed.putBoolean(NEXT_LEVEL, false);
				ed.commit();
				nextLevel();
				loaded = true;
			} else {
				// A level skip requested through nextLevelBonus is used here; loadNextGameBonus
				// clears the flag before nextLevel runs.
				if (loadNextGameBonus()) {
					nextLevel();
					loaded = true;
				} else {
					loadTypeBonus();
					loadBonusFacebook();
					loadBonusVideo();
					loadRatedApplication();
					loaded = true;
				}
			}
		}
		return loaded;
	}

	/**
	 * Reads and resets the flag in one step, so each requested skip is applied at most once.
	 */
	private boolean loadNextGameBonus() {
		boolean result = settings.getBoolean(NEXT_LEVEL, false);
		if (result) {
			SharedPreferences.Editor ed = settings.edit();
			ed.putBoolean(NEXT_LEVEL, false);
			ed.commit();
		}
		return result;
	}

	/**
	 * RATE_BONUS_KEY holds the app version code stored when rating; any stored value other than
	 * the default -1 counts as rated.
	 */
	private void loadRatedApplication() {
		notRateApplication = settings.getBoolean(DO_NOT_RATE_BONUS_KEY, false);
		int version = settings.getInt(RATE_BONUS_KEY, -1);
		if (version == -1) {
			ratedApplication = false;
		} else {
			ratedApplication = true;
		}
	}

	private void loadBonusVideo() {
		videoBonus = settings.getBoolean(VIDEO_BONUS_KEY, false);
	}

	private void loadBonusFacebook() {
		facebookBonus = settings.getBoolean(FACEBOOK_BONUS_KEY, false);
	}

	/**
	 * Rebuilds result by following each saved answer-to-proposition index into propositionLetter,
	 * with -1 marking an empty slot; the reverse map is read over all 12 proposition slots.
	 */
	private void loadSavedMapsAndResult() {
		int size = currentQuiz.getName().length();
		indexAnswerToIndexProposition = new HashMap<Integer, Integer>();
		indexPropositionToIndexAnswer = new HashMap<Integer, Integer>();
		result = new Character[size];
		for (int i = 0; i < size; i++) {
			int index = settings.getInt(INDEX_ANSWER_TO_INDEX_PROPOSITION_KEY + Integer.toString(i), -1);
			if (index != -1) {
				indexAnswerToIndexProposition.put(i, index);
				result[i] = propositionLetter[index];
			}
		}
		for (int i = 0; i < 12; i++) {
			int index = settings.getInt(INDEX_PROPOSITION_TO_INDEX_ANSWER_KEY + Integer.toString(i), -1);
			if (index != -1) {
				indexPropositionToIndexAnswer.put(i, index);
			}
		}
	}

	private void loadTypeBonus() {
		typeBonus = settings.getInt(TYPE_BONUS_KEY, 0);
	}

	private void loadSavedPropositionLetter() {
		propositionLetter = new char[12];
		for (int i = 0; i < 12; i++) {
			// Letters are stored as int character codes; a missing key yields char 0.
			char c = (char) settings.getInt(PROPOSITION_KEY + Integer.toString(i), 0);
			propositionLetter[i] = c;
		}
	}

	private void loadSavedCredit() {
		credit = settings.getInt(CREDIT_KEY, CREDIT_DEFAULT);
	}

	/**
	 * Missing preferences fall back to a null name and an id and score of -1.
	 */
	private void loadSavedQuiz() {
		String name = settings.getString(QUIZ_KEY_NAME, null);
		int id = settings.getInt(QUIZ_KEY_ID, -1);
		int score = settings.getInt(QUIZ_KEY_SCORE, -1);
		currentQuiz = new Quiz(id, name, score);
	}

	/**
	 * Reveal indexes are stored as a colon-joined string, e.g. "0:3" marks slots 0 and 3; pieces
	 * that fail to parse are skipped.
	 */
	private void loadRevealLetter() {
		int size = currentQuiz.getName().length();
		revealLetter = new boolean[size];
		String splittedIndex = settings.getString(REVEAL_LETTER_KEY, null);
		if ((splittedIndex != null) && !splittedIndex.isEmpty()) {
			String[] arrayString = splittedIndex.split(":");
			for (String index : arrayString) {
				try {
					int i = Integer.parseInt(index);
					revealLetter[i] = true;
				} catch (NumberFormatException e) {
				}
			}
		}
	}

	/**
	 * Same colon-joined format as the reveal list, but indexed by proposition slot, so the array
	 * always has 12 entries.
	 */
	private void loadRemoveLetter() {
		removeLetters = new boolean[12];
		String splittedIndex = settings.getString(REMOVE_LETTERS_KEY, null);
		if ((splittedIndex != null) && !splittedIndex.isEmpty()) {
			String[] arrayString = splittedIndex.split(":");
			for (String index : arrayString) {
				try {
					int i = Integer.parseInt(index);
					removeLetters[i] = true;
				} catch (NumberFormatException e) {
				}
			}
		}
	}

	/**
	 * Writes only the credit, for onBonusApp, which changes nothing else in the game state.
	 */
	private void saveCredit() {
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(CREDIT_KEY, credit);
		editor.commit();
	}

	/**
	 * Persists only the "do not rate" flag; the rated version itself is written by
	 * rateApplication.
	 */
	private void saveRate() {
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(DO_NOT_RATE_BONUS_KEY, notRateApplication);
		editor.commit();

	}

	/**
	 * Writes the full game state in one commit. Because it also clears NEXT_LEVEL, a skip
	 * requested with nextLevelBonus survives only until the next save.
	 */
	private void saveGame() {
		action = true;
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(NEXT_LEVEL, false);
		editor.putInt(LEVEL_KEY, level);
		editor.putInt(CREDIT_KEY, credit);
		editor.putInt(QUIZ_KEY_ID, currentQuiz.getId());
		editor.putString(QUIZ_KEY_NAME, currentQuiz.getName());
		editor.putInt(QUIZ_KEY_SCORE, currentQuiz.getScore());

		for (int i = 0; i < 12; i++) {
			editor.putInt(PROPOSITION_KEY + Integer.toString(i), propositionLetter[i]);
		}
		// Both map loops cover all 12 indexes and write -1 for absent entries, so indexes left
		// from a longer previous quiz are overwritten rather than reloaded.
		for (int i = 0; i < 12; i++) {
			Integer index = indexAnswerToIndexProposition.get(i);
			if (index == null) {
				editor.putInt(INDEX_ANSWER_TO_INDEX_PROPOSITION_KEY + Integer.toString(i), -1);
			} else {
				editor.putInt(INDEX_ANSWER_TO_INDEX_PROPOSITION_KEY + Integer.toString(i), index);
			}
		}
		for (int i = 0; i < 12; i++) {
			Integer index = indexPropositionToIndexAnswer.get(i);
			if (index == null) {
				editor.putInt(INDEX_PROPOSITION_TO_INDEX_ANSWER_KEY + Integer.toString(i), -1);
			} else {
				editor.putInt(INDEX_PROPOSITION_TO_INDEX_ANSWER_KEY + Integer.toString(i), index);
			}
		}

		// The key is removed first so an empty set leaves no entry; e.g. reveals at slots 1 and 4
		// build "1:4:" and the trailing colon is cut to "1:4".
		editor.remove(REVEAL_LETTER_KEY);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < revealLetter.length; i++) {
			if (revealLetter[i]) {
				sb.append(i).append(":");
			}
		}
		if (sb.length() != 0) {
			String result = sb.substring(0, sb.length() - 1);
			editor.putString(REVEAL_LETTER_KEY, result);
		}

		editor.remove(REMOVE_LETTERS_KEY);
		sb = new StringBuilder();
		for (int i = 0; i < 12; i++) {
			if (removeLetters[i]) {
				sb.append(i).append(":");
			}
		}
		if (sb.length() != 0) {
			String result = sb.substring(0, sb.length() - 1);
			editor.putString(REMOVE_LETTERS_KEY, result);
		}

		editor.putBoolean(VIDEO_BONUS_KEY, videoBonus);
		editor.putBoolean(FACEBOOK_BONUS_KEY, facebookBonus);

		// FACEBOOK_BONUS_FIRST_TIME is only ever set to true here, so the level-5 prompt stops for
		// good after the first Facebook bonus.
		if (facebookBonus) {
			editor.putBoolean(FACEBOOK_BONUS_FIRST_TIME, true);
		}

		editor.commit();
	}

	/**
	 * Fills the pool with the uppercased name's letters and pads with random A–Z up to 12, then
	 * shuffles. E.g. "NIKE" gives N, I, K, E plus 8 random letters; a name longer than 12
	 * contributes only its first 12 letters.
	 */
	private void initPropositionLetter() {
		String logoName = currentQuiz.getName();
		int size = logoName.length();
		ArrayList<Character> tmp = new ArrayList<Character>();
		Random random = new Random();
		String majLogo = logoName.toUpperCase();
		for (int i = 0; i < 12; i++) {
			if (i < size) {
				tmp.add(majLogo.charAt(i));
			} else {
				char c = (char) (random.nextInt(26) + 'A');
				tmp.add(c);
			}
		}
		Collections.shuffle(tmp);
		int i = 0;
		for (Character ch : tmp) {
			propositionLetter[i] = ch;
			i++;
		}
	}

	/**
	 * Only the answer index is range-checked; on success the letter is copied into result, both
	 * maps are updated and the game is saved. revealLetter empties an occupied slot with
	 * removeLetter before calling this, so the maps stay mirrored.
	 */
	public boolean insertLetter(int indexProposition, int indexAnswer) {
		boolean inserted;
		if ((indexAnswer < 0) || (indexAnswer >= currentQuiz.getName().length())) {
			inserted = false;
		} else {
			char letter = propositionLetter[indexProposition];
			result[indexAnswer] = letter;
			indexAnswerToIndexProposition.put(indexAnswer, indexProposition);
			indexPropositionToIndexAnswer.put(indexProposition, indexAnswer);
			saveGame();
			inserted = true;
		}
		return inserted;
	}

	/**
	 * Empties the slot and drops both map entries, and does nothing when the slot is already
	 * empty. Passing save as false lets callers batch several removals under one later saveGame.
	 */
	public void removeLetter(int answerTextViewIndex, boolean save) {
		Integer index = indexAnswerToIndexProposition.get(answerTextViewIndex);
		if (index != null) {
			result[answerTextViewIndex] = null;
			indexAnswerToIndexProposition.remove(answerTextViewIndex);
			indexPropositionToIndexAnswer.remove(index);
			if (save) {
				saveGame();
			}
		}
	}

	/**
	 * Returns the first empty answer slot, or the name length when every slot is filled, which
	 * isFullAnswered relies on.
	 */
	private int computeIndex() {
		for (int i = 0; i < result.length; i++) {
			if (result[i] == null) {
				return i;
			}
		}
		return result.length;
	}

	/**
	 * Spends COST_REMOVE to mark wrong proposition letters as removed and returns the answer slots
	 * that had to be emptied. It returns null when credit is short or when every extra letter is
	 * already gone. The first use removes half the extras (at least one) and a second use removes
	 * all the remaining ones.
	 */
	public List<Integer> bonusRemoveLetter() {
		if (credit >= COST_REMOVE) {
			String logoName = getQuizName();
			int size = logoName.length();
			int diff = 12 - size;
			int nbLetterAlreadyRemoved = 0;
			for (int i = 0; i < 12; i++) {
				if (removeLetters[i]) {
					nbLetterAlreadyRemoved++;
				}
			}
			// Example with a 5-letter name: diff is 7, the first call removes 3, the second
			// removes the other 4, and the third returns null before any credit is taken. With 12
			// letters diff is 0, so the hint returns null at once.
			int nbLetterToRemove = diff / 2;
			if (nbLetterToRemove == 0) {
				nbLetterToRemove = 1;
			}
			if (nbLetterAlreadyRemoved == diff) {
				return null;
			}
			credit -= COST_REMOVE;

			if (nbLetterAlreadyRemoved > 0) {
				nbLetterToRemove = diff - nbLetterAlreadyRemoved;
			}

			// Candidates are pool slots that are neither placed nor already removed; this local
			// list shadows the field, which is reached through this.
			ArrayList<Integer> removeLetters = new ArrayList<Integer>();
			for (int i = 0; i < 12; i++) {
				if (!indexPropositionToIndexAnswer.containsKey(i) && !this.removeLetters[i]) {
					removeLetters.add(i);
				}
			}
			// Each placed letter still found in the name is consumed from tmp and its pool slot is
			// marked good, so correctly placed letters are protected from removal.
			String tmp = logoName;
			LinkedHashSet<Integer> goodLetters = new LinkedHashSet<Integer>();
			int j = 0;
			for (Character c : result) {
				if ((c != null) && tmp.contains(c.toString())) {
					tmp = tmp.replaceFirst(c.toString(), "");
					goodLetters.add(indexAnswerToIndexProposition.get(j));
				}
				j++;
			}

			// Enleve les bonnes lettres présente dans removeLetters dans tmp.
			Iterator<Integer> it = removeLetters.iterator();
			while (it.hasNext()) {
				Integer index = it.next();
				Character c = propositionLetter[index];
				if (tmp.contains(c.toString())) {
					tmp = tmp.replaceFirst(c.toString(), "");
					it.remove();
					goodLetters.add(index);
				}
			}

			// If fewer good slots than name letters were found, the whole pool is rescanned
			// against the full name and first matches are added until each name letter has a slot.
			tmp = logoName;
			if (goodLetters.size() != size) {
				for (int i = 0; i < 12; i++) {
					Character c = propositionLetter[i];
					if (tmp.contains(c.toString())) {
						tmp = tmp.replaceFirst(c.toString(), "");
						if (!goodLetters.contains(i)) {
							goodLetters.add(i);
						}
					}
				}
			}

			// Placed pool slots that the name does not need; they are drawn at random when free
			// candidates are fewer than the letters to remove.
			ArrayList<Integer> usedLetterToRemove = new ArrayList<Integer>();
			for (int i = 0; i < 12; i++) {
				if (!goodLetters.contains(i) && indexPropositionToIndexAnswer.containsKey(i)) {
					usedLetterToRemove.add(i);
				}
			}
			int nbLetterToRemoveFromUsed = nbLetterToRemove - removeLetters.size();
			Random r = new Random();
			while (nbLetterToRemoveFromUsed > 0) {
				int sizeUsedLetterToRemove = usedLetterToRemove.size();
				int index = r.nextInt(sizeUsedLetterToRemove);
				Integer indexToRemove = usedLetterToRemove.remove(index);
				removeLetters.add(indexToRemove);
				nbLetterToRemoveFromUsed--;
			}

			List<Integer> indexToRemove = new ArrayList<Integer>();
			// The shuffle makes the choice among wrong letters random; a chosen slot that was
			// placed is emptied in the answer, and its answer index is returned so the UI can
			// clear it.
			Collections.shuffle(removeLetters);
			for (int i = 0; i < nbLetterToRemove; i++) {
				Integer index = removeLetters.get(i);
				Integer indexAnswer = indexPropositionToIndexAnswer.get(index);
				if (indexAnswer != null) {
					indexToRemove.add(indexAnswer);
					removeLetter(indexAnswer, false);
				}
				this.removeLetters[index] = true;
			}
			saveGame();
			return indexToRemove;
		} else {
			Toast.makeText(context, context.getString(R.string.Error_not_enough_credit), Toast.LENGTH_LONG).show();
		}
		return null;
	}

	/**
	 * Spends COST_REVEAL to put the correct letter into a random answer slot, preferring empty
	 * slots and then any slot not yet revealed. The letter comes from a free pool slot if one
	 * holds it, otherwise from an unrevealed answer slot that already has it. Returns whether the
	 * answer is now complete and correct; with too little credit it only shows a toast.
	 */
	public boolean revealLetter() {
		if (credit >= COST_REVEAL) {
			credit -= COST_REVEAL;
			String logoName = getQuizName();
			int size = logoName.length();

			// Trouve les index vides
			ArrayList<Integer> indexList = new ArrayList<Integer>();
			for (int i = 0; i < size; i++) {
				if (result[i] == null) {
					indexList.add(i);
				}
			}
			Random random = new Random();
			if (indexList.isEmpty()) {
				// Utilise les emplacement déjà rempli
				indexList.clear();
				for (int i = 0; i < size; i++) {
					if (!revealLetter[i]) {
						indexList.add(i);
					}
				}
			}
			// Every slot is already revealed, yet the credit was already deducted above.
			if (indexList.isEmpty()) {
				return isGoodAnswer();
			} else {
				int randomIndex = random.nextInt(indexList.size());
				int index = indexList.get(randomIndex);
				revealLetter[index] = true;
				// logoName comes uppercased from getQuizName, so it compares directly with the
				// uppercased pool letters.
				char reveal = logoName.charAt(index);

				int findIndex = -1;
				Character resultCharIndex = result[index];
				if ((resultCharIndex != null) && (reveal == result[index])) {
					// L'emplacement possède déjà la bonne valeur
					saveGame();
					return isGoodAnswer();
				}
				for (int i = 0; i < 12; i++) {
					if ((propositionLetter[i] == reveal) && !indexPropositionToIndexAnswer.containsKey(i) && !removeLetters[i]) {
						// Proposition possède la lettre et n'est pas encore
						// association
						findIndex = i;
						break;
					}
				}
				if (findIndex == -1) {
					// Fallback: take the letter from another answer slot that holds it but was not
					// revealed, which frees that pool slot; revealed slots are never emptied here.
					for (int i = 0; i < logoName.length(); i++) {
						Character c = result[i];
						if (c != null && c == reveal) {
							if (!revealLetter[i]) {
								findIndex = indexAnswerToIndexProposition.get(i);
								removeLetter(i, false);
								break;
							}
						}
					}
				}


				// With no source letter found, the slot stays marked revealed but keeps its
				// previous content.
				if (findIndex != -1) {
					if (resultCharIndex != null) {
						// L'emplacement était déjà rempli, il faut l'enlever
						// avant d'insérer la nouvelle lettre
						removeLetter(index, false);
					}
					insertLetter(findIndex, index);
					return isGoodAnswer();
				} else {
					return isGoodAnswer();
				}
			}
		} else {
			Toast.makeText(context, context.getString(R.string.Error_not_enough_credit), Toast.LENGTH_LONG).show();
		}

		return isGoodAnswer();
	}

	public String getQuizName() {
		// Uppercased so callers compare against the pool letters; null when no quiz was loaded.
		return currentQuiz == null ? null : currentQuiz.getName().toUpperCase();
	}

	public int getCredit() {
		// Re-reads the stored credit each call, so the in-memory value is replaced by whatever was
		// last committed.
		loadSavedCredit();
		return credit;
	}

	public int getLevel() {
		return level;
	}

	public Integer getPropositionIndexFromAnswerIndex(int index) {
		return indexAnswerToIndexProposition.get(index);
	}

	public char getPropositionLetter(int i) {
		return propositionLetter[i];
	}

	public boolean isRevealedLetter(int i) {
		return revealLetter[i];
	}

	public boolean isRemovedLetter(int i) {
		return removeLetters[i];
	}

	public boolean isPropositionLetterUsed(int index) {
		return indexPropositionToIndexAnswer.containsKey(index);
	}

	public Character getUserResult(int index) {
		return result[index];
	}

	public boolean isFullAnswered() {
		return computeIndex() == currentQuiz.getName().length();
	}

	/**
	 * Compares each slot with the uppercased name; any empty slot or mismatch makes the answer
	 * wrong.
	 */
	public boolean isGoodAnswer() {
		String majName = currentQuiz.getName().toUpperCase();
		int size = majName.length();
		boolean win = true;
		for (int i = 0; i < size; i++) {
			Character c = result[i];
			if ((c == null) || (c != majName.charAt(i))) {
				win = false;
				break;
			}
		}
		return win;
	}

	public int getIndexResult() {
		return computeIndex();
	}

	public void closeDatabase() {
		if (database != null) {
			try {
				database.close();
			} catch (SQLiteException e) {
			}
		}
	}

	/**
	 * Both arrays get 12 entries regardless of name length; loading a game or calling nextLevel
	 * sizes revealLetter from the name again.
	 */
	public void reset() {
		removeLetters = new boolean[12];
		revealLetter = new boolean[12];
	}

	public Drawable getLogoCompleteDrawable() {
		Drawable drawable = null;
		try {
			// The asset path is built from the raw quiz name; an IOException leaves the drawable
			// null, and the stream is only closed on success.
			InputStream stream = context.getAssets().open("logo/logo_" + (currentQuiz.getName()) + "_complete.png");
			drawable = Drawable.createFromStream(stream, null);
			stream.close();
		} catch (IOException e) {
		}
		return drawable;
	}

	public Drawable getLogoDrawable() {
		Drawable drawable = null;
		try {
			InputStream stream = context.getAssets().open("logo/logo_" + (currentQuiz.getName()) + ".png");
			drawable = Drawable.createFromStream(stream, null);
			stream.close();
		} catch (IOException e) {
		}
		return drawable;
	}

	/**
	 * Returns null once the Facebook bonus has been earned on this level, so no invite is sent.
	 */
	public Request invitFriendsOnFacebook(Session s, OnFacebookDisplayDialog displayDialog) {
		Request request = null;
		if (!this.facebookBonus) {
			FacebookRequest facebookRequest = new FacebookRequest(context);
			request = facebookRequest.invitFriends(s, displayDialog);
		}
		return request;
	}

	public boolean analyseInvitedFriends(Bundle values) {
		boolean analysed = false;
		// E.g. a bundle with 4 entries gives 4 − 1 = 3, which meets the limit and grants
		// FACEBOOK_BONUS_CREDIT.
		if ((values != null) && ((values.size() - 1) >= FACEBOOK_LIMIT_FRIEND)) {
			credit += FACEBOOK_BONUS_CREDIT;
			facebookBonus = true;
			saveGame();
			analysed = true;
		}
		return analysed;
	}

	public boolean analyseShareStatus(Bundle values) {
		boolean analysed = false;
		// Grants the bonus only when the result bundle carries a "post_id" key.
		if ((values != null) && values.containsKey("post_id")) {
			credit += FACEBOOK_BONUS_CREDIT;
			facebookBonus = true;
			saveGame();
			analysed = true;
		}
		return analysed;
	}

	/**
	 * Returns null once the Facebook bonus is earned; otherwise the feed parameters show the level
	 * and an image named after the quiz.
	 */
	public Bundle notifyFriendOnFacebook() {
		Bundle params = null;
		if (!facebookBonus) {
			params = new Bundle();
			params.putString("name", "Logo Quiz");
			params.putString("caption", context.getString(R.string.Level) + ": " + level);
			params.putString("description", context.getString(R.string.facebook_stuck_message));
			params.putString("picture", "http://assets.studio.example/logo/" + currentQuiz.getName() + ".png");
			params.putString("link", "http://studio.example/");
		}
		return params;
	}

	public int getTypeBonus() {
		return typeBonus;
	}

	public boolean isFacebookBonusAuthorized() {
		return !facebookBonus;
	}

	public boolean isVideoBonusAuthorized() {
		return !videoBonus;
	}

	/**
	 * Pays at most once per level, because nextLevel resets videoBonus.
	 */
	public void videoBonusFinished() {
		if (!videoBonus) {
			videoBonus = true;
			credit += VIDEO_BONUS_CREDIT;
			saveGame();
		}
	}

	public boolean isRatingAuthorized() {
		return !ratedApplication;
	}

	/**
	 * Calls doNotRateApplication first, so the rate dialog stops appearing either way. The bonus
	 * is paid only when not rated before and the version code can be read; that version is stored
	 * under RATE_BONUS_KEY to mark the rating.
	 */
	public void rateApplication() {
		loadRatedApplication();
		doNotRateApplication();
		if (!ratedApplication) {
			int actualVersion;
			try {
				PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				actualVersion = pInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				return;
			}
			credit += RATE_BONUS_CREDIT;

			SharedPreferences.Editor editor = settings.edit();
			editor.putInt(QuizController.RATE_BONUS_KEY, actualVersion);
			editor.commit();
			ratedApplication = true;
			saveGame();
		}
	}

	/**
	 * Only sets the flag; the skip happens the next time loadSavedGame runs, and any saveGame
	 * before then clears it.
	 */
	public void nextLevelBonus() {
		SharedPreferences.Editor ed = settings.edit();
		ed.putBoolean(NEXT_LEVEL, true);
		ed.commit();
	}

	public boolean isTimeForInterstitial() {
		// True on every third level, e.g. 3, 6, 9.
		return ((level != 0) && ((level % 3) == 0));
	}

	/**
	 * "creditspromo" adds 10000 and marks the promo used. Other names must appear in credit_array,
	 * and the number inside the name is added, e.g. "credits2000" adds 2000 and marks a regular
	 * purchase. Empty, null and unknown names change nothing.
	 */
	public void boughtCredit(String name) {
		if (name == null || name.isEmpty()) {
		} else if ("creditspromo".equals(name)) {
			credit += 10000;
			useCreditPromo();
			saveGame();
		} else {
			String[] credits = context.getResources().getStringArray(R.array.credit_array);
			boolean exist = false;
			for (String credit : credits) {
				if (credit.equals(name)) {
					exist = true;
				}
			}
			if (exist) {
				// The delimiter skips every non-digit run, so nextInt reads the first number
				// inside the product name.
				Scanner in = new Scanner(name).useDelimiter("[^0-9]+");
				int value = in.nextInt();
				credit += value;
				SharedPreferences.Editor ed = settings.edit();
				ed.putBoolean(BUY_CREDIT_KEY, true);
				ed.commit();
				saveGame();
			}
		}
	}

	/**
	 * Sorts products ascending by the number in their names, then moves credits2000 to the front.
	 * E.g. credits500, credits2000, credits5000 becomes credits2000, credits500, credits5000.
	 */
	public void sortCreditList(List<InAppItem> result) {
		if (result == null || result.isEmpty()) {
			return;
		}
		// Sort list
		Collections.sort(result, new Comparator<InAppItem>() {

			@Override
			public int compare(InAppItem j1, InAppItem j2) {
				Scanner sc = new Scanner(j1.getName()).useDelimiter("[^0-9]+");
				int valueA = sc.nextInt();
				int valueB = new Scanner(j2.getName()).useDelimiter("[^0-9]+").nextInt();
				return ((Integer) valueA).compareTo(valueB);
			}
		});
		int index = -1;
		int i = 0;
		for (InAppItem item : result) {
			if (BUY_CREDIT_FIRST_NAME.equals(item.getName())) {
				index = i;
				break;
			}
			i++;
		}
		if (index != -1) {
			InAppItem favorite = result.remove(index);
			result.add(0, favorite);
		}
	}

	/**
	 * 32 random bytes encode to a 44-character Base64 string; it is kept so isValidKey can match
	 * it against a purchase's developer payload.
	 */
	public String generateKey() {
		SecureRandom sr = new SecureRandom();
		byte[] tab = new byte[32];
		sr.nextBytes(tab);
		generatedBillingKey = Base64.encodeToString(tab, Base64.NO_WRAP);
		return generatedBillingKey;
	}

	public boolean isValidKey(String developerPayload) {
		// False until generateKey has been called at least once.
		return generatedBillingKey == null ? false : generatedBillingKey.equals(developerPayload);
	}

	public static String getIncentiveAppName() {
		return appName;
	}

	/**
	 * With no stored app, a new one is fetched. If the stored app is installed, the bonus is paid
	 * when its button was clicked; otherwise the entry is dropped and another is fetched. An
	 * uninstalled app is replaced once the receiver judges its stored date no longer valid.
	 */
	public void checkDownloadApp() {
		String app = getDownloadAppName();
		if (app == null) {
			getDownloadApp();
		} else {
			if (isAppInstalled(app)) {
				if (hasUserClickedOnDownloadButton()) {
					onBonusApp(app);
				} else {
					clearDownloadApp();
					getDownloadApp();
				}
			} else {
				// Application is not installed
				long date = getDownloadAppDate();
				if (!InstallationPackageReceiver.checkValidDate(date)) {
					clearDownloadApp();
					getDownloadApp();
				}

			}
		}
	}

	public boolean hasUserClickedOnDownloadButton() {
		return getAppDownloadPreferences().getBoolean(DOWNLOAD_APP_CLICK, false);
	}
	/**
	 * Static form reading the same flag from the same private file, for callers without a
	 * controller instance.
	 */
	public static boolean hasUserClickedOnDownloadButton(Context context){
		return context.getSharedPreferences(APP_DOWNLOAD_SHARED_PREFRENCES, Context.MODE_PRIVATE).getBoolean(DOWNLOAD_APP_CLICK, false);
	}

	public void userClickOnDownloadApp() {
		SharedPreferences settings = getAppDownloadPreferences();
		SharedPreferences.Editor ed = settings.edit();
		ed.putBoolean(DOWNLOAD_APP_CLICK, true);
		ed.commit();
	}

	public String getDownloadAppName() {
		String name = getAppDownloadPreferences().getString(DOWNLOAD_APP_NAME, null);
		appName = name;
		return name;
	}

	public String getDownloadAppLink() {
		String link = getAppDownloadPreferences().getString(DOWNLOAD_APP_LINK, null);
		appLink = link;
		return link;
	}

	public long getDownloadAppDate() {
		return getAppDownloadPreferences().getLong(DOWNLOAD_APP_DATE, -1);
	}

	/**
	 * A null name removes every key of the stored app; otherwise the name, credit and link are
	 * stored with the current time in milliseconds.
	 */
	public void putDownloadApp(String name, Integer credit, String link) {
		SharedPreferences settings = getAppDownloadPreferences();
		SharedPreferences.Editor ed = settings.edit();
		if (name == null) {
			ed.remove(DOWNLOAD_APP_NAME);
			ed.remove(DOWNLOAD_APP_DATE);
			ed.remove(DOWNLOAD_APP_CREDIT);
			ed.remove(DOWNLOAD_APP_CLICK);
			ed.remove(DOWNLOAD_APP_LINK);
			ed.commit();
		} else {
			ed.putString(DOWNLOAD_APP_NAME, name);
			ed.putLong(DOWNLOAD_APP_DATE, new Date().getTime());
			ed.putInt(DOWNLOAD_APP_CREDIT, credit);
			ed.putString(DOWNLOAD_APP_LINK, link);
			ed.commit();
		}
	}

	/**
	 * Runs the download asynchronously; on success, onFinish picks the first offered package that
	 * was neither paid for before nor installed, stores it and points the receiver at it. A null
	 * pick clears the stored app through putDownloadApp.
	 */
	private void getDownloadApp() {
		IncentiveDownloadTask task = new IncentiveDownloadTask() {

			@Override
			public void onFinish(boolean result) {
				if (result) {
					List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
					List<String> apps = getResult();
					HashSet<String> alreadyInstalledApps = loadAlreadyInstalledApps();
					String app = getPackageToInstall(apps, packages, alreadyInstalledApps);
					putDownloadApp(app, getValueForResult(app), getLinkForResult(app));
					InstallationPackageReceiver.setTarget(app);
				}
			}
		};
		task.execute(getUrlForIncentive());
	}

	/**
	 * DOWNLOAD_APP_OLD is a comma-separated list of packages already paid for; a single name
	 * without a comma is handled separately.
	 */
	private HashSet<String> loadAlreadyInstalledApps() {
		HashSet<String> apps = new LinkedHashSet<String>();
		String appString = getAppDownloadPreferences().getString(DOWNLOAD_APP_OLD, null);
		if (appString != null) {
			if (!appString.contains(",")) {
				apps.add(appString);
			} else {
				String[] names = appString.split(",");
				if (names.length != 0) {
					for (String name : names) {
						apps.add(name);
					}
				}
			}
		}
		return apps;
	}

	/**
	 * Appends with a comma, so the list grows by one entry with each paid app.
	 */
	private void addInstalledApps(String name) {
		SharedPreferences settings = getAppDownloadPreferences();
		String appString = settings.getString(DOWNLOAD_APP_OLD, null);
		SharedPreferences.Editor ed = settings.edit();
		if (appString == null) {
			ed.putString(DOWNLOAD_APP_OLD, name);
			ed.commit();
		} else {
			appString += "," + name;
			ed.putString(DOWNLOAD_APP_OLD, appString);
			ed.commit();
		}
	}

	private void clearDownloadApp() {
		SharedPreferences settings = getAppDownloadPreferences();
		SharedPreferences.Editor ed = settings.edit();
		ed.remove(DOWNLOAD_APP_NAME);
		ed.remove(DOWNLOAD_APP_DATE);
		ed.remove(DOWNLOAD_APP_CLICK);
		ed.remove(DOWNLOAD_APP_CREDIT);
		ed.remove(DOWNLOAD_APP_LINK);
		ed.commit();
		InstallationPackageReceiver.reset();
	}

	/**
	 * Drops choices already paid for, then drops any choice that matches an installed package,
	 * stopping early once none remain. The first remaining choice, in the server's order, is
	 * returned, or null.
	 */
	private String getPackageToInstall(List<String> choices, List<ApplicationInfo> packages, HashSet<String> alreadyInstalledApp) {
		String selected = null;
		ArrayList<String> apps = new ArrayList<String>();
		for (String choice : choices) {
			if (!alreadyInstalledApp.contains(choice)) {
				apps.add(choice);
			}
		}
		for (ApplicationInfo packageInfo : packages) {
			if (apps.isEmpty()) {
				return selected;
			} else {
				Iterator<String> iterator = apps.iterator();
				while (iterator.hasNext()) {
					if (packageInfo.packageName.equals(iterator.next())) {
						iterator.remove();
					}
				}
			}
		}
		if (!apps.isEmpty()) {
			selected = apps.get(0);
		}
		return selected;
	}

	public SharedPreferences getAppDownloadPreferences() {
		return context.getSharedPreferences(APP_DOWNLOAD_SHARED_PREFRENCES, Context.MODE_PRIVATE);
	}

	public int getDownloadAppCredit() {
		return getAppDownloadPreferences().getInt(DOWNLOAD_APP_CREDIT, CREDIT_DEFAULT);
	}

	/**
	 * Called by the receiver or by checkDownloadApp. Without a listener, finalize runs to
	 * unregister. With one, the stored credit is paid only when the click flag is set and the app
	 * is recorded as paid; the entry is then cleared and the next app fetched in every case.
	 */
	@Override
	public void onBonusApp(String name) {
		if (creditChangeListener == null) {
			try {
				finalize();
			} catch (Throwable e) {
			}
		} else {
			if (hasUserClickedOnDownloadButton()) {
				int bonus = getDownloadAppCredit();
				credit += bonus;
				saveCredit();
				if (creditChangeListener != null) {
					creditChangeListener.onCreditChangeWithIncentiveDownload();
				}
				addInstalledApps(name);
			}
			clearDownloadApp();
			getDownloadApp();
		}
	}

	private boolean isAppInstalled(String app) {
		// Linear scan over the installed applications, comparing package names exactly.
		List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo packageInfo : packages) {
			if (packageInfo.packageName.equals(app)) {
				return true;
			}
		}
		return false;
	}

	public void useCreditPromo() {
		SharedPreferences.Editor ed = settings.edit();
		ed.putBoolean(BUY_PROMO_CREDIT_KEY, true);
		ed.commit();

	}

	public int getCostForRevealLetter() {
		return COST_REVEAL;
	}

	public int getCostForRemoveLetter() {
		return COST_REMOVE;
	}

	/**
	 * A device with phone type NONE counts as a tablet, which makes getUrlForIncentive end with
	 * "2".
	 */
	public static boolean isTabletDevice(Context context) {
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int type = telephony.getPhoneType();
		return type == TelephonyManager.PHONE_TYPE_NONE;
	}

	public void doNotRateApplication() {
		notRateApplication = true;
		saveRate();
	}

	public boolean isTimeForRateDialog() {
		// True on every seventh level while online, unless the app was rated or the player
		// declined.
		return HomeController.haveNetworkConnection(context) && ((level % 7) == 0) && !ratedApplication && !notRateApplication;
	}
	
	/**
	 * Builds base/app id/country/language/device id/type, where type is 2 for a tablet and 1
	 * otherwise, e.g. base/id/FR/fr/deviceId/1.
	 */
	public String getUrlForIncentive(){
		StringBuilder sb = new StringBuilder();
		Resources resources = context.getResources(); 
		
		sb.append(DOWNLOAD_APP_URL).append("/");
		sb.append(resources.getString(R.string.app_id_quiz)).append("/");
		sb.append(HomeController.getCountry(context)).append("/");
		sb.append(HomeController.getLanguage(context)).append("/");
		
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String uuid = tManager.getDeviceId();
		
		sb.append(uuid).append("/");
		
		if(isTabletDevice(context)){
			sb.append("2");
		}else{
			sb.append("1");
		}
		
		return sb.toString();
	}

	/**
	 * Drops the listener and unregisters the receiver, the same as onDestroy.
	 */
	@Override
	protected void finalize() throws Throwable {
		creditChangeListener = null;
		InstallationPackageReceiver.unRegister();
	}

	public void onDestroy() {
		creditChangeListener = null;
		InstallationPackageReceiver.unRegister();
	}
	
	/**
	 * Reverses onDestroy by registering with the receiver again and attaching the new listener.
	 */
	public void onResume(CreditChangeListener creditChangeListener){
		InstallationPackageReceiver.registerReceiver(this);
		this.creditChangeListener = creditChangeListener;
	}

}
