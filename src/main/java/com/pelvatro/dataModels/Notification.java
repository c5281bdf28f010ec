/*
 * Holds one in-app notification with its text, image and store links, timestamp, an int viewed
 * value and button text, and makes it a Parcelable. writeToParcel and the Parcel constructor
 * handle all ten fields in the same order.
 */
package com.pelvatro.dataModels;

import android.os.Parcel;
import android.os.Parcelable;

public class Notification implements Parcelable {

    public int id;
    public String code;
    public String title;
    public String description;
    public String imageurl;
    public String playstoreurl;
    public String appstoreurl;
    public String timestamp;
    public int viewed;
    public String buttontext;

    /**
     * Sets every string to empty rather than null and the button text to "Download Now", so a new
     * instance has no null fields; id and viewed stay 0.
     */
    public Notification()
    {
        this.code = "";
        this.title = "";
        this.description = "";
        this.imageurl = "";
        this.playstoreurl = "";
        this.appstoreurl = "";
        this.timestamp = "";
        this.viewed = 0;
        this.buttontext = "Download Now";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(code);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(imageurl);
        dest.writeString(playstoreurl);
        dest.writeString(appstoreurl);
        dest.writeString(timestamp);
        dest.writeInt(viewed);
        dest.writeString(buttontext);
    }

    /**
     * Reads id, the seven strings and viewed in the order writeToParcel writes them, with
     * buttontext last; the two ints sit at fixed positions, so moving one would shift every value
     * after it.
     */
    public Notification(Parcel in) {
        id = in.readInt();
        code = in.readString();
        title = in.readString();
        description = in.readString();
        imageurl = in.readString();
        playstoreurl = in.readString();
        appstoreurl = in.readString();
        timestamp = in.readString();
        viewed = in.readInt();
        buttontext = in.readString();
    }

    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel in) {
            return new Notification(in);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };
}
