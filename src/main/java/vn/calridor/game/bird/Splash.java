/*
 * Splash screen that plays an animation on its layout while a background thread waits up to
 * splashTime milliseconds in 500 ms steps. A touch ends the wait early. The thread then closes the
 * splash and opens MainActivity.
 */
package vn.calridor.game.bird;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class Splash extends Activity {

	protected boolean active = true;
	/**
	 * Total wait in milliseconds, counted in 500 ms steps.
	 */
	protected int splashTime = 5000;
	private boolean act = true;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.splash);

		LinearLayout mlayout = (LinearLayout) findViewById(R.id.splash);
		Animation slide = AnimationUtils.loadAnimation(this,
				R.anim.animation);
		mlayout.startAnimation(slide);
		Thread splashThread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					// waited grows only while active; after a touch at about 1200 ms, the sleep
					// ending near 1500 ms adds nothing and the loop exits.
					while (active && (waited < splashTime)) {
						sleep(500);
						if (active) {
							waited += 500;
						}
					}
				} catch (InterruptedException e) {
					// do nothing
				} finally {
					// act ensures MainActivity is started at most once from this block.
					if (act == true) {
						finish();
						Intent i = new Intent(Splash.this, MainActivity.class);
						startActivity(i);
						act = false;
					}
				}
			}
		};
		splashThread.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the press-down action ends the wait; the event is always consumed.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			active = false;
		}
		return true;
	}
}
