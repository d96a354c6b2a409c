/*
 * Carries a chat user between Android components as a Parcelable. The Parcel constructor reads the
 * four strings in the order writeToParcel writes them, and CREATOR is what the platform calls to
 * rebuild a User or an array of them.
 */
package com.beldetix.flom.chat.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The chat's side of a user: who writes (userID, name, avatarURL) into which room (roomID).
 */
public class User implements Parcelable {

    public String userID;
    public String name;
    public String avatarURL;
    public String roomID;

    public User() {
    }

    /**
     * Reads must follow writeToParcel field for field (userID, name, avatarURL, roomID). Moving
     * one line on either side shifts every later value into the wrong field.
     */
    protected User(Parcel in) {
        userID = in.readString();
        name = in.readString();
        avatarURL = in.readString();
        roomID = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userID);
        dest.writeString(name);
        dest.writeString(avatarURL);
        dest.writeString(roomID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
