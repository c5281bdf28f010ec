package app.data.lang;

public class Divider {
    public String text;
    public String imageUrl;

    /**
     * The prize a question response may carry; Gson fills text and imageUrl from the "prize" JSON
     * keys of the same names.
     */
    public Divider() {
    }
}
