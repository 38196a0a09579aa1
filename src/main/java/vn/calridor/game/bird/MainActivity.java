/*
 * Main menu. At creation it applies the stored language, loads the saved-game flag and mute
 * settings into GameState, prepares a looping theme player kept in a static field, and loads a
 * banner ad. Clicks open the game, settings, high scores or the about dialog, or ask to exit, but
 * only while the static isShow flag is true. The About and Help screens and the confirmation
 * dialogs clear and restore that flag. The theme plays while the activity is resumed and not
 * muted, pauses in onPause and is released in onDestroy.
 */
package vn.calridor.game.bird;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.Locale;

public class MainActivity extends Activity implements View.OnClickListener {	
	AlertDialog.Builder builder;
	AlertDialog alert;
	/**
	 * Static, so one player is shared rather than owned by a single menu instance. onDestroy
	 * releases it and sets it to null, so the next onCreate creates a new one.
	 */
	static MediaPlayer audioMainGame; 

	SharedPreferences lastSaved;
	SharedPreferences fileSaved;

	public final static String DOWNLOAD_URI = "market://search?q=Acme+Game+Studio";
	/**
	 * Gate for menu clicks and the back-key dialog. It is false while a dialog or the About or
	 * Help screen is up, and set back to true by their buttons or when they close.
	 */
	static boolean isShow = true;
	static AdView adview;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		lastSaved = getApplicationContext().getSharedPreferences("lastgame", Context.MODE_PRIVATE);
		// The stored id picks the locale before setContentView, so the layout's strings resolve in
		// that language. 1 gives "vi", 2 gives "en", and 0 (the default when nothing is saved)
		// keeps the device locale.
		GameState.mLanguageId = lastSaved.getInt("mlanguageID", 0);
		
