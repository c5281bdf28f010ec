package com.pelvatro.quiz.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A quiz player: the stored user or an opponent. Filled from the server's JSON (see
 * AppPreferences.parseUser) or by hand, and handed between screens as a Parcelable. Every field is
 * written and read in the same order. Text fields start empty, as for a record that lacks the key;
 * churchUid, which no screen shows, stays null until known, so a profile update keeps the church.
 */
public class User implements Parcelable {
    public String uid = "";
    public String name = "";
    public String email = "";
    public String mobile = "";
    public String title = "";
    public String gender = "";
    public String country = "";
    public String city = "";
    public String assembly = "";
    public String churchName = "";
    public String churchUid;
    public String photo = "";
    public String countryFlag = "";
    public String countryName = "";
    public String countryUid = "";
    public String countryCallingCode = "";
    public String playerId = "";
    public String schoolNickname = "";
    public String course = "";
    public String level = "";
    public String onlineStatus = "";
    public String status = "";

    /**
     * Rebuilds a User from a Parcel written by writeToParcel; newArray is what Parcel uses to
     * build typed arrays of users.
     */
    public static final Creator<User> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Leaves every field at its default, so the text fields are empty and churchUid is null.
     */
    public User() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field added, removed or
     * moved must change both methods at the same place, or every later field gets the wrong value.
     */
    public User(Parcel in) {
        this.uid = in.readString();
        this.name = in.readString();
        this.email = in.readString();
        this.mobile = in.readString();
        this.title = in.readString();
        this.gender = in.readString();
        this.country = in.readString();
        this.city = in.readString();
        this.assembly = in.readString();
        this.churchName = in.readString();
        // A null churchUid is written and read back as null, so the unknown state survives the
        // trip between screens.
        this.churchUid = in.readString();
        this.photo = in.readString();
        this.countryFlag = in.readString();
        this.countryName = in.readString();
        this.countryUid = in.readString();
        this.countryCallingCode = in.readString();
        this.playerId = in.readString();
        this.schoolNickname = in.readString();
        this.course = in.readString();
        this.level = in.readString();
        this.onlineStatus = in.readString();
        this.status = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.name);
        dest.writeString(this.email);
        dest.writeString(this.mobile);
        dest.writeString(this.title);
        dest.writeString(this.gender);
        dest.writeString(this.country);
        dest.writeString(this.city);
        dest.writeString(this.assembly);
        dest.writeString(this.churchName);
        dest.writeString(this.churchUid);
        dest.writeString(this.photo);
        dest.writeString(this.countryFlag);
        dest.writeString(this.countryName);
        dest.writeString(this.countryUid);
        dest.writeString(this.countryCallingCode);
        dest.writeString(this.playerId);
        dest.writeString(this.schoolNickname);
        dest.writeString(this.course);
        dest.writeString(this.level);
        dest.writeString(this.onlineStatus);
        dest.writeString(this.status);
    }

    /**
     * The address of the player's picture, the same as photo.
     */
    public String getPhotoUrl() {
        return photo;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }
}
