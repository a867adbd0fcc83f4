package com.bradaro.logoquiz.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bradaro.logoquiz.model.Quiz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuizDataBaseTest {

	private final QuizDataBase database = new QuizDataBase(RuntimeEnvironment.getApplication());

	@Test
	public void fillsItsTableFromLevelsJsonAndPicksTheTierOfTheLevel() {
		Quiz first = database.getNextQuiz(1);
		assertEquals("fimbo", first.getName());
		assertEquals(1, first.getId());
		assertEquals(10, first.getScore());
		// Every 5th level from 10 on takes the hardest logo below 100.
		assertEquals("yuz", database.getNextQuiz(10).getName());
		// Every 14th level from 28 on takes the hardest logo of all.
		assertEquals("grelbanoquit", database.getNextQuiz(28).getName());
		assertEquals(300, database.getMaxScore());
		assertEquals(10, database.getMinScore());
	}

	@Test
	public void aSolvedLogoNeverComesBackAndTheTiersFallBackToTheEasiestLeft() {
		// The 26 logos below 100 come easiest first.
		int last = 0;
		for (int i = 0; i < 26; i++) {
			Quiz quiz = database.getNextQuiz(2);
			assertTrue(quiz.getName(), quiz.getScore() > last && quiz.getScore() < 100);
			last = quiz.getScore();
			database.validateQuiz(quiz);
		}
		// Nothing below 100 is left: both lower tiers fall back to the lowest score left.
		assertEquals("merbix", database.getNextQuiz(2).getName());
		assertEquals("merbix", database.getNextQuiz(10).getName());
		for (int i = 0; i < 4; i++) {
			database.validateQuiz(database.getNextQuiz(28));
		}
		assertNull(database.getNextQuiz(3));
	}
}
