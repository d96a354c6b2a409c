/*
 * Holds one typing signal and compares events by user and room only, so a stop event equals the
 * start event it ends.
 */
package com.beldetix.flom.chat.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A typing event from the socket: type 1 starts, type 0 ends. Two events are equal when they are
 * of the same user in the same room, whatever their type.
 */
public class SendTyping implements Parcelable {

    public String roomID;
    public String userID;
    public String userName;
    public int type;

    public SendTyping() {
    }

    protected SendTyping(Parcel in) {
        roomID = in.readString();
        userID = in.readString();
        userName = in.readString();
        type = in.readInt();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SendTyping)) return false;
        SendTyping other = (SendTyping) o;
        // type and userName are ignored, so type 1 and type 0 from user u in room r are equal;
        // null ids equal null ids.
        return java.util.Objects.equals(roomID, other.roomID) && java.util.Objects.equals(userID, other.userID);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal events always get equal hash
        // codes.
        return java.util.Objects.hash(roomID, userID);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order roomID, userID, userName, type must match the Parcel constructor.
        dest.writeString(roomID);
        dest.writeString(userID);
        dest.writeString(userName);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SendTyping> CREATOR = new Parcelable.Creator<SendTyping>() {
        @Override
        public SendTyping createFromParcel(Parcel source) {
            return new SendTyping(source);
        }

        @Override
        public SendTyping[] newArray(int size) {
            return new SendTyping[size];
        }
    };
}
