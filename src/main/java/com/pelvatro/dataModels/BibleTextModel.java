/*
 * Holds one verse as a plain mutable record: its book, chapter and verse numbers, text, two audio
 * URLs, bookmark code and colour, a title and its cross-references.
 */
package com.pelvatro.dataModels;

import java.util.List;

public class BibleTextModel {

    public String bookmarkCode;
    public String book;
    public int chapterNumber;
    public int verseNumber;
    public String verseText;
    public String audio1Url;
    public String audio2Url;
    public String bookMarkColor;
    public String title;
    public List<CrossReference> crossReferences;

    /**
     * Stores each argument as given, with no checks, so null strings or a null list stay null;
     * Constants.hasBookMark calls equals on bookmarkCode and needs it non-null.
     */
    public BibleTextModel(String bookmarkCode, String book, int chapterNumber, int verseNumber,
                          String verseText, String audio1Url, String audio2Url, String bookMarkColor,
                          String title, List<CrossReference> crossReferences) {

        this.bookmarkCode = bookmarkCode;
        this.book = book;
        this.chapterNumber = chapterNumber;
        this.verseNumber = verseNumber;
        this.verseText = verseText;
        this.audio1Url = audio1Url;
        this.audio2Url = audio2Url;
        this.bookMarkColor = bookMarkColor;
        this.title = title;
        this.crossReferences = crossReferences;

    }

}
