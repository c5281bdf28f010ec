package app.data.lang;

/**
 * Holds no state; the type alone marks a header.
 */
public class Header {
}
