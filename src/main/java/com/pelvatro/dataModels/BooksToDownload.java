/*
 * Wraps a list of Book objects so the whole list can be sent in one Parcel.
 */
package com.pelvatro.dataModels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BooksToDownload implements Parcelable {

    public List<Book> books;

    public BooksToDownload(List<Book> books)
    {
        this.books = books;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes each Book through its own writeToParcel, so isBookSelected is dropped; the
        // constructor below rebuilds the list with Book.CREATOR, which has to match this typed
        // write.
        dest.writeTypedList(books);
    }

    public BooksToDownload(Parcel in) {
        books = in.createTypedArrayList(Book.CREATOR);
    }

    public static final Creator<BooksToDownload> CREATOR = new Creator<BooksToDownload>() {
        @Override
        public BooksToDownload createFromParcel(Parcel in) {
            return new BooksToDownload(in);
        }

        @Override
        public BooksToDownload[] newArray(int size) {
            return new BooksToDownload[size];
        }
    };

}
