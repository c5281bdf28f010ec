/*
 * Subclassing TypeToken records List<GameItem> as the generic supertype, so Gson can read the
 * element type at run time.
 */
package app.quiz.ui;

import com.pelvatro.quiz.GameDashboardActivity;

import app.data.lang.GameItem;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Captures the generic type {@code List<GameItem>} for GameDashboardActivity.
 */
public class GameListTypeToken extends TypeToken<List<GameItem>> {
    public final GameDashboardActivity entry;
    public GameListTypeToken(GameDashboardActivity entry) { this.entry = entry; }
}
