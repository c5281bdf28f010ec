package app.data.lang;

/**
 * One winner statistic: a title with a start score and an end score. Gson fills it from the
 * "title", "start_score" and "end_score" keys.
 */
public class Header {
    public String title;
    public String start_score;
    public String end_score;
}
