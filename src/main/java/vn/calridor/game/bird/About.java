/*
 * Shows the about screen as an overlay on the main menu. Creation clears MainActivity.isShow so
 * the menu ignores clicks. Either the back key or any touch finishes this screen and sets the flag
 * back to true.
 */
package vn.calridor.game.bird;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

public class About extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Cleared before the layout is built, so menu clicks are blocked from the start.
		MainActivity.isShow = false;
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.about);
		View button = findViewById(R.id.more_game);
		button.setOnClickListener(this);
		button = findViewById(R.id.support);
		button.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			MainActivity.isShow = true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_game:
			break;
		case R.id.support:
			break;
		default:
			break;
		}
	}

	/**
	 * Any touch anywhere closes the screen, not only a tap on one of its buttons.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		MainActivity.isShow = true;
		return super.onTouchEvent(event);
	}
}
