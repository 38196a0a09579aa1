/*
 * Runs the game activity under Robolectric in landscape, doing by hand what the device would: open
 * reports the surface as created to every callback, and frame runs one update and one draw on the
 * test thread against a fixed canvas. Tests reach the view's private bug list, fire list and
 * counters by reflection, place bugs with setxy, send taps at points computed from the view's
 * size, then check score, healthState, level and which activity starts next. Static flags in
 * GameView, GameState and MainActivity persist between tests; reset sets some of them, and
 * stopLoop halts the view's loop thread after each test.
 */
package vn.calridor.game.bird.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import vn.calridor.game.bird.EnterName;
import vn.calridor.game.bird.GameState;
import vn.calridor.game.bird.HighscoreActivity;
import vn.calridor.game.bird.MainActivity;
import vn.calridor.game.bird.MainGameStartActivity;
import vn.calridor.game.bird.R;
import vn.calridor.game.bird.SettingScreen;

/** The game as the menu opens it; the test plays the device's part of the surface. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class GameTest {
	/**
	 * Fixed-size canvas that every frame draws into; tap positions use the view's own width and
	 * height instead.
	 */
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(470, 320, Bitmap.Config.ARGB_8888));
	private ActivityController<MainGameStartActivity> controller;
	private Activity game;
	private GameView view;

	@Before
	public void reset() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The same menu flag that the menu tests set, here written through reflection.
		ReflectionHelpers.setStaticField(MainActivity.class, "isShow", true);
		GameState.isResume = false;
		GameState.isMuteEffect = false;
		GameState.isMuteTheme = false;
	}

	@After
	public void stopLoop() {
		// Clears the loop's running flag so its thread ends after its current frame or sleep
		// instead of running into the next test.
		if (view != null) {
			ReflectionHelpers.<GameLoopThread>getField(view, "gameLoopThread").setRunning(false);
		}
	}

	private void open(Intent intent) {
		controller = Robolectric.buildActivity(MainGameStartActivity.class, intent).setup();
		game = controller.get();
		// The GameView is the first child of the game_view container.
		view = (GameView) ((ViewGroup) game.findViewById(R.id.game_view)).getChildAt(0);
		// Robolectric creates no real surface, so every registered callback is told that one
		// exists, as it would be on a device.
		for (SurfaceHolder.Callback callback : callbacks()) {
			callback.surfaceCreated(view.getHolder());
		}
	}

	private Set<SurfaceHolder.Callback> callbacks() {
		return shadowOf(view).getFakeSurfaceHolder().getCallbacks();
	}

	/**
	 * One iteration of the loop thread's work, but on the test thread and with no canvas lock, so
	 * each call advances the game by exactly one step.
	 */
	private void frame() {
		view.update();
		view.onDraw(canvas);
	}

	private void tap(int x, int y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	private List<Sprite> bugs() {
		return ReflectionHelpers.getField(view, "bugs");
	}

	private int field(String name) {
		return ReflectionHelpers.<Integer>getField(view, name);
	}

	private static String started(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static AlertDialog answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	/**
	 * A bug moved to x = 0 counts as crossed on the next frame; each crossing adds one to
	 * healthState, and five in the same frame set gameOver.
	 */
	private void crossLeftEdge(int count) {
		for (int i = 0; i < count; i++) {
			bugs().get(i).setxy(0, 150);
		}
		frame();
	}

	@Test
	public void newGameAsksOverASavedGameAndStartsFresh() {
		// With no saved game, Start opens the game at once and finishes the menu.
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu.findViewById(R.id.start).performClick();
		assertEquals(MainGameStartActivity.class.getName(), started(menu));
		assertTrue(menu.isFinishing());

		// With this saved entry stored, Start asks before beginning a new game.
		menu.getSharedPreferences("Saved Game", 0).edit().putBoolean("isGameOver", true)
				.putInt("score", 5).putInt("healthState", 2).commit();
		menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu.findViewById(R.id.start).performClick();
		assertEquals(menu.getString(R.string.LS_CONFIRM_NEWGAME_MESSAGE),
				shadowOf(answer(DialogInterface.BUTTON_NEGATIVE)).getMessage());
		assertNull(started(menu));
		assertFalse(menu.isFinishing());
		menu.findViewById(R.id.start).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		// Opened after Yes, the game starts at score 0 and healthState 0, unpaused.
		open(intent);
		assertEquals(0, field("score"));
		assertEquals(0, field("healthState"));
		assertFalse(GameView.isGamePause);
	}

	@Test
	public void quitGameResumesPausedWhereItWas() {
		open(new Intent());
		frame();
		// Two crossings and nine kills leave score 9, healthState 2 and level 2; the 20 frames
		// then move the bugs away from where they were placed.
		crossLeftEdge(2);
		for (int i = 0; i < 9; i++) {
			bugs().get(i).setxy(100, 100);
			tap(105, 105);
		}
		for (int i = 0; i < 20; i++) {
			frame();
		}
		List<Sprite> before = bugs();
		// Position and speed of all ten bugs, to compare after the game is resumed.
		int[][] places = new int[10][];
		for (int i = 0; i < 10; i++) {
			Sprite bug = before.get(i);
			places[i] = new int[] {bug.getX(), bug.getY(), bug.getXSpeed(), bug.getYSpeed()};
		}
		// the device's order: the game pauses, the menu comes up, the game stops, its surface goes
		back(game);
		answer(DialogInterface.BUTTON_POSITIVE);
		Intent toMenu = shadowOf(game).getNextStartedActivity();
		controller.pause();
		MainActivity menu = Robolectric.buildActivity(MainActivity.class, toMenu).setup().get();
		controller.stop();
		for (SurfaceHolder.Callback callback : callbacks()) {
			callback.surfaceDestroyed(view.getHolder());
		}
		assertTrue(game.isFinishing());

		// Start now asks first, since a game was saved on the way out.
		menu.findViewById(R.id.start).performClick();
		assertEquals(menu.getString(R.string.LS_CONFIRM_NEWGAME_MESSAGE),
				shadowOf(answer(DialogInterface.BUTTON_NEGATIVE)).getMessage());
		menu.findViewById(R.id.resume).performClick();
		// Resume opens the game paused, with its counters and every bug's place and speed as they
		// were when it was left.
		open(shadowOf(menu).getNextStartedActivity());
		assertTrue(GameView.isGamePause);
		assertEquals(9, field("score"));
		assertEquals(2, field("healthState"));
		assertEquals(2, field("level"));
		for (int i = 0; i < 10; i++) {
			Sprite bug = bugs().get(i);
			assertEquals("bug " + i, places[i][0], bug.getX());
			assertEquals("bug " + i, places[i][1], bug.getY());
			assertEquals("bug " + i, places[i][2], bug.getXSpeed());
			assertEquals("bug " + i, places[i][3], bug.getYSpeed());
		}
		// the resumed game's Resume stands at the centre and plays on
		tap(view.getWidth() / 2 + 5, view.getHeight() / 2 + 5);
		assertFalse(GameView.isGamePause);
	}

	@Test
	public void tapsKillBugsForPointsCrossingCostsHealthAndNineRaiseTheLevel() {
		open(new Intent());
		frame();
		List<Sprite> bugs = bugs();
		int w = view.getWidth();
		int h = view.getHeight();
		// a new game's first tap, at the centre, kills the bug there
		bugs.get(0).setxy(w / 2 + 10, h / 2 + 5);
		tap(w / 2 + 20, h / 2 + 15);
		assertEquals(1, field("score"));
		// Eight more bugs, one at a time, are moved under the same point and tapped.
		for (int i = 1; i < 9; i++) {
			bugs.get(i).setxy(100, 100);
			tap(105, 105);
		}
		// the bugs killed before stay under the later taps and score nothing again
		assertEquals(9, field("score"));
		// Kills leave fire on screen and mark bug 0 dead; the next frame switches its image to the
		// death bitmap.
		assertFalse(ReflectionHelpers.<List<?>>getField(view, "fire").isEmpty());
		assertFalse(bugs.get(0).getLife());
		frame();
		assertSame(bugs.get(0).bmpDeath, bugs.get(0).bmp);
		// Nine kills raise the level to 2 and set every bug's x speed to -2 - (int)(1.5 * width /
		// 320); a view 320 wide would give -2 - 1 = -3.
		assertEquals(2, field("level"));
		int speed = -2 - (int) (1.5 * w / 320f);
		for (Sprite bug : bugs) {
			assertEquals(speed, bug.getXSpeed());
		}
		// Ten frames later the dead bug is alive again and placed at or past the right edge.
		for (int i = 0; i < 10; i++) {
			frame();
		}
		assertTrue(bugs.get(0).getLife());
		assertTrue(bugs.get(0).getX() >= view.getWidth());

		// This is the game's first crossing, so healthState goes from 0 to 1.
		bugs.get(9).setxy(0, 150);
		frame();
		assertEquals(1, field("healthState"));
		// a pause in the frame after the crossing costs nothing more
		tap(w / 10 * 9 + 5, h / 15 + 5);
		for (int i = 0; i < 30; i++) {
			frame();
		}
		assertEquals(1, field("healthState"));
		assertFalse(GameView.gameOver);
	}

	@Test
	public void pauseShowsResumeAndStoresEffectsAndMusic() {
		open(new Intent());
		frame();
		// The view's own music player, which a new game starts playing.
		MediaPlayer music = ReflectionHelpers.getField(view, "audioBackground");
		assertTrue(music.isPlaying());
		int w = view.getWidth();
		int h = view.getHeight();
		// half is half the width of the mute button image; the effect and music toggles sit either
		// side of the centre near the bottom edge, so taps land at w/2 - half and w/2 + half.
		int half = BitmapFactory.decodeResource(view.getResources(), R.drawable.sound_effect_off)
				.getWidth() / 2;
		// The pause button sits in the top right, near (w/10*9, h/15); while paused, a frame
		// leaves bug 9 where it was.
		tap(w / 10 * 9 + 5, h / 15 + 5);
		assertTrue(GameView.isGamePause);
		int x = bugs().get(9).getX();
		frame();
		assertEquals(x, bugs().get(9).getX());

		// The effect toggle sets GameState and the stored setting; the music toggle, pressed
		// twice, stops then restarts the player and stores each state, and a tap at the centre
		// resumes play.
		tap(w / 2 - half + 5, h - 20);
		assertTrue(GameState.isMuteEffect);
		assertTrue(SettingScreen.getMuteEffect(game));
		tap(w / 2 + half + 5, h - 20);
		assertFalse(music.isPlaying());
		assertTrue(SettingScreen.getMuteMusic(game));
		tap(w / 2 + half + 5, h - 20);
		assertTrue(music.isPlaying());
		assertFalse(SettingScreen.getMuteMusic(game));
		tap(w / 2 + 5, h / 2);
		assertFalse(GameView.isGamePause);
	}

	@Test
	public void backAsksBeforeQuittingToTheMenu() {
		open(new Intent());
		// Back pauses the game and asks; No unpauses and keeps the game, while Yes starts the menu
		// and finishes the game.
		back(game);
		assertTrue(GameView.isGamePause);
		assertEquals(game.getString(R.string.LS_CONFIRM_QUITGAME_MESSAGE),
				shadowOf(answer(DialogInterface.BUTTON_NEGATIVE)).getMessage());
		assertFalse(GameView.isGamePause);
		assertFalse(game.isFinishing());
		back(game);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(MainActivity.class.getName(), started(game));
		assertTrue(game.isFinishing());
	}

	@Test
	public void gameOverWithNoScoreShowsItsCountThenTheList() {
		open(new Intent());
		frame();
		// Five crossings end a game with score 0; 950 more frames start nothing, and the 951st
		// opens the high score list instead of the name screen.
		crossLeftEdge(5);
		assertTrue(GameView.gameOver);
		for (int i = 0; i < 950; i++) {
			frame();
		}
		assertNull(started(game));
		frame();
		assertEquals(HighscoreActivity.class.getName(), started(game));
		assertTrue(game.isFinishing());
	}

	@Test
	public void tapOrBackCutsGameOverShortAndAHighScoreAsksForAName() {
		open(new Intent());
		frame();
		// One kill gives score 1, which beats an empty table, so game over leads to the name
		// screen.
		bugs().get(9).setxy(100, 100);
		tap(105, 105);
		crossLeftEdge(5);
		// A tap during game over shortens the wait: 11 frames start nothing, the 12th opens
		// EnterName with the final score left in GameState.
		tap(10, 10);
		for (int i = 0; i < 11; i++) {
			frame();
		}
		assertNull(started(game));
		frame();
		assertEquals(EnterName.class.getName(), started(game));
		assertEquals(1, GameState.score);

		// A second game, this one with score 0: Back during game over raises no dialog, and the
		// list opens within four frames.
		open(new Intent());
		frame();
		crossLeftEdge(5);
		back(game);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		for (int i = 0; i < 4; i++) {
			frame();
		}
		assertEquals(HighscoreActivity.class.getName(), started(game));
	}

	@Test
	public void bugsBounceBetweenTheirBoundsAndFireFades() {
		open(new Intent());
		frame();
		Sprite bug = bugs().get(0);
		// A bug at the bottom (y = height minus its image height) moving down turns up on the next
		// frame, and one at a quarter of the height moving up turns down again.
		bug.setxy(200, view.getHeight() - bug.bmp.getHeight());
		bug.setySpeed(5);
		frame();
		assertEquals(-5, bug.getYSpeed());
		bug.setxy(200, view.getHeight() / 4);
		frame();
		assertEquals(5, bug.getYSpeed());

		// A tap at (300, 20) adds one fire entry, which is gone three frames later.
		tap(300, 20);
		List<?> fire = ReflectionHelpers.getField(view, "fire");
		assertEquals(1, fire.size());
		for (int i = 0; i < 3; i++) {
			frame();
		}
		assertTrue(fire.isEmpty());
	}
}
