/*
 * Pairs one book with the string of clue phrases that ClueTable lists for it.
 */
package app.quiz.data;

import com.pelvatro.dataModels.Book;

public class BookClue {

    public String phrases;
    public Book book;

    public BookClue(String phrases, Book book){
        this.phrases = phrases;
        this.book = book;
    }
}
