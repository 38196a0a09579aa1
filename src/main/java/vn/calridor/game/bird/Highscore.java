package vn.calridor.game.bird;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The high score table: ten entries, best score first, kept in the "highscore" preferences. An
 * empty slot has an empty name and score 0.
 */
public class Highscore {
	private static final int SIZE = 10;
	private SharedPreferences preferences;

	public Highscore(Context context) {
		preferences = context.getSharedPreferences("highscore", Context.MODE_PRIVATE);
	}

	public String getName(int rank) {
		return preferences.getString("name" + rank, "");
	}

	public int getScore(int rank) {
		return preferences.getInt("score" + rank, 0);
	}

	/** True when the score beats the lowest score kept. */
	public boolean inHighscore(int score) {
		return score > getScore(SIZE - 1);
	}

	/**
	 * Puts the entry below the equal scores already there, moves the lower entries down and drops
	 * the last.
	 */
	public void addScore(String name, int score) {
		int rank = 0;
		while (rank < SIZE && getScore(rank) >= score) {
			rank++;
		}
		if (rank == SIZE) {
			return;
		}
		SharedPreferences.Editor editor = preferences.edit();
		for (int i = SIZE - 1; i > rank; i--) {
			editor.putString("name" + i, getName(i - 1));
			editor.putInt("score" + i, getScore(i - 1));
		}
		editor.putString("name" + rank, name);
		editor.putInt("score" + rank, score);
		editor.commit();
	}
}
