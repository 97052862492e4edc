package com.dalrivik.tygerjoyspell.mode;

/**
 * One ranking row. duration is the challenge time, score the game score.
 */
public class Bangdan {
	private long user_id;
	private String user_name;
	private int rank;
	private int duration;
	private int spell_word_count;
	private int score;

	public long getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public int getRank() {
		return rank;
	}

	public int getDuration() {
		return duration;
	}

	public int getSpell_word_count() {
		return spell_word_count;
	}

	public int getScore() {
		return score;
	}

}
