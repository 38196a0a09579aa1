/*
 * Follows the app's launch chain without naming any activity: one helper opens whatever activity
 * an intent names, and another walks a view tree printing button labels. After the touch it waits
 * for the splash to start its next activity, then draws the menu's whole window into a bitmap,
 * which holds real pixels because graphics run in native mode.
 */
package vn.calridor.game.bird;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric as a device would: the manifest's launcher activity, a touch past
 * the splash, then the activity that the splash's own thread starts. Prints the menu's button
 * words and writes target/menu.png. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Activity splash = launch(context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName()));
		// A down event at (10, 10) is the touch that ends the splash's wait.
		splash.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Intent next;
		// Polls every 100 ms and has no limit, so the test waits for as long as the splash takes
		// to start something.
		while ((next = shadowOf(splash).getNextStartedActivity()) == null) {
			Thread.sleep(100);
		}
		Activity menu = launch(next);
		View decor = menu.getWindow().getDecorView();
		print(decor);
		// The bitmap takes the size that setup gave the decor view when it laid out the window.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so the file lands in target only when the
		// test runs from the project root.
		try (FileOutputStream out = new FileOutputStream("target/menu.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Menu screen written to target/menu.png");
	}

	@SuppressWarnings("unchecked")
	private static Activity launch(Intent intent) throws Exception {
		// The class comes from the intent's component name, so any activity the app starts can be
		// opened here by reflection.
		Class<? extends Activity> type = (Class<? extends Activity>) Class
				.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void print(View view) {
		// Depth-first walk in child order; Buttons print their text in brackets, groups are
		// searched, and any other view is skipped.
		if (view instanceof Button) {
			System.out.println("[" + ((Button) view).getText() + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
