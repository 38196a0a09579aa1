/*
 * Hosts a GameView inside the ad_view layout next to a banner ad, and drives the view's static
 * pause flag. The back key pauses the game. If the game is not over it asks whether to quit;
 * otherwise it sets GameView.timeGameOver. The dialog's buttons clear the pause again, while
 * pausing the activity and the call keys set it, and the call keys also reload both mute settings.
 */
package vn.calridor.game.bird;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import vn.calridor.game.bird.draw.GameView;

/**
 * The activity that hosts the game view.
 */
public class MainGameStartActivity extends Activity {
	GameView gameView;

	/**
	 * Rebuilt on every onCreate; the quit button dismisses it before the dialog
	 * closes.
	 */
	protected AlertDialog alert;

	@Override
	public void onCreate(Bundle savedInstanceState) {			
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// The quit dialog is built once per creation and kept in the field, so each back press
		// only has to show it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.LS_CONFIRM_QUITGAME_MESSAGE);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.LS_YES, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                    int which) {
                // quit the game and return the main menu
                GameView.isGamePause = false;
                // GameView.isGamePause is static, so it is cleared before leaving rather than
                // carried into a later game view.
                Intent intent = new Intent(getBaseContext(),
                        MainActivity.class);
                startActivity(intent);
                finish();
                alert.dismiss();
            }
        }).setNegativeButton(R.string.LS_NO, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                        int which) {
                    dialog.cancel();
                    // keep playing
                    GameView.isGamePause = false;
                }
            });        
        alert = builder.create();
		
		 setContentView(R.layout.ad_view);		 
		 // The view is created in code and added to the layout's game_view container, so this has
		 // to follow setContentView.
		 gameView = new GameView(this, this);
		 FrameLayout tl = (FrameLayout) this.findViewById(R.id.game_view);
		 tl.addView(gameView);
		
		AdView adview = (AdView) findViewById(R.id.game_adView);
		AdRequest re = new AdRequest();
		// Unlike the menu, there is no null check here, so the ad_view layout must contain
		// game_adView.
		adview.loadAd(re);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if (keyCode == KeyEvent.KEYCODE_BACK) {        	
        	GameView.isGamePause = true;
        	// After game over the dialog is skipped and GameView.timeGameOver is set to 2 instead;
        	// back is consumed either way.
        	if(!GameView.gameOver) {
        		alert.show();
        	} else {
				GameView.timeGameOver = 2;
			}
            return true;
        }
        // Menu and search keys are consumed, so they do nothing during play.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_CALL) {
        	// Call keys pause the game and reload both mute flags from the settings.
        	GameView.isGamePause = true;
            GameState.isMuteEffect = SettingScreen.getMuteEffect(this);
            GameState.isMuteTheme = SettingScreen.getMuteMusic(this);
            return true;
        }if (keyCode == KeyEvent.KEYCODE_ENDCALL) {
        	// End-call is handled the same way as the call key.
        	GameView.isGamePause = true;
            GameState.isMuteEffect = SettingScreen.getMuteEffect(this);
            GameState.isMuteTheme = SettingScreen.getMuteMusic(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	public void onPause() {
		// Any pause of the activity, such as leaving the screen, also pauses the game through the
		// static flag.
		GameView.isGamePause = true;
		super.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
    }	
}
