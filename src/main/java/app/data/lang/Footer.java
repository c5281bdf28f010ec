package app.data.lang;

/**
 * Holds no state; the type alone marks a footer.
 */
public class Footer {
}
