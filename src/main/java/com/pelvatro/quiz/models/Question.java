/*
 * Holds one quiz question with its prompt, text, hint, explanation, reference, category, points,
 * time limit and a nested Answer, and moves it through a Parcel. Writing and reading follow one
 * fixed field order. Each of the two nullable Integer fields is preceded by a presence byte, so
 * null can be told apart from a number.
 */
package com.pelvatro.quiz.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Question implements Parcelable {
    /**
     * Boxed Integer so it may be null, unlike the primitive timeLimit, which is always written as
     * a plain int.
     */
    public Integer questionNumber;
    public String prompt;
    public Integer points;
    public String text;
    public String hint;
    public String explanation;
    public String reference;
    public String category;
    public Answer answer;
    public int timeLimit;


    public static final Creator<Question> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return new Question(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new Question[size];
        }
    };

    public Question() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Null writes only a 0x00 byte, while a value writes 0x01 and then the int. For example,
        // points 10 gives 0x01 then 10, and null points give 0x00 alone.
        if (questionNumber == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(questionNumber);
        }

        dest.writeString(this.prompt);

        if (this.points == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(points);
        }

        dest.writeString(this.text);
        dest.writeString(this.hint);
        dest.writeString(this.explanation);
        dest.writeString(this.reference);
        dest.writeString(this.category);
        dest.writeParcelable(this.answer, flags);
        dest.writeInt(this.timeLimit);
    }

    public Question(Parcel parcel) {
        if (parcel.readByte() == 0x00) {
            this.questionNumber = null;
        } else {
            this.questionNumber = parcel.readInt();
        }
        this.prompt = parcel.readString();
        if (parcel.readByte() == 0x00) {
            this.points = null;
        } else {
            this.points = parcel.readInt();
        }
        this.text = parcel.readString();
        this.hint = parcel.readString();
        this.explanation = parcel.readString();
        this.reference = parcel.readString();
        this.category = parcel.readString();
        // The nested Answer is read with Answer's class loader and is null if it was written as
        // null.
        this.answer = parcel.readParcelable(Answer.class.getClassLoader());
        this.timeLimit = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
