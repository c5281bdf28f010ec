package app.data.lang;

public class Spacer {
    /**
     * Holds no state; the type alone marks a spacer.
     */
    public Spacer() {
    }
}
