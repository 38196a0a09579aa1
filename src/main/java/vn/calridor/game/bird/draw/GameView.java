/*
 * Runs a tap-the-bugs game on a SurfaceView: taps spawn fire effects and kill the bugs under the
 * finger, each kill raises the score, and set scores raise the level and the bugs' speed.
 * surfaceCreated loads shared static bitmaps, restores or resets score, health and level, builds
 * the buttons and ten bugs, then starts the game loop; surfaceDestroyed stops the loop and saves
 * everything to the "Saved Game" preferences. update moves bugs and fires unless paused. onDraw
 * renders the frame, adds up the health lost to bugs, and shows the game-over screen once five
 * lives are gone.
 */
package vn.calridor.game.bird.draw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

import vn.calridor.game.bird.EnterName;
import vn.calridor.game.bird.GameState;
import vn.calridor.game.bird.Highscore;
import vn.calridor.game.bird.HighscoreActivity;
import vn.calridor.game.bird.R;
import vn.calridor.game.bird.SettingScreen;

@SuppressWarnings("deprecation")
public class GameView extends SurfaceView {
	/**
	 * These are static, so decoded images outlive this view and are shared by later GameView
	 * instances; loadBitmap decodes only the ones still null.
	 */
	private static Bitmap bmpBug, bmpResume, bmpFire, background, bmpDeath;
	private static Bitmap bmpHealthUnit;
	private static Bitmap bmpSoundEffectOn, bmpSoundEffectOff, bmpSoundThemeOff,
			bmpSoundThemeOn, bmpGamePause;

	/**
	 * Static references that every creatButton call replaces.
	 */
	static Button gamePause, resume;
	private ButtonSound soundEffect, soundTheme;
	private GameLoopThread gameLoopThread = null;
	private SurfaceHolder holder;
	/**
	 * Public static flags: surfaceCreated clears gameOver and the constructor clears isGamePause,
	 * so each new game starts unpaused and not over.
	 */
	public static boolean gameOver = false;
	public static boolean isGamePause = false;
	Paint pText = null;
	Rect rectText = new Rect();
	/**
	 * Created during field initialization from the view's context. Each may be null, because
	 * MediaPlayer.create returns null on failure and surfaceDestroyed nulls them, hence the null
	 * check before every use.
	 */
	private MediaPlayer audioTouchHit = MediaPlayer.create(getContext(),
			R.raw.touch_hit);
	private MediaPlayer audioBackground = MediaPlayer.create(getContext(),
			R.raw.game);
	private MediaPlayer audioGameOver = MediaPlayer.create(getContext(),
			R.raw.gameover);
	/**
	 * The number of frames the game-over screen is drawn before the activity leaves;
	 * surfaceCreated resets it, and a tap during game over cuts it to 10.
	 */
	public static int timeGameOver = 950;
	/**
	 * Lives lost so far: the health row shows life minus this, and the game ends when it reaches
	 * life.
	 */
	private int healthState = 0;
	private final int life = 5;
	private int score = 0;
	private int level = 1;
	/**
	 * Ratios of the view size to a 320 by 240 base, so an 800 by 480 view gives scaleWidth 2.5 and
	 * scaleHeight 2.0.
	 */
	private float scaleWidth;
	private float scaleHeight;
	/**
	 * Set when a tap hits at least one bug, and read right after that to play the hit sound.
	 */
	private boolean isColliton;
	/**
	 * Stays true until the first game-over frame, so the game-over sound starts and the pause
	 * button moves away only once.
	 */
	private boolean isAudioGameOverRunning = true;
	private Highscore highscore;
	private SharedPreferences fileSaved;
	private List<Sprite> bugs = new ArrayList<Sprite>();
	private List<Fire> fire = new ArrayList<Fire>();