		 if (GameState.mLanguageId == 1) {
			setLanguage("vi", getApplicationContext());
		 } else {
			if (GameState.mLanguageId == 2) {
				setLanguage("en", getApplicationContext());
			} else {
				setLanguage(null, getApplicationContext());
			}
		}
		 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);	        

		adview = (AdView)findViewById(R.id.main_adView);
		AdRequest re = new AdRequest();
		if(adview != null)
			adview.loadAd(re);
		
		builder = new AlertDialog.Builder(this);
		
		fileSaved = getApplicationContext().getSharedPreferences("Saved Game",
				Context.MODE_PRIVATE);
		// Reads the saved "isGameOver" value as the resume flag; below, it decides which of Resume
		// and Start asks for confirmation.
		GameState.isResume = fileSaved.getBoolean("isGameOver", false);
		GameState.isMuteEffect = SettingScreen
				.getMuteEffect(getApplicationContext());
		GameState.isMuteTheme = SettingScreen
				.getMuteMusic(getApplicationContext());
		
		if (audioMainGame == null) {
			audioMainGame = MediaPlayer.create(getApplicationContext(),
					R.raw.xopen);
		}
		// MediaPlayer.create returns null when the resource cannot be prepared, so looping is set
		// only on a non-null player.
		if (audioMainGame != null) {
			audioMainGame.setLooping(true);
		}
		
		View button = findViewById(R.id.resume);
		button.setOnClickListener(this);
		button = findViewById(R.id.start);
		button.setOnClickListener(this);
		button = findViewById(R.id.highscore);
		button.setOnClickListener(this);
		button = findViewById(R.id.exit);
		button.setOnClickListener(this);
		button = findViewById(R.id.setting);
		button.setOnClickListener(this);
		
		button = findViewById(R.id.about);
		button.setOnClickListener(this);
	}
	 
	public static void setLanguage(String languageCode, Context context) {
    	Locale locale;
    	if (languageCode == null) {
    	    locale = Locale.getDefault();
    	} else {
    	    locale = new Locale(languageCode);
    	}
    	// A fresh Configuration carrying only the locale is applied to the context's resources, so
    	// later string lookups through that context use the chosen language.
    	Configuration config = new Configuration();
    	config.locale = locale;
    	context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
	 
	public void onClick(View v) {
		// While isShow is false every click is ignored, which keeps a second dialog or screen from
		// opening over one already shown.
		if (isShow) {
			switch (v.getId()) {
			case R.id.setting:
				finish();
				startActivity(new Intent(getApplicationContext(),
						SettingScreen.class));
				break;
	
			case R.id.resume:
				isShow = false;
				// With the flag false, the player is asked to confirm: Yes finishes the menu and
				// starts the game, and No only closes the dialog. With the flag true, the game
				// opens at once.
				if (!GameState.isResume) {
					builder.setMessage(R.string.LS_CONFIRM_RESUME_MESSAGE)
							.setCancelable(false)
							.setPositiveButton(R.string.LS_YES,
                                    new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											finish();
											Intent iResume = new Intent(
													getApplicationContext(),
													MainGameStartActivity.class);
											startActivity(iResume);										
											isShow = true;
										}
									})
							.setNegativeButton(R.string.LS_NO,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.cancel();
														isShow = true;
												}
											});
					alert = builder.create();
					alert.show();
				} else {
					finish();
					Intent iResume = new Intent(getApplicationContext(),
											MainGameStartActivity.class);
					startActivity(iResume);
					isShow = true;
				}
				break;

			case R.id.start:
				isShow = false;
				// The reverse of Resume: a false flag starts the game directly, while a true flag
				// asks to confirm a new game and clears the flag only if Yes is chosen.
				if (!GameState.isResume) {
					Intent i = new Intent(getApplicationContext(),
							MainGameStartActivity.class);
					startActivity(i);
					finish();
					isShow = true;
					GameState.isResume = false;
				} else {
					builder.setMessage(R.string.LS_CONFIRM_NEWGAME_MESSAGE)
							.setCancelable(false)
							.setPositiveButton(R.string.LS_YES,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													Intent i = new Intent(
															getApplicationContext(),
															MainGameStartActivity.class);
													startActivity(i);
													GameState.isResume = false;
													finish();
													isShow = true;
												}
											})
							.setNegativeButton(R.string.LS_NO,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.cancel();
													isShow = true;
												}
											});
					alert = builder.create();
					alert.show();
				}
				break;
	
			case R.id.about:
				if (isShow) {
                    showAbout();
                }
				break;
	
			case R.id.exit:
				// The one builder field is reused, so each case sets the message and both buttons
				// again before create().
				builder.setMessage(R.string.LS_CONFIRM_EXIT_MESSAGE)
						.setCancelable(false)
						.setPositiveButton(R.string.LS_YES,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												finish();
												isShow = true;
											}
									})
						.setNegativeButton(R.string.LS_NO,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
												isShow = true;
											}
										});
				alert = builder.create();
				alert.show();
				break;
			case R.id.highscore:
				startActivity(new Intent(getApplicationContext(),
						HighscoreActivity.class));
				finish();
				break;
			default:
				break;
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks to confirm exit instead of leaving. The dialog is shown only while isShow is
		// true, and isShow is then cleared until Yes or No restores it, so repeated presses do not
		// stack dialogs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			builder.setMessage(R.string.LS_CONFIRM_EXIT_MESSAGE)
					.setCancelable(false)
					.setPositiveButton(R.string.LS_YES,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									isShow = true;
									finish();
								}
							})
					.setNegativeButton(R.string.LS_NO,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									isShow = true;
								}
							});
			alert = builder.create();
			if (isShow) {
				alert.show();
			}
			isShow = false;
			return true;
		}
		// The call key closes the menu; the search key is consumed with no action.
		if (keyCode == KeyEvent.KEYCODE_CALL) {
			finish();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	 protected void onDestroy() {
	        if (audioMainGame != null) {
	            audioMainGame.release();
	        }
	        audioMainGame = null;
			super.onDestroy();
		}

	 
	@Override
	protected void onPause() {
		if (audioMainGame != null) {
			audioMainGame.pause();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {		
		// Drops the static ad reference once the menu is no longer visible; onCreate assigns it
		// again.
		adview = null;
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The theme restarts on every resume unless muted, continuing from where onPause paused
		// it.
		if(audioMainGame != null && !GameState.isMuteTheme) {
			audioMainGame.start();
		}
	}
 
	public void showAbout () {
		// build the dialog
    	AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
    	// set the message to display
    	alertbox.setTitle(getResources().getString(R.string.message_title));
    	alertbox.setMessage(getResources().getString(R.string.message_about));
    	
    	// open the store search for other games
    	alertbox.setNeutralButton(getResources().getString(R.string.LS_OTHER_GAME),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// The neutral button opens a store search URI with ACTION_VIEW; the
						// negative button has no listener and just closes the dialog.
						Uri uri = Uri.parse(DOWNLOAD_URI);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				});
    	
    	 alertbox.setNegativeButton(getResources().getString(R.string.LS_CLOSE),
                 null);
    	
    	// display the dialog
    	alertbox.show();	
	}

}
