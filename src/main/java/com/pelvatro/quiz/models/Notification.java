/*
 * Bundles a user with a challenge in a Parcelable. It is a separate type from
 * android.app.Notification, which the services import.
 */
package com.pelvatro.quiz.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Notification implements Parcelable {
    public User user;
    public Challenge challenge;

    public static final Creator<Notification> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return new Notification(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new Notification[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public Notification() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, user then challenge, must match the read order in the Parcel
        // constructor.
        dest.writeParcelable(user, flags);
        dest.writeParcelable(challenge, flags);
    }

    /**
     * Reads the nested objects with their own class loaders, and a null written above comes back
     * as null.
     */
    public Notification(Parcel parcel){
        this.user = parcel.readParcelable(User.class.getClassLoader());
        this.challenge = parcel.readParcelable(Challenge.class.getClassLoader());
    }
}
