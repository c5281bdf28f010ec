package app.data.lang;

/**
 * Holds no state; ResultView keeps one per player as its score, and no caller sets a field of it.
 */
public class Footer {
}
