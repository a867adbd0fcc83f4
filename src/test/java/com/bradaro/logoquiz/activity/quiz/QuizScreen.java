package com.bradaro.logoquiz.activity.quiz;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bradaro.logoquiz.GameHost;
import com.bradaro.logoquiz.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Reads and taps the quiz screen as a player would.
 */
class QuizScreen {

	final ActivityController<QuizActivity> controller;
	final QuizActivity activity;

	QuizScreen() {
		controller = Robolectric.buildActivity(QuizActivity.class).setup();
		activity = controller.get();
		lettersAppear();
	}

	/** The letters of a level appear one after the other. */
	static void lettersAppear() {
		GameHost.elapse(2000);
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The cell of letter i of the 12. */
	View cell(int i) {
		TableRow row = (TableRow) ((TableLayout) activity.findViewById(R.id.main_table_layout)).getChildAt(i / 6);
		return row.getChildAt(i % 6);
	}

	String letters() {
		StringBuilder letters = new StringBuilder();
		for (int i = 0; i < 12; i++) {
			letters.append(((TextView) ((LinearLayout) cell(i)).getChildAt(0)).getText());
		}
		return letters.toString();
	}

	/** The letters of the visible slots, "_" for an empty one. */
	String answer() {
		StringBuilder answer = new StringBuilder();
		LinearLayout slots = (LinearLayout) activity.findViewById(R.id.layout_letter_answer);
		for (int i = 0; i < slots.getChildCount(); i++) {
			if (slots.getChildAt(i).getVisibility() == View.VISIBLE) {
				CharSequence letter = slot(i).getText();
				answer.append(letter.length() == 0 ? "_" : letter);
			}
		}
		return answer.toString();
	}

	TextView slot(int i) {
		LinearLayout slots = (LinearLayout) activity.findViewById(R.id.layout_letter_answer);
		return (TextView) slots.getChildAt(i).findViewById(R.id.answer_letter_letter);
	}

	/** Taps the first letter c that is still offered, and lets its move end. */
	void tap(char c) {
		for (int i = 0; i < 12; i++) {
			View cell = cell(i);
			if (cell.getAlpha() > 0 && cell.isClickable() && letters().charAt(i) == c) {
				cell.performClick();
				GameHost.elapse(1000);
				return;
			}
		}
		throw new AssertionError("no letter " + c + " in " + letters());
	}

	void spell(String word) {
		for (char c : word.toCharArray()) {
			tap(c);
		}
	}

	/** Spells the name, waits for the win pop-up's letters and taps its Next. */
	void win(String name) {
		spell(name);
		GameHost.elapse(3000);
		GameHost.shown(R.id.popup_win_next_image).performClick();
		lettersAppear();
	}
}
