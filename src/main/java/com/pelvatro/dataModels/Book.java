/*
 * Holds one book of the Bible with its number, English and French titles, chapter count and
 * author, and makes it a Parcelable. Constants.allBooks builds the 66 instances, and
 * BooksToDownload parcels lists of them through CREATOR.
 */
package com.pelvatro.dataModels;

import android.os.Parcel;
import android.os.Parcelable;

public class Book implements Parcelable {

    public int bookCode;
    public String bookTitleEnglish;
    public String bookTitleFrench;
    public int numberOfChapters;
    public String bookAuthor;
    /**
     * Neither constructor sets this and it is not parcelled, so it starts false and is false again
     * after any trip through a Parcel.
     */
    public boolean isBookSelected;

    public Book(int bookCode, String bookTitleEnglish, String bookTitleFrench, int numberOfChapters, String bookAuthor) {
        this.bookCode = bookCode;
        this.bookTitleEnglish = bookTitleEnglish;
        this.bookTitleFrench = bookTitleFrench;
        this.numberOfChapters = numberOfChapters;
        this.bookAuthor = bookAuthor;
    }

    public String getBookTitleEnglish() {
        return bookTitleEnglish;
    }

    /**
     * Returns bookTitleFrench, the French title in Constants.allBooks.
     */
    public String getBookTitleTwi() {
        return bookTitleFrench;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bookCode);
        dest.writeString(bookTitleEnglish);
        dest.writeString(bookTitleFrench);
        dest.writeInt(numberOfChapters);
        dest.writeString(bookAuthor);
    }

    /**
     * Must read in the order writeToParcel writes: the int code, the two titles, the int chapter
     * count, then the author; any mismatch shifts every later value.
     */
    public Book(Parcel in) {
        bookCode = in.readInt();
        bookTitleEnglish = in.readString();
        bookTitleFrench = in.readString();
        numberOfChapters = in.readInt();
        bookAuthor = in.readString();
    }

    public static final Creator<Book> CREATOR = new Creator<Book>() {
        @Override
        public Book createFromParcel(Parcel in) {
            return new Book(in);
        }

        @Override
        public Book[] newArray(int size) {
            return new Book[size];
        }
    };


}
