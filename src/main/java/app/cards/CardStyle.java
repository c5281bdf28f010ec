/*
 * Three card layouts, each carrying a numeric value from 1 to 3, which callers read from the
 * public value field.
 */
package app.cards;

public enum CardStyle {
    /*
     * Only Text
     *
     */
    TEXT_ONLY(1, "TEXT ONLY"),

    /*
     * Text + 1 Image
     *
     */
    WITH_ONE_IMAGE(2, "TEXT ONLY"),

    WITH_IMAGE_AND_FOOTER(3, "TEXT ONLY");

    public Integer value;
    CardStyle(Integer value, String label) {
        this.value = value;
    }
}
