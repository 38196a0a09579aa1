/*
 * Drives the screens around the game through Robolectric, opening each activity with the intent
 * the previous one started and checking where a click, key or dialog answer leads. The helpers
 * wrap the repeated steps: open builds an activity and runs it to its visible state, started pops
 * the class name of the next activity started, and answer presses a button on the latest alert
 * dialog and then drains the main looper. Static fields in MainActivity and GameState outlive a
 * single test, so reset sets them before each one. The high score table is also checked on its
 * own, through its insertion and threshold rules.
 */
package vn.calridor.game.bird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The screens around the game, reached as the app reaches them. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * The application context that the activities share, so preferences written or read here are
	 * the same ones the screens use.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void reset() {
		// Gives every media source a 1000 ms duration and no preparation delay, so the menu music
		// can be prepared and played by the shadow player.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// These static fields keep their values between tests, so each test starts with isShow
		// set, no menu music player and no pending resume.
		MainActivity.isShow = true;
		MainActivity.audioMainGame = null;
		GameState.isResume = false;
	}

	/**
	 * setup runs create, start, post-create, resume and visible in that order, so the returned
	 * activity is ready for clicks and keys.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static MainActivity menu() {
		return open(MainActivity.class, null);
	}

	/**
	 * Taking the next started intent removes it, so each start is seen only once; null means
	 * nothing was started since the last call.
	 */
	private static String started(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * A single down event at (160, 300), used on the screens that close or move on when touched.
	 */
	private static void touch(Activity activity) {
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 300, 0));
	}

	/**
	 * Idling the main looper runs the work that the button's handler posted, such as starting an
	 * activity, before the caller checks the result; the dialog is returned so its message can
	 * still be read.
	 */
	private static AlertDialog answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void splashOpensTheMenuInTheStoredLanguageWithItsMusic() throws Exception {
		// Stores language 1 before the splash runs, so the menu it leads to should show its resume
		// label in that language.
		context.getSharedPreferences("lastgame", 0).edit().putInt("mlanguageID", 1).commit();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(Splash.class.getName(), launch.getComponent().getClassName());
		// Only create is run here, so the splash image's animation can be checked before start and
		// resume.
		ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class, launch).create();
		assertTrue(controller.get().findViewById(R.id.splash).getAnimation() != null);
		Splash splash = controller.start().resume().visible().get();
		touch(splash);
		Intent next = null;
		// The splash starts the menu from its own thread, so the test polls every 50 ms for up to
		// 2 s after the touch.
		for (int i = 0; i < 40 && next == null; i++) {
			Thread.sleep(50);
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		MainActivity menu = open(MainActivity.class, next);
		assertEquals("Chơi tiếp", text(menu, R.id.resume));
		// Opened from the splash, the menu has created its music player and left it playing on a
		// loop.
		assertTrue(MainActivity.audioMainGame.isPlaying());
		assertTrue(MainActivity.audioMainGame.isLooping());
		// untouched, the splash waits its five seconds
		splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
		String name = null;
		// 160 polls of 50 ms give the untouched splash up to 8 s to move on by itself.
		for (int i = 0; i < 160 && name == null; i++) {
			Thread.sleep(50);
			name = started(splash);
		}
		assertEquals(MainActivity.class.getName(), name);
	}

	@Test
	public void resumeWithNoSavedGameAsksFirst() {
		MainActivity menu = menu();
		// With no saved game, Resume asks for confirmation; No leaves the menu with nothing
		// started, and a second try answered Yes starts the game.
		click(menu, R.id.resume);
		assertEquals(menu.getString(R.string.LS_CONFIRM_RESUME_MESSAGE),
				shadowOf(answer(DialogInterface.BUTTON_NEGATIVE)).getMessage());
		assertNull(started(menu));
		click(menu, R.id.resume);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(MainGameStartActivity.class.getName(), started(menu));
	}

	@Test
	public void enterNameStoresTheTypedOrDefaultNameAndOpensTheList() {
		// GameState.score is the score that the name screen files under the entered name.
		GameState.score = 7;
		EnterName enter = open(EnterName.class, null);
		// Back on the name screen does not finish it.
		back(enter);
		assertFalse(enter.isFinishing());
		((EditText) enter.findViewById(R.id.entry)).setText("Lan");
		click(enter, R.id.b_ok);
		assertEquals(HighscoreActivity.class.getName(), started(enter));
		assertTrue(enter.isFinishing());
		GameState.score = 9;
		enter = open(EnterName.class, null);
		// Confirming with the new screen's field left as it is files score 9 under the default
		// name.
		click(enter, R.id.b_ok);
		// 9 outranks 7, so the later entry takes rank 0 and moves Lan to rank 1.
		Highscore table = new Highscore(context);
		assertEquals("AcmeGames.example", table.getName(0));
		assertEquals(9, table.getScore(0));
		assertEquals("Lan", table.getName(1));
		assertEquals(7, table.getScore(1));
	}

	@Test
	public void highscoreListShowsTheBestFiveAndLeadsToTheMenu() {
		Highscore table = new Highscore(context);
		// Scores 1 to 6 fill ranks 0 to 5, best first with p6 on top; the list numbers ranks 0 to
		// 4 from 1, so its fifth line holds p2 with 2 and p1 is not shown.
		for (int i = 1; i <= 6; i++) {
			table.addScore("p" + i, i);
		}
		HighscoreActivity list = open(HighscoreActivity.class, null);
		assertEquals("1. p6", text(list, R.id.name1));
		assertEquals("6", text(list, R.id.score1));
		assertEquals("5. p2", text(list, R.id.name5));
		assertEquals("2", text(list, R.id.score5));
		// Both the Menu button and Back lead to the main menu.
		click(list, R.id.b_Menu);
		assertEquals(MainActivity.class.getName(), started(list));
		assertTrue(list.isFinishing());
		list = open(HighscoreActivity.class, null);
		back(list);
		assertEquals(MainActivity.class.getName(), started(list));
	}

	@Test
	public void highscoreTableRanksEntries() {
		Highscore table = new Highscore(context);
		// Every slot of an empty table holds 0, and inHighscore needs a strictly higher score, so
		// 0 does not qualify.
		assertFalse(table.inHighscore(0));
		for (int i = 1; i <= 10; i++) {
			table.addScore("p" + i, i * 10);
		}
		// With 100 down to 10 stored, the scan passes 100 to 60 and stops at rank 5 (50 < 55); 50
		// moves to rank 6, everything below shifts down one and 10 drops off, leaving 20 last.
		table.addScore("middle", 55);
		assertEquals("middle", table.getName(5));
		assertEquals(50, table.getScore(6));
		assertEquals(20, table.getScore(9));
		// 20 only ties the lowest score kept, so it is not enough; 21 beats it.
		assertFalse(table.inHighscore(20));
		assertTrue(table.inHighscore(21));
		// Because the scan uses >=, 90 passes both 100 and the equal 90, so the tie lands at rank
		// 2 below p9, and 20 drops off, leaving 30 last.
		table.addScore("tie", 90);
		assertEquals("p9", table.getName(1));
		assertEquals("tie", table.getName(2));
		assertEquals(30, table.getScore(9));
	}

	@Test
	public void settingsStoreTheMutesAndEachLanguage() {
		// Opening settings finishes the menu, which is then destroyed before settings opens, the
		// same order a device follows.
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity menu = first.get();
		click(menu, R.id.setting);
		assertTrue(menu.isFinishing());
		first.pause().stop().destroy();
		SettingScreen settings = open(SettingScreen.class, shadowOf(menu).getNextStartedActivity());
		ListView list = settings.getListView();
		// Items 0 and 1 flip the effect and music mutes: the first pair sets both, the second
		// clears them in GameState and in the lastgame preferences, and the third sets them again
		// for the end of the test.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 0);
		assertTrue(SettingScreen.getMuteEffect(context));
		assertTrue(SettingScreen.getMuteMusic(context));
		SharedPreferences last = context.getSharedPreferences("lastgame", 0);
		assertTrue(last.getBoolean("isMuteEffect", false));
		assertTrue(last.getBoolean("isMuteMusic", false));
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 0);
		assertFalse(GameState.isMuteEffect);
		assertFalse(GameState.isMuteTheme);
		assertFalse(last.getBoolean("isMuteEffect", true));
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 0);
		String[] titles = {"Mute effects", "Mute effects", "Tắt hiệu ứng"};
		int[] ids = {2, 0, 1};
		// Item 2 opens the language list; choosing entries 1, 2 and 0 in turn stores ids 2, 0 and
		// 1, so the list order is not the id order. Each choice finishes the settings screen and
		// starts a new one, whose effect title is then in the chosen language.
		for (int i = 0; i < 3; i++) {
			settings.getListView().performItemClick(null, 2, 0);
			shadowOf(Looper.getMainLooper()).idle();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem((i + 1) % 3);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(ids[i], context.getSharedPreferences("lastgame", 0).getInt("mlanguageID", -1));
			assertTrue(settings.isFinishing());
			settings = open(SettingScreen.class, shadowOf(settings).getNextStartedActivity());
			assertEquals(titles[i], settings.findPreference("sound_effect").getTitle());
		}
		// Back from settings leads to the menu, which shows language 1's label and keeps its music
		// stopped because the last toggle left music muted.
		back(settings);
		menu = open(MainActivity.class, shadowOf(settings).getNextStartedActivity());
		assertEquals("Chơi tiếp", text(menu, R.id.resume));
		assertTrue(GameState.isMuteTheme);
		assertFalse(MainActivity.audioMainGame.isPlaying());
	}

	@Test
	public void aboutDialogShowsItsTextAndOpensTheStore() {
		MainActivity menu = menu();
		click(menu, R.id.about);
		// The neutral button of the About dialog starts an ACTION_VIEW intent on DOWNLOAD_URI; the
		// negative button just closes the dialog.
		AlertDialog dialog = answer(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(menu.getString(R.string.message_title), shadowOf(dialog).getTitle());
		assertEquals(menu.getString(R.string.message_about), shadowOf(dialog).getMessage());
		Intent store = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse(MainActivity.DOWNLOAD_URI), store.getData());
		click(menu, R.id.about);
		assertFalse(answer(DialogInterface.BUTTON_NEGATIVE).isShowing());
	}

	@Test
	public void exitAndBackAskBeforeClosingTheMenu() {
		MainActivity menu = menu();
		click(menu, R.id.exit);
		assertEquals(menu.getString(R.string.LS_CONFIRM_EXIT_MESSAGE),
				shadowOf(answer(DialogInterface.BUTTON_NEGATIVE)).getMessage());
		assertFalse(menu.isFinishing());
		// Back raises another dialog; while it is open, Highscore starts nothing, and once it is
		// answered No the same click opens the list.
		back(menu);
		click(menu, R.id.highscore);
		assertNull(started(menu));
		answer(DialogInterface.BUTTON_NEGATIVE);
		click(menu, R.id.highscore);
		assertEquals(HighscoreActivity.class.getName(), started(menu));

		// A new menu is used for Exit answered Yes, which finishes it.
		menu = menu();
		click(menu, R.id.exit);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void helpAndAboutScreensHoldTheMenuUntilClosed() {
		MainActivity menu = menu();
		// While Help or About is open over the menu, Start does nothing; a touch closes Help, Back
		// closes About, and only then does Start open the game.
		Help help = open(Help.class, new Intent(context, Help.class));
		click(menu, R.id.start);
		assertNull(started(menu));
		touch(help);
		assertTrue(help.isFinishing());
		About about = open(About.class, new Intent(context, About.class));
		assertEquals(context.getString(R.string.tittle_more_game_button), text(about, R.id.more_game));
		click(menu, R.id.start);
		assertNull(started(menu));
		back(about);
		assertTrue(about.isFinishing());
		click(menu, R.id.start);
		assertEquals(MainGameStartActivity.class.getName(), started(menu));
	}
}
