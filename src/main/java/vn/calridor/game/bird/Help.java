package vn.calridor.game.bird;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class Help extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Blocks main menu clicks while help is shown.
		MainActivity.isShow = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}
	/**
	 * Any touch closes help and re-enables the main menu.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		MainActivity.isShow = true;
		return super.onTouchEvent(event);
	}

	/**
	 * Handler for Button back.
	 * 
	 * @param keyCode
	 *            the key code down
	 * @param event
	 *            the key event
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes help, and the event still goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			MainActivity.isShow = true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
