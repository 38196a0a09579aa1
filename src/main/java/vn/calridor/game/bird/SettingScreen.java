/*
 * Settings screen, built from a preference resource, where the player mutes sound effects or theme
 * music and picks a language. On creation it loads the mute flags and language id from the
 * "lastgame" store into GameState. Each widget's change listener updates GameState and writes the
 * value back to that store. Choosing a language switches the app's resource locale and restarts
 * this screen so its texts reload. Static helpers read and write the mute keys in the default
 * preferences.
 */
package vn.calridor.game.bird;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Window;

import java.util.Locale;

public class SettingScreen extends PreferenceActivity {
	SharedPreferences preferences;
	private Preference muteSoundEffect, muteSoundMusic;
	private ListPreference listLanguage;
	/**
	 * Values expected under the "backmode" intent extra.
	 */
	public static int BACK_MENU = 1, BACK_GAME = 2;
	public int backMode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this comes before
		// super.onCreate and addPreferencesFromResource.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		try {
			Bundle receiveBundle = this.getIntent().getExtras();
			// With no extras, getExtras gives null and the exception is swallowed, so backMode
			// keeps its field default of 0 rather than BACK_MENU.
			backMode = receiveBundle.getInt("backmode", BACK_MENU);
		} catch (Exception e) {

		}

		addPreferencesFromResource(R.layout.settingscreen);

		// "lastgame" is a separate store from the default preferences that
		// the widgets write to.
		preferences = getApplicationContext().getSharedPreferences("lastgame",
				Context.MODE_PRIVATE);
		GameState.isMuteEffect = preferences.getBoolean("isMuteEffect", false);
		GameState.isMuteTheme = preferences.getBoolean("isMuteMusic", false);

		muteSoundEffect = findPreference("sound_effect");
		muteSoundEffect.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {

				// Returning true lets the widget also save the value under its own key in the
				// default preferences; commit writes synchronously before returning.
				GameState.isMuteEffect = (Boolean) newValue;
				preferences = getApplicationContext().getSharedPreferences(
						"lastgame", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("isMuteEffect",
						GameState.isMuteEffect);
				editor.commit();
				return true;
			}
		});
		muteSoundMusic = findPreference("theme_music");
		muteSoundMusic
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {

						GameState.isMuteTheme = (Boolean) newValue;
						preferences = getApplicationContext()
								.getSharedPreferences("lastgame", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putBoolean("isMuteMusic",
								GameState.isMuteTheme);
						editor.commit();
						return true;

					}
				});

		// Language List
		listLanguage = (ListPreference) findPreference("listLanguage");

		// Only the id is loaded here; the summary shows the generic LANGUAGE text rather than the
		// stored language's name.
		GameState.mLanguageId = preferences.getInt("mlanguageID", 0);

		listLanguage.setSummary(R.string.LANGUAGE);

		listLanguage
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {

						// Mapping: "vi" gives id 1, "en" gives 2, and any other value gives 0 with
						// the device default locale.
						if (newValue.equals("vi")) {

							GameState.mLanguageId = 1;
							listLanguage.setSummary(getResources().getText(
									R.string.LANGUAGE_VIETNAMESE));
							setLanguage("vi", getApplicationContext());

							// Relaunching the activity makes the preference screen inflate again
							// with strings from the new locale.
							Intent i = new Intent(getApplicationContext(),
									SettingScreen.class);

							startActivity(i);
							SettingScreen.this.finish();

						} else if (newValue.equals("en")) {
							GameState.mLanguageId = 2;
							listLanguage.setSummary(getResources().getText(
									R.string.LANGUAGE_ENGLISH));
							setLanguage("en", getApplicationContext());

							Intent i = new Intent(getApplicationContext(),
									SettingScreen.class);

							startActivity(i);
							SettingScreen.this.finish();

						} else {
							GameState.mLanguageId = 0;
							listLanguage.setSummary(getResources().getText(
									R.string.LANGUAGE_DEFAULT));
							setLanguage(null, getApplicationContext());

							Intent i = new Intent(getApplicationContext(),
									SettingScreen.class);

							startActivity(i);
							SettingScreen.this.finish();

						}

						// This still runs after finish(), which only schedules closing; e.g.
						// picking "en" stores mlanguageID 2.
						preferences = getApplicationContext()
								.getSharedPreferences("lastgame", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putInt("mlanguageID", GameState.mLanguageId);
						editor.commit();
						return true;
					}
				});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens MainActivity and closes this screen; returning true stops the default back
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			

				Intent i = new Intent(SettingScreen.this, MainActivity.class);
				startActivity(i);
				this.finish();
			

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/** Set language for phone */
	public static void setLanguage(String languageCode, Context context) {
		Locale locale;
		// A null code restores Locale.getDefault(), the path used when the "default" entry is
		// chosen.
		if (languageCode == null) {
			locale = Locale.getDefault();
		} else {
			locale = new Locale(languageCode);
		}

		// A fresh Configuration carries only the locale, and updateConfiguration applies it to the
		// context's Resources so later string lookups use it.
		Configuration config = new Configuration();
		config.locale = locale;
		context.getResources().updateConfiguration(config,
				context.getResources().getDisplayMetrics());
	}

	/** Get mute theme value */
	public static boolean getMuteMusic(Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Reads the widget's own key in the default preferences, falling back to false when it has
		// never been set.
		return preferences.getBoolean("theme_music", false);
	}

	/** Get mute effect value */
	public static boolean getMuteEffect(Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		return preferences.getBoolean("sound_effect", false);
	}

	/** Set mute theme value */
	public static void setMuteMusic(Context context, Boolean theme) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		// Stores under the same key the theme_music widget uses, so the screen shows this value
		// next time it opens.
		editor.putBoolean("theme_music", theme);
		editor.commit();
	}

	/** Set mute effect value */
	public static void setMuteEffect(Context context, Boolean effect) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("sound_effect", effect);
		editor.commit();
	}

}
