package vn.calridor.game.bird;

/** 
 * The class of game state.
 */
public class GameState {
	/** The score at the current time.   **/
	public static int score;
	/** The player name.   **/
	public static String playerName;
	/** The sign is mute effect  **/
	public static boolean isMuteEffect = false;
	/** The sign is mute theme  **/
	public static boolean isMuteTheme = false;
	/**
	 * Saved-game flag, read from the saved "isGameOver" value
	 **/
	public static boolean isResume;
	/**
	 * 1 is started with Vietnamese, 2 is started with English, any other value
	 * uses the device language
	 **/
	public static int mLanguageId = 0;
	
	/** 
	 * Reset the game.
	 */
	public static void reset() {
		// Only the score is cleared; the player name and the mute and language settings are kept.
		score = 0;		
	}
}
