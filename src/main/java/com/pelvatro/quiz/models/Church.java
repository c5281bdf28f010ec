/*
 * Holds a church's id, name, address and map coordinates so it can be passed between Android
 * components as a Parcelable.
 */
package com.pelvatro.quiz.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The parcel layout is uid, name, address, latitude, longitude, and the constructor must read them
 * in exactly that order.
 */
public class Church implements Parcelable {
    public String uid;
    public String name;
    public String address;
    /**
     * Coordinates are floats, so they keep only about seven significant digits, and they are
     * parceled as floats too.
     */
    public float latitude;
    public float longitude;

    public Church(Parcel in) {
        this.uid = in.readString();
        this.name = in.readString();
        this.address = in.readString();
        this.latitude = in.readFloat();
        this.longitude = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeFloat(this.latitude);
        dest.writeFloat(this.longitude);
    }

    /**
     * Rebuilds instances through the Parcel constructor, and newArray gives a correctly typed
     * array for reading lists of churches.
     */
    public static final Creator<Church> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return new Church(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new Church[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public Church() {

    }
}
