package app.data.util;

/**
 * Text helpers.
 */
public class StringUtils {

    /**
     * Upper-cases the first character of each sentence: the start of the text and the first
     * character after a '.', '!' or '?'.
     */
    public static String capitalizeSentences(String text) {
        // text must not be null, because new StringBuilder(null) throws.
        StringBuilder builder = new StringBuilder(text);
        boolean capitalizeNext = true;
        for (int i = 0; i < builder.length(); i++) {
            char c = builder.charAt(i);
            if (c == '.' || c == '!' || c == '?') {
                capitalizeNext = true;
            } else if (capitalizeNext && !Character.isWhitespace(c)) {
                builder.setCharAt(i, Character.toUpperCase(c));
                capitalizeNext = false;
            }
        }
        return builder.toString();
    }
}
