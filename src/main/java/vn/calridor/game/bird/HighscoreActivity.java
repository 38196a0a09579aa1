/*
 * Shows the saved high score table and leads back to the main menu. A Highscore object built from
 * the application context supplies names and scores by zero-based rank. The layout's first five
 * rows are filled at creation, and each name is prefixed with its rank number. The Menu button and
 * the back key both start MainActivity and then finish, so the menu is created anew rather than
 * returned to.
 */
package vn.calridor.game.bird;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * The class show the screen high score.
 */
public class HighscoreActivity extends Activity implements View.OnClickListener {
	Highscore highscore;
	TextView name1;
	TextView name2;
	TextView name3;
	TextView name4;
	TextView name5;
	TextView name6;
	TextView name7;
	TextView name8;
	TextView name9;
	TextView name10;
	TextView score1;
	TextView score2;
	TextView score3;
	TextView score4;
	TextView score5;
	TextView score6;
	TextView score7;
	TextView score8;
	TextView score9;
	TextView score10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Title removal has to be requested before setContentView, which is why the window is
		// configured first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.highscore);
		
		View Menu = findViewById(R.id.b_Menu);
		Menu.setOnClickListener(this);

		highscore = new Highscore(getApplicationContext());
		
		name1 = (TextView) findViewById(R.id.name1);
		// Index 0 is the top rank, shown as "1."; each row label is one greater than the index
		// passed to getName.
		name1.setText("1. " + highscore.getName(0));

		name2 = (TextView) findViewById(R.id.name2);
		name2.setText("2. " + highscore.getName(1));

		name3 = (TextView) findViewById(R.id.name3);
		name3.setText("3. " + highscore.getName(2));

		name4 = (TextView) findViewById(R.id.name4);
		name4.setText("4. " + highscore.getName(3));

		name5 = (TextView) findViewById(R.id.name5);
		name5.setText("5. " + highscore.getName(4));

		score1 = (TextView) findViewById(R.id.score1);
		// Concatenating with an empty string turns the int score into its decimal text for
		// setText.
		score1.setText("" + highscore.getScore(0));

		score2 = (TextView) findViewById(R.id.score2);
		score2.setText("" + highscore.getScore(1));

		score3 = (TextView) findViewById(R.id.score3);
		score3.setText("" + highscore.getScore(2));

		score4 = (TextView) findViewById(R.id.score4);
		score4.setText("" + highscore.getScore(3));

		score5 = (TextView) findViewById(R.id.score5);
		score5.setText("" + highscore.getScore(4));

	}

	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {

		case R.id.b_Menu:
			i = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(i);
			finish();
			break;
		}

	}

	/**
	 * Handler for Button back.
	 * 
	 * @param keyCode
	 *            the key code down
	 * @param event
	 *            the key event
	 * @return whether the key was handled
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The main menu finishes itself when it opens this screen, so back has to start it again
		// explicitly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(getApplicationContext(),
					MainActivity.class));

			finish();
			return true;
		}
		// The call key is consumed here, so it has no effect on this screen.
		if (keyCode == KeyEvent.KEYCODE_CALL) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Called when the activity is destroyed.
	 */
	protected void onDestroy() {
		super.onDestroy();
	}
}
