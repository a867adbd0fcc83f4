package com.bradaro.logoquiz.model;

/**
 * One logo of the quiz: its row id, the name to spell and the score that sets its tier.
 */
public class Quiz {

	private int id;
	private String name;
	private int score;

	public Quiz(int id, String name, int score) {
		super();
		this.id = id;
		this.name = name;
		this.score = score;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getScore() {
		return score;
	}

}
