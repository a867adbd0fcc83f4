package com.bradaro.logoquiz;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

/**
 * Writes a game saved on the logo fimbo, as the quiz saves one, with every slot empty, so that the
 * next quiz start loads it at any level.
 */
public final class SavedGame {

	/** fimbo's letters, then 7 decoys. */
	public static final String LETTERS = "FIMBOAXYZWQR";

	public static void fimbo(int level, int credit) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		SharedPreferences.Editor editor = preferences.edit().putInt("QUIZ_KEY_ID", 1).putString("QUIZ_KEY_NAME", "fimbo")
				.putInt("QUIZ_KEY_SCORE", 10).putInt("LEVEL", level).putInt("CREDIT", credit);
		for (int i = 0; i < 12; i++) {
			editor.putInt("PROPOSITION_KEY_" + i, LETTERS.charAt(i));
			editor.putInt("INDEX_ANSWER_TO_INDEX_PROPOSITION_KEY_" + i, -1);
			editor.putInt("INDEX_PROPOSITION_TO_INDEX_ANSWER_KEY_" + i, -1);
		}
		editor.commit();
	}
}
