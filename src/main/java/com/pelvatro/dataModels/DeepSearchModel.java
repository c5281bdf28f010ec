/*
 * Holds one search hit: the book, chapter and verse numbers, and the verse text, all stored as
 * given.
 */
package com.pelvatro.dataModels;

public class DeepSearchModel {

    public String book;
    public int chapterNumber;
    public int verseNumber;
    public String verseText;

    public DeepSearchModel(String book, int chapterNumber, int verseNumber, String verseText) {
        this.book = book;
        this.chapterNumber = chapterNumber;
        this.verseNumber = verseNumber;
        this.verseText = verseText;
    }
}
