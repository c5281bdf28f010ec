/*
 * Pairs a number with its spelled word and a pipe-separated list of phrases.
 */
package app.quiz.data;

public class NumberEntry {

    public int number;
    public String word;
    public String homophones;

    public NumberEntry(int number, String word, String homophones){
        this.number = number;
        this.word = word;
        this.homophones = homophones;
    }
}
