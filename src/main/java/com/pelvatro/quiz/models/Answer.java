/*
 * Carries one answer option, its text and a correct flag, and writes it to a Parcel as a string
 * then a byte, which are read back in that order.
 */
package com.pelvatro.quiz.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Answer implements Parcelable {
    public String text;
    public boolean correct;


    public static final Creator<Answer> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return new Answer(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new Answer[size];
        }
    };

    public Answer() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        // The boolean travels as byte 1 or 0, and the reading constructor takes any nonzero byte
        // as true.
        dest.writeByte((byte) (this.correct ? 1 : 0));
    }

    public Answer(Parcel parcel) {
        this.text = parcel.readString();
        this.correct = parcel.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
