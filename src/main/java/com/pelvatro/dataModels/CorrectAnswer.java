/*
 * Mutable record for one quiz question with its answer, book, reference, possible answers as a
 * JSON array, and two answer flags.
 */
package com.pelvatro.dataModels;

import org.json.JSONArray;

public class CorrectAnswer {
    public int questionNumber;
    public int type;
    public String question;
    public String answer;
    public String book;
    public String ref;

    public JSONArray possibleAnswers;

    public boolean myAnswer;
    public boolean opponentAnswer;
}
