/*
 * Holds a title and code pair for a spinner entry and makes it a Parcelable.
 */
package com.pelvatro.dataModels;

import android.os.Parcel;
import android.os.Parcelable;

public class ListSpinnerModel implements Parcelable {
    public String title;
    public String code;

    public ListSpinnerModel(String title, String code){
        this.title = title;
        this.code = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(code);
    }

    /**
     * Reads title and then code, the order writeToParcel writes them; swapping either side would
     * swap the two values after the round trip.
     */
    public ListSpinnerModel(Parcel in) {
        title = in.readString();
        code = in.readString();
    }

    public static final Creator<ListSpinnerModel> CREATOR = new Creator<ListSpinnerModel>() {
        @Override
        public ListSpinnerModel createFromParcel(Parcel in) {
            return new ListSpinnerModel(in);
        }

        @Override
        public ListSpinnerModel[] newArray(int size) {
            return new ListSpinnerModel[size];
        }
    };
}
