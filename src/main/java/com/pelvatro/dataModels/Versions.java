package com.pelvatro.dataModels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Bible version whose audio can be downloaded, as the server lists it (bible@getBooks): its
 * display name, download size text, verse table and number of verses. Parcelable so it can be
 * handed to the download screen.
 */
public class Versions implements Parcelable {

    public String book;
    public String size_in;
    public String table_name;
    /**
     * This is the denominator of the download progress in DownloadBooksActivity.
     */
    public int total_verses;

    public Versions() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor below field for field, or the fields are
     * read into the wrong slots.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(book);
        dest.writeString(size_in);
        dest.writeString(table_name);
        dest.writeInt(total_verses);
    }

    public Versions(Parcel in) {
        book = in.readString();
        size_in = in.readString();
        table_name = in.readString();
        total_verses = in.readInt();
    }

    public static final Creator<Versions> CREATOR = new Creator<Versions>() {
        @Override
        public Versions createFromParcel(Parcel in) {
            return new Versions(in);
        }

        @Override
        public Versions[] newArray(int size) {
            return new Versions[size];
        }
    };
}