	public GameView(Context context, Activity act) {
		super(context);
		fileSaved = getContext().getSharedPreferences("Saved Game",
				Context.MODE_PRIVATE);
		// The mute flags are read here, before surfaceCreated starts the background music with
		// them.
		GameState.isMuteEffect = SettingScreen.getMuteEffect(getContext());
		GameState.isMuteTheme = SettingScreen.getMuteMusic(getContext());

		// Created here but started only in surfaceCreated, once the bitmaps, buttons and bugs
		// exist.
		gameLoopThread = new GameLoopThread(this);
		isGamePause = false;
		holder = getHolder();
		holder.addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// Stops the loop; under the loop's lock, releases and nulls the players so later
				// null checks skip them, saves and drops the bugs; finishes the activity, then
				// joins. The retry loop runs once whether or not join is interrupted.
				boolean retry = true;
				gameLoopThread.setRunning(false);
				synchronized (holder) {
					if (audioBackground != null) {
						audioBackground.release();
					}
					if (audioGameOver != null) {
						audioGameOver.release();
					}
					if (audioTouchHit != null) {
						audioTouchHit.release();
					}
					audioGameOver = null;
					audioTouchHit = null;
					audioBackground = null;
					// saveGame reads bugs, so it has to run before the list is cleared and nulled.
					saveGame();

					bugs.clear();
					bugs = null;
				}
				((Activity) getContext()).finish();
				while (retry) {
					try {
						gameLoopThread.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					retry = false;
				}
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// The order matters: creatButton and creatBugs read bitmap sizes, and creatBugs
				// uses the scales for the speeds of resumed bugs.
				loadBitmap();
				timeGameOver = 950;
				fileSaved = getContext().getSharedPreferences("Saved Game",
						Context.MODE_PRIVATE);
				highscore = new Highscore(getContext());
				scaleHeight = (float) getHeight() / 240;
				scaleWidth = (float) getWidth() / 320;
				gameOver = false;
				if (audioBackground != null) {
					audioBackground.setLooping(true);
					audioBackground.start();
					audiochange(GameState.isMuteTheme, audioBackground);
				}
				// The defaults match a new game, so a missing key behaves like a fresh start.
				if (GameState.isResume) {
					healthState = fileSaved.getInt("healthState", 0);
					score = fileSaved.getInt("score", 0);
					level = fileSaved.getInt("level", 1);
				} else {
					healthState = 0;
					score = 0;
					level = 1;
				}
				creatButton();
				creatBugs();
				// The running flag is set before the thread starts.
				gameLoopThread.setRunning(true);
				gameLoopThread.start();
				// A resumed game opens paused, matching the centred resume button that creatButton
				// placed.
				if (GameState.isResume) {
					isGamePause = true;
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {

			}
		});
	}

	public void creatButton() {
		// Integer math: width 800 gives x = 80 * 9 = 720. The sound buttons start at the
		// bottom-right corner, off screen, until pause is pressed. Resume stands at the centre only
		// in a resumed game, which opens paused; a new game parks it like a hidden button.
		gamePause = new ButtonSound(this, bmpGamePause, getWidth() / 10 * 9,
				getHeight() / 15);
		resume = new Button(this, bmpResume, getWidth() / 2, getHeight() / 2);
		if (!GameState.isResume) {
			resume.setXY(getWidth() + 10, getHeight() + 10);
		}
		soundEffect = new ButtonSound(this, bmpSoundEffectOn,
				bmpSoundEffectOff, getWidth(), getHeight());
		soundTheme = new ButtonSound(this, bmpSoundThemeOn, bmpSoundThemeOff,
				getWidth(), getHeight());

	}

