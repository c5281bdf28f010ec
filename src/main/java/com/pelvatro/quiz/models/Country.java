package com.pelvatro.quiz.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A country the player can pick: its name, server uid, code, calling code (without "+") and flag
 * address. The parcel layout is the field order, and the constructor reads it in that order.
 */
public class Country implements Parcelable {
    public String name;
    public String uid;
    public String code;
    public String callingCode;
    public String flagUrl;

    public Country(String name, String uid, String code, String callingCode, String flagUrl) {
        this.name = name;
        this.uid = uid;
        this.code = code;
        this.callingCode = callingCode;
        this.flagUrl = flagUrl;
    }

    /**
     * The read order must match writeToParcel. A null String written comes back as null.
     */
    public Country(Parcel in) {
        this.name = in.readString();
        this.uid = in.readString();
        this.code = in.readString();
        this.callingCode = in.readString();
        this.flagUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.uid);
        dest.writeString(this.code);
        dest.writeString(this.callingCode);
        dest.writeString(this.flagUrl);
    }

    /**
     * The raw Creator returns Object, and newArray returns a typed Country[] so parcelled arrays
     * work.
     */
    public static final Creator<Country> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return new Country(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new Country[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
