/*
 * Carries one quiz challenge between screens as a Parcelable. The Parcel constructor and
 * writeToParcel must keep the same order: ten strings, then four flags, then six ints.
 */
package com.pelvatro.quiz.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A quiz challenge between a challenger and an opponent: who plays, how far each has got and
 * their scores (10 questions make a game). Handed between screens as a Parcelable; every field is
 * written and read in the same order, booleans as one byte each.
 */
public class Challenge implements Parcelable {
    public String uid;
    public String challengeId;
    public String challengerUid;
    public String opponentUid;
    public String challengerName;
    public String opponentName;
    public String challengerTitle;
    public String opponentTitle;
    public String message;
    public String challengeDate;
    public boolean challengerComplete;
    public boolean opponentComplete;
    public boolean showResult;
    public boolean isChallenger;
    public int challengerProgress;
    public int opponentProgress;
    public int challengerScore;
    public int opponentScore;
    public int challengerQuestionsLeft;
    public int opponentQuestionsLeft;

    /**
     * The Creator has no type argument, so its methods return Object; Android calls
     * createFromParcel to rebuild a Challenge from an Intent extra.
     */
    public static final Creator<Challenge> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return new Challenge(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new Challenge[size];
        }
    };

    public Challenge() {

    }

    /**
     * Reads must follow the order of writeToParcel exactly; a new field has to be added at the
     * same place in both, or every later value is read into the wrong field.
     */
    public Challenge(Parcel in) {
        this.uid = in.readString();
        this.challengeId = in.readString();
        this.challengerUid = in.readString();
        this.opponentUid = in.readString();
        this.challengerName = in.readString();
        this.opponentName = in.readString();
        this.challengerTitle = in.readString();
        this.opponentTitle = in.readString();
        this.message = in.readString();
        this.challengeDate = in.readString();
        // Any non-zero byte reads as true; writeToParcel writes only 1 or 0.
        this.challengerComplete = in.readByte() != 0;
        this.opponentComplete = in.readByte() != 0;
        this.showResult = in.readByte() != 0;
        this.isChallenger = in.readByte() != 0;
        this.challengerProgress = in.readInt();
        this.opponentProgress = in.readInt();
        this.challengerScore = in.readInt();
        this.opponentScore = in.readInt();
        this.challengerQuestionsLeft = in.readInt();
        this.opponentQuestionsLeft = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go first, in declaration order, matching the reads in the Parcel constructor.
        dest.writeString(this.uid);
        dest.writeString(this.challengeId);
        dest.writeString(this.challengerUid);
        dest.writeString(this.opponentUid);
        dest.writeString(this.challengerName);
        dest.writeString(this.opponentName);
        dest.writeString(this.challengerTitle);
        dest.writeString(this.opponentTitle);
        dest.writeString(this.message);
        dest.writeString(this.challengeDate);
        dest.writeByte((byte) (this.challengerComplete ? 1 : 0));
        dest.writeByte((byte) (this.opponentComplete ? 1 : 0));
        dest.writeByte((byte) (this.showResult ? 1 : 0));
        dest.writeByte((byte) (this.isChallenger ? 1 : 0));
        // The six ints come last; for example, challengerScore is the third int written and the
        // third read.
        dest.writeInt(this.challengerProgress);
        dest.writeInt(this.opponentProgress);
        dest.writeInt(this.challengerScore);
        dest.writeInt(this.opponentScore);
        dest.writeInt(this.challengerQuestionsLeft);
        dest.writeInt(this.opponentQuestionsLeft);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
