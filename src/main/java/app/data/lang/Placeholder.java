package app.data.lang;

public class Placeholder {
    public String questionUid;
    public boolean result;

    /**
     * One answer of a challenge: the question's uid and whether it was answered right.
     */
    public Placeholder(String questionUid, boolean result) {
        this.questionUid = questionUid;
        this.result = result;
    }
}
