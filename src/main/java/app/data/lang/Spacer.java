package app.data.lang;

import com.pelvatro.quiz.models.Challenge;
import com.pelvatro.quiz.models.User;

public class Spacer {
    public User user;
    public Challenge challenge;
    public String title;
    public String message;

    /**
     * A new challenge from the background poll: the challenger, the challenge and the
     * notification's title and message. Gson fills it, so the JSON keys are the field names.
     */
    public Spacer() {
    }
}
