/*
 * Collects the player's name after a game and records the final score. The OK button stores the
 * name in GameState and adds GameState.score to the Highscore table. It then opens the high score
 * screen and closes itself.
 */
package vn.calridor.game.bird;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class EnterName extends Activity implements View.OnClickListener{
	
	EditText playerName;
	Highscore highscore;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entername);
		View button = findViewById(R.id.b_ok);
		button.setOnClickListener(this);
		playerName = (EditText) findViewById(R.id.entry);
		highscore = new Highscore(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.b_ok:
			// An empty field falls back to a fixed default name, so the entry is not stored with a
			// blank name.
			if (playerName.getText().toString().length() == 0) {
				GameState.playerName = "AcmeGames.example";				
			} else {
				GameState.playerName = playerName.getText().toString();
			}
			highscore.addScore(GameState.playerName, GameState.score );
			startActivity(new Intent(getApplicationContext(), HighscoreActivity.class));
			finish();
			break;
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) { 

		case KeyEvent.KEYCODE_BACK:
			// back is consumed here
			
			break;

		default:
			return super.onKeyDown(keyCode, event);
		}
		// Returning true for back consumes it, so back does not close this screen; OK is the way
		// forward.
		return true;

	}
	
}
