/*
 * Holds one verse for sharing: a language flag, the verse number and text, the bookmark colour as
 * an int, and the bookmark code.
 */
package com.pelvatro.dataModels;

public class ShareModel implements Cloneable {

    public int versenum;
    public String text;
    public int bookMarkColor;
    public boolean isEnglish;
    public String bookmarkCode;

    public ShareModel(boolean isEnglish, int versenum, String text, int bookMarkColor,
                      String bookmarkCode)
    {
        this.isEnglish = isEnglish;
        this.versenum =versenum;
        this.text=text;
        this.bookMarkColor=bookMarkColor;
        this.bookmarkCode=bookmarkCode;
    }

    @Override
    public Object clone(){
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