	/**
	 * Decodes each resource only while its static field is still null.
	 */
	private void loadBitmap() {
		if (bmpGamePause == null) {
			bmpGamePause = BitmapFactory.decodeResource(getResources(),
					R.drawable.pause);
		}
		if (bmpBug == null) {
			bmpBug = BitmapFactory.decodeResource(getResources(),
					R.drawable.dichuyenngang);
		}
		if (background == null) {
			background = BitmapFactory.decodeResource(getResources(),
					R.drawable.background_kitchen);
		}
		if (bmpDeath == null) {
			bmpDeath = BitmapFactory.decodeResource(getResources(),
					R.drawable.chetngang);
		}
		if (bmpFire == null) {
			bmpFire = BitmapFactory.decodeResource(getResources(),
					R.drawable.fire);
		}
		if (bmpResume == null) {
			bmpResume = BitmapFactory.decodeResource(getResources(),
					R.drawable.resume);
		}
		if (bmpHealthUnit == null) {
			bmpHealthUnit = BitmapFactory.decodeResource(getResources(),
					R.drawable.health_unit);
		}
		if (bmpSoundThemeOn == null) {
			bmpSoundThemeOn = BitmapFactory.decodeResource(getResources(),
					R.drawable.sound_theme_on);
		}
		if (bmpSoundThemeOff == null) {
			bmpSoundThemeOff = BitmapFactory.decodeResource(getResources(),
					R.drawable.sound_theme_off);
		}
		if (bmpSoundEffectOff == null) {
			bmpSoundEffectOff = BitmapFactory.decodeResource(getResources(),
					R.drawable.sound_effect_off);
		}
		if (bmpSoundEffectOn == null) {
			bmpSoundEffectOn = BitmapFactory.decodeResource(getResources(),
					R.drawable.sound_effect_on);
		}

	}

	/**
	 * Adds a Fire with zero speed at (x, y) to the shared list, from which it later removes
	 * itself.
	 */
	public void creatFire(int x, int y, float scaleSample) {

		Fire item = new Fire(this,
				GameView.bmpFire, GameView.bmpFire, x, y, fire);
		item.setBmpColumsAndRows(5, 1);
		item.setFrame(0);
		item.setxSpeed(0);
		item.setySpeed(0);
		fire.add(item);
	}

	/**
	 * Builds ten bugs in two loops. Bugs 0 to 3 take lanes by index, and bugs 4 to 9 reuse them by
	 * i % 4. In a new game each bug starts i * 40 px past the right edge, so bug 6 starts at width
	 * + 240 in lane 2. Scale grows by 0.1 per lane, from 0.9 to 1.2. A resumed game reads
	 * positions and speeds by list index, so this order must match saveGame.
	 */
	public void creatBugs() {
		fileSaved = getContext().getSharedPreferences("Saved Game",
				Context.MODE_PRIVATE);
		for (int i = 0; i < 4; i++) {
			bugs.add(new Sprite(this,
					GameView.bmpBug, GameView.bmpDeath));
			if (GameState.isResume) {
				bugs.get(i).setxy(
						fileSaved.getInt("cockroachsX" + i, getWidth() + i * 40),
						fileSaved.getInt(
								"cockroachsY" + i,
								(bmpBug.getHeight() * i + getHeight() / 3)));
			} else {
				bugs.get(i).setxy(getWidth() + i * 40,
						(bmpBug.getHeight() * i + getHeight() / 3));
			}
			// Only bugs 0 to 3 get a 5x1 frame grid. Bugs 4 to 9 keep the Sprite default.
			if (GameState.isResume) {
				bugs.get(i).setxSpeed(
						fileSaved.getInt("cockroachsXspeed" + i,
								(int) (-3 * scaleWidth)));
				bugs.get(i).setySpeed(
						fileSaved.getInt("cockroachsYspeed" + i,
								(int) (3 * scaleHeight)));
			}
			bugs.get(i).setBmpColumsAndRows(5, 1);
			bugs.get(i).setFrame(i);
			bugs.get(i).setScale(0.9f + i * 0.1f);
			bugs.get(i).setWidthScreen(getWidth());
			bugs.get(i).setHeightScreen(getHeight());
		}
		for (int i = 4; i < 10; i++) {
			bugs.add(new Sprite(this,
					GameView.bmpBug, GameView.bmpDeath));
			if (!GameState.isResume) {
				bugs.get(i).setxy(getWidth() + i * 40,
						(bmpBug.getHeight() * (i % 4) + getHeight() / 3));
			} else {
				bugs.get(i).setxy(
						fileSaved.getInt("cockroachsX" + i, getWidth() + i * 40),
						fileSaved.getInt(
								"cockroachsY" + i,
								(bmpBug.getHeight() * (i % 4) + getHeight() / 3)));
				// Unlike the fallbacks for bugs 0 to 3, these fallback speeds are not scaled to
				// the screen.
				bugs.get(i).setxSpeed(fileSaved.getInt("cockroachsXspeed" + i, -3));
				bugs.get(i).setySpeed(fileSaved.getInt("cockroachsYspeed" + i, 5));
			}
			bugs.get(i).setFrame(i);
			bugs.get(i).setScale(0.9f + i % 4 * 0.1f);
			bugs.get(i).setWidthScreen(getWidth());
			bugs.get(i).setHeightScreen(getHeight());
		}
	}

