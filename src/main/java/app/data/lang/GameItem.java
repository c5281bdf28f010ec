package app.data.lang;

/**
 * A language the app or the quiz offers: its display name and its code. Also read by Gson from
 * the server's {@code game_languages} list.
 */
public class GameItem {
    /**
     * The field names are the JSON keys Gson matches, so renaming one stops it being read.
     */
    public String name;
    public String code;
    public boolean isLocal;

    /**
     * The last argument (false in every call) is not kept.
     */
    public GameItem(String name, String code, boolean isLocal, boolean selected) {
        this.name = name;
        this.code = code;
        this.isLocal = isLocal;
    }
}
