/*
 * Holds the quiz winner's text, image, flag, video and social links, and passes them between
 * screens as a Parcelable. The Parcel constructor reads the ten strings in the same order that
 * writeToParcel writes them.
 */
package com.pelvatro.quiz.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The quiz winner shown on the home card and in WinnerDetailsActivity. Gson fills it from the
 * stored quiz_winner JSON, so the field names are the JSON keys; the parcel layout is the field
 * order.
 */
public class QuizWinner implements Parcelable {
    public String message;
    public String title;
    public String name;
    public String location;
    public String imageUrl;
    public String flagUrl;
    public String videoUrl;
    public String facebookUrl;
    public String instagramUrl;
    public String twitterUrl;

    /**
     * Android calls createFromParcel to rebuild a QuizWinner from an Intent extra; with no type
     * argument, both methods return Object.
     */
    public static final Creator<QuizWinner> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return new QuizWinner(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new QuizWinner[size];
        }
    };

    /**
     * Gson needs this no-argument constructor to create the object before filling its fields.
     */
    public QuizWinner() {

    }

    /**
     * A change to this order must be made in writeToParcel as well, or the strings land in the
     * wrong fields.
     */
    public QuizWinner(Parcel in) {
        this.message = in.readString();
        this.title = in.readString();
        this.name = in.readString();
        this.location = in.readString();
        this.imageUrl = in.readString();
        this.flagUrl = in.readString();
        this.videoUrl = in.readString();
        this.facebookUrl = in.readString();
        this.instagramUrl = in.readString();
        this.twitterUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
        dest.writeString(this.title);
        dest.writeString(this.name);
        dest.writeString(this.location);
        dest.writeString(this.imageUrl);
        dest.writeString(this.flagUrl);
        dest.writeString(this.videoUrl);
        dest.writeString(this.facebookUrl);
        dest.writeString(this.instagramUrl);
        dest.writeString(this.twitterUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