	/**
	 * Pauses the player when muted and starts it otherwise; a null player is ignored.
	 */
	public void audiochange(boolean isMute, MediaPlayer audio) {
		if (isMute) {
			if (audio != null) {
				audio.pause();
			}
		} else {
			if (audio != null) {
				audio.start();
			}
		}

	}

	/**
	 * Checks the pause, resume and two sound buttons in that order and acts on the first hit;
	 * hidden buttons sit off screen. If no button is hit, a tap during game over shortens the
	 * countdown and a tap in play spawns fire and kills bugs. While paused, such a tap does
	 * nothing more.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Point c = new Point((int) event.getX(), (int) event.getY());
		if (gamePause.isCollition(c)) {
			isGamePause = true;
			// Pausing puts the resume button at mid-height and the two sound buttons side by side
			// at the bottom, both laid out with the width of the effect-off bitmap.
			resume.setXY(getWidth() / 2, getHeight() / 2 - bmpResume.getHeight()
					/ 2);
			soundEffect.setXY(getWidth() / 2 - bmpSoundEffectOff.getWidth()
					/ 2, getHeight() - bmpSoundEffectOff.getHeight() - 10);
			soundTheme.setXY(getWidth() / 2 + bmpSoundEffectOff.getWidth() / 2,
					getHeight() - bmpSoundEffectOff.getHeight() - 10);
		} else if (resume.isCollition(c)) {
			isGamePause = false;
			resume.setXY(getWidth() + 10, getHeight() + 10);
			soundEffect.setXY(getWidth() + 10, getHeight() + 10);
			soundTheme.setXY(getWidth() + 10, getHeight() + 10);

		} else if (soundEffect.isCollition(c)) {
			GameState.isMuteEffect = !GameState.isMuteEffect;
			SettingScreen.setMuteEffect(getContext(), GameState.isMuteEffect);
		} else if (soundTheme.isCollition(c)) {
			// The player switches to the new state before the flag flips: unmuted music gets
			// audiochange(true), which pauses it.
			audiochange(!GameState.isMuteTheme, audioBackground);
			GameState.isMuteTheme = !GameState.isMuteTheme;
			SettingScreen.setMuteMusic(getContext(), GameState.isMuteTheme);
		} else if (gameOver) {
			// This can only shorten the countdown: with 500 frames left a tap sets it to 10, and
			// later taps at 15 or fewer leave it alone.
			if (timeGameOver > 15) {
				timeGameOver = 10;
			}
			return true;
		} else if (!isGamePause) {
			creatFire(c.x, c.y, 1);
			if (bugs != null) {
				// Every bug under the point is hit, not just the top one. Only a live bug scores
				// and gets fire at its position, but each hit bug is set dead and restarted at
				// frame 0.
				for (int i = bugs.size() - 1; i >= 0; i--) {
					if (bugs.get(i).isCollitionWithPoint(c)) {
						if (bugs.get(i).getLife()) {
							creatFire(bugs.get(i).getX(), bugs.get(i).getY(),
									1);
						}
						if (!gameOver) {
							if (bugs.get(i).getLife()) {
								score++;
								LevelUp();
							}
						}
						bugs.get(i).setLife(false);
						bugs.get(i).setCurrentFrame(0);
						isColliton = true;
					}

				}
			}
			if (!GameState.isMuteEffect && isColliton) {
				if (audioTouchHit != null) {
					audioTouchHit.start();
				}
				isColliton = false;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Advances bugs and fires only while not paused. Both lists are walked from the end, so a Fire
	 * that removes itself does not shift an item not yet visited.
	 */
	protected void update() {
		if (!isGamePause) {
			if (bugs != null) {
				for (int i = bugs.size() - 1; i >= 0; i--) {
					bugs.get(i).update();

				}
			}
			if (fire != null) {
				for (int i = fire.size() - 1; i >= 0; i--) {
					fire.get(i).update();
				}
			}
			LevelUp();
		}
	}

