package app.data.lang;

/**
 * The player's game state as GameManager loads it from preferences: keys, coins and level.
 */
public class GameState {
    public int keys;
    public int coins;
    public int level;

    /**
     * Values are kept as given, with no range checks.
     */
    public GameState(int keys, int coins, int level) {
        this.keys = keys;
        this.coins = coins;
        this.level = level;
    }
}
