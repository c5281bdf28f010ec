package app.data.lang;

public class Placeholder {
    /**
     * Both arguments are ignored; the object holds no state.
     */
    public Placeholder(String text, boolean active) {
    }
}