	protected void onDraw(Canvas canvas) {
		// Stretches the background over the whole view.
		canvas.drawBitmap(background,
				new Rect(0, 0, background.getWidth(), background.getHeight()),
				new RectF(0, 0, getWidth(), getHeight()), null);
		if (bugs != null) {
			for (int i = bugs.size() - 1; i >= 0; i--) {
				if (i < bugs.size() && i >= 0) {
					bugs.get(i).onDraw(canvas);
					// A crossing counts once: its flag is cleared here, even while paused.
					healthState += bugs.get(i).getHealth();
					bugs.get(i).setDeath(0);
				}
			}
		}
		if (fire != null) {
			for (int i = fire.size() - 1; i >= 0; i--) {
				fire.get(i).onDraw(canvas);
			}
		}
		// The pause button is hidden while paused, and the dim overlay and menu buttons are drawn
		// after the score so they cover it.
		if (!isGamePause) {
			gamePause.onDraw(canvas);
		}
		// Clamps so drawHealth never gets a negative count: a healthState of 7 becomes 5, and no
		// units are drawn.
		if (life - healthState < 0) {
			healthState = life;
		}
		drawScoreAndHealth(canvas);
		drawHealth(canvas, life - healthState);
		if (isGamePause) {
			canvas.drawColor(0x30000000);
			resume.onDraw(canvas);
			soundEffect.onDraw(canvas, !GameState.isMuteEffect);
			soundTheme.onDraw(canvas, !GameState.isMuteTheme);
		}
		// Runs on every frame once health is gone, and GameOver handles the countdown.
		if (healthState >= life) {
			gameOver = true;
			GameOver(canvas);

		}
	}

	/**
	 * Built lazily on the first draw because the text size depends on scaleHeight; measuring "0"
	 * gives the digit height used to place the score.
	 */
	public void initDrawScore() {
		pText = new Paint();
		pText.setAntiAlias(true);
		pText.setFakeBoldText(true);
		pText.setColor(Color.BLACK);
		pText.setTextSize(20 * scaleHeight);
		pText.getTextBounds("0", 0, 1, rectText);
	}

	public void drawScoreAndHealth(Canvas canvas) {
		if (pText == null) {
			initDrawScore();
		}
		// The score sits below the health row: its y is height / 30 plus the unit height, 50 *
		// scaleHeight and the digit height.
		canvas.drawText(score + "", 50 * scaleWidth,
				((getHeight() / 30) + bmpHealthUnit.getHeight() + 50
						* scaleHeight + rectText.height()), pText);
	}

	/**
	 * Draws one unit per remaining life, left to right from x = 50 * scaleWidth; a health of 0
	 * draws nothing.
	 */
	private void drawHealth(Canvas canvas, int health) {
		for (int i = 0; i < health; i++) {
			canvas.drawBitmap(bmpHealthUnit, 50 * scaleWidth
					+ bmpHealthUnit.getWidth() * i, (50 * scaleHeight
					+ getHeight() / 30 - 10), null);
		}
	}

