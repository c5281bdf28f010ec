package app.data.lang;

public class Divider {
    /**
     * Holds no state; the type alone marks a divider.
     */
    public Divider() {
    }
}
