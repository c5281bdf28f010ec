package app.game;

import app.bible.reader.AppPreferences;
import app.data.lang.GameState;

/***
 * major rules for gain or loss of a game state (coins, keys, and level)
 */
public class GameManager {
    /**
     * Lazy singleton with no locking, so it is meant to be reached from one thread.
     */
    public static GameManager instance;
    public static AppPreferences preferences;

    public static GameManager getInstance() {

        if (instance == null) instance = new GameManager();

        // Preferences are fetched on first use and then kept for every later call.
        if (preferences == null) {
            preferences = AppPreferences.getInstance();
        }

        return instance;
    }

    /**
     * Read then write with no lock, so two calls at once can lose an increment; a negative value
     * subtracts.
     */
    public void addToCounter(String key, int value) {
        int oldValue = preferences.getInt(key);
        preferences.putInt(key, oldValue + value);
    }

    /***
     * your game data contained inside. Keys, coins, and levels
     * @return game data
     */
    public GameState loadGameState() {
        int keys = preferences.getInt("game_keys");
        int coins = preferences.getInt("game_coins");
        int level = preferences.getInt("game_level");
        return new GameState(keys, coins, level);
    }
}
