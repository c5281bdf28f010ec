/*
 * A static table for the numbers 1 to 10, each with its word and pipe-separated phrases, in
 * ascending order so that index i holds number i + 1.
 */
package app.quiz.data;

public class NumberTable {

    /**
     * This is not final and getNumbers returns it without copying, so edits made through either
     * show in both. "in sun" is listed under both 7 and 8.
     */
    public static NumberEntry[] numbers = new NumberEntry[]{
            new NumberEntry(1, "one", "bako|barca|biko|barco|valco"),
            new NumberEntry(2, "two", "piano|ebony"),
            new NumberEntry(3, "three", "mensah"),
            new NumberEntry(4, "four", "annan"),
            new NumberEntry(5, "five", "enugu"),
            new NumberEntry(6, "six", "insiya"),
            new NumberEntry(7, "seven", "in sun"),
            new NumberEntry(8, "eight", "in sun|ok|waakye"),
            new NumberEntry(9, "nine", "hong kong|engro|uncle|crown|ankara|farm crown"),
            new NumberEntry(10, "ten", "ado"),
    };

    public static NumberEntry[] getNumbers(){
        return numbers;
    }
}