	public void LevelUp() {
		// Matches exact scores and reapplies on every update while the score stays at a threshold.
		// A tap also calls it after each point, so one tap killing several bugs passes each one.
		switch (score) {
		case 9:
			changeSpeedAndLevel(2);
			break;
		case 27:
			changeSpeedAndLevel(3);
			break;
		case 54:
			changeSpeedAndLevel(4);
			break;
		case 100:
			changeSpeedAndLevel(5);
			break;
		case 200:
			changeSpeedAndLevel(6);
			break;
		case 250:
			changeSpeedAndLevel(7);
			break;
		case 320:
			changeSpeedAndLevel(8);
			break;
		case 400:
			changeSpeedAndLevel(9);
			break;
		case 460:
			changeSpeedAndLevel(10);
			break;
		case 500:
			changeSpeedAndLevel(11);
			break;
		case 600:
			changeSpeedAndLevel(12);
			break;
		case 700:
			changeSpeedAndLevel(13);
			break;
		case 800:
			changeSpeedAndLevel(14);
			break;
		case 900:
			changeSpeedAndLevel(15);
			break;
		case 1000:
			changeSpeedAndLevel(16);
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the level and gives every bug, dead ones included, the same x speed, leaving y speeds
	 * alone. For level 3 on an 800 px wide view, 1.5 * 2.5 = 3.75 truncates to 3, so the speed is
	 * -3 - 3 = -6.
	 */
	public void changeSpeedAndLevel(int lev) {
		level = lev;
		speedUp(-lev - (int) (1.5 * scaleWidth));
	}

	public void speedUp(int sp) {
		for (int i = bugs.size() - 1; i >= 0; i--) {
			bugs.get(i).setxSpeed(sp);
		}
	}

	/**
	 * Writes each bug's position and speeds under keys indexed by list position, plus health,
	 * score and level. The "isGameOver" key stores the inverse of gameOver, which is true when the
	 * game can be resumed. commit writes synchronously, and the method always returns true.
	 */
	private boolean saveGame() {
		fileSaved = getContext().getSharedPreferences("Saved Game",
				Context.MODE_PRIVATE);
		Editor editor = fileSaved.edit();
		if (bugs != null) {
			for (int i = 0; i < bugs.size(); i++) {
				editor.putInt("cockroachsX" + i, bugs.get(i).getX());
				editor.putInt("cockroachsY" + i, bugs.get(i).getY());
				editor.putInt("cockroachsXspeed" + i, bugs.get(i).getXSpeed());
				editor.putInt("cockroachsYspeed" + i, bugs.get(i).getYSpeed());
			}
		}
		editor.putInt("healthState", healthState);
		editor.putInt("score", score);
		editor.putInt("level", level);
		editor.putBoolean("isGameOver", !gameOver);
		// Kept in step with the stored flag, for a menu that came up before this save.
		GameState.isResume = !gameOver;
		editor.commit();
		return true;
	}

	/**
	 * The first call starts the game-over sound and moves the pause button to the bottom-right
	 * corner. Each call while timeGameOver is 0 or more draws the message and counts down, so
	 * starting from 950 it shows for 951 frames. After that it hands the score to GameState, stops
	 * the loop and finishes the activity. It then opens EnterName when highscore.inHighscore
	 * accepts the score, and HighscoreActivity otherwise.
	 */
	private void GameOver(Canvas canvas) {
		if (isAudioGameOverRunning) {
			if (audioGameOver != null) {
				audioGameOver.start();
			}
			gamePause.setXY(getWidth(), getHeight());
		}
		isAudioGameOverRunning = false;
		if (timeGameOver >= 0) {
			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setFakeBoldText(true);
			p.setColor(Color.BLACK);
			p.setTextSize(40 * scaleWidth);
			canvas.drawText("GAME OVER", canvas.getWidth() / 2 - 100
					* scaleHeight, canvas.getHeight() / 2, p);
			p.setColor(Color.RED);
			p.setTextSize(30 * scaleWidth);
			canvas.drawText("Your Score: " + score, canvas.getWidth() / 2 - 100
					* scaleHeight, canvas.getHeight() / 3 * 2, p);
			timeGameOver--;

		} else {
			GameState.score = score;
			gameLoopThread.setRunning(false);
			((Activity) getContext()).finish();
			if (highscore.inHighscore(score)) {
				Intent inGameOver = new Intent(getContext(), EnterName.class);
				getContext().startActivity(inGameOver);
			} else {
				Intent inGameOver = new Intent(getContext(),
						HighscoreActivity.class);
				getContext().startActivity(inGameOver);
			}
		}
	}

}
