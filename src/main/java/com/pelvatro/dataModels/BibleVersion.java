/*
 * Describes one Bible version and its availability flags, and makes it a Parcelable so Android
 * components can pass it to each other. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, and CREATOR rebuilds instances through that constructor.
 */
package com.pelvatro.dataModels;

import android.os.Parcel;
import android.os.Parcelable;

public class BibleVersion implements Parcelable {

    public String  title;
    public String tablename;
    public String description;
    public boolean disabled;
    public boolean audioavailable;
    public String audioAvailableMessage;
    public boolean bookdownloaded;
    public boolean isinbuiltbook;

    /**
     * Not written to the parcel, so an instance rebuilt by CREATOR always has this false.
     */
    public boolean isPreferedEnglishVersion = false;

    public BibleVersion() {
    }

    public String getTablename()
    {
        return this.tablename;
    }

    public String getTitle(){return this.title;}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(tablename);
        dest.writeString(description);
        // Each boolean is sent as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte((byte) (disabled ? 1 : 0));
        dest.writeByte((byte) (audioavailable ? 1 : 0));
        dest.writeString(audioAvailableMessage);
        dest.writeByte((byte) (bookdownloaded ? 1 : 0));
        dest.writeByte((byte) (isinbuiltbook ? 1 : 0));
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, so a new field must go at
     * the same spot in both methods or every later value shifts.
     */
    public BibleVersion(Parcel in) {
        title = in.readString();
        tablename = in.readString();
        description = in.readString();
        disabled = in.readByte() != 0;
        audioavailable = in.readByte() != 0;
        audioAvailableMessage = in.readString();
        bookdownloaded = in.readByte() != 0;
        isinbuiltbook = in.readByte() != 0;
    }

    public static final Creator<BibleVersion> CREATOR = new Creator<BibleVersion>() {
        @Override
        public BibleVersion createFromParcel(Parcel in) {
            return new BibleVersion(in);
        }

        @Override
        public BibleVersion[] newArray(int size) {
            return new BibleVersion[size];
        }
    };
}
