/*
 * Pairs the challenging user with the challenge and parcels both as nested Parcelables, user first
 * and challenge second, in both directions.
 */
package com.pelvatro.quiz.models;

import android.os.Parcel;
import android.os.Parcelable;

public class NewChallengeNotification implements Parcelable {
    public User user;
    public Challenge challenge;

    public NewChallengeNotification(Parcel in) {
        // Each nested read gets its own type's class loader so the matching CREATOR can be found,
        // and a field written as null reads back as null.
        user = in.readParcelable(User.class.getClassLoader());
        challenge = in.readParcelable(Challenge.class.getClassLoader());
    }

    public static final Creator<NewChallengeNotification> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return new NewChallengeNotification(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new NewChallengeNotification[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(user, flags);
        dest.writeParcelable(challenge, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public NewChallengeNotification() {

    }
}
