/*
 * Carries a user id and an online flag, and can be passed between Android components as a
 * Parcelable. writeToParcel writes the id and then the flag, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.beldetix.flom.chat.socket.socket_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.beldetix.flom.networking.models.BaseModel;

public class OnlineStatus extends BaseModel implements Parcelable {

    public String userId;
    public boolean online;

    public OnlineStatus() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        // The flag is written as one byte, 1 or 0, and the reader treats any non-zero byte as
        // true.
        dest.writeByte(this.online ? (byte) 1 : (byte) 0);
    }

    protected OnlineStatus(Parcel in) {
        this.userId = in.readString();
        this.online = in.readByte() != 0;
    }

    public static final Parcelable.Creator<OnlineStatus> CREATOR = new Parcelable.Creator<OnlineStatus>() {
        @Override
        public OnlineStatus createFromParcel(Parcel source) {
            return new OnlineStatus(source);
        }

        @Override
        public OnlineStatus[] newArray(int size) {
            return new OnlineStatus[size];
        }
    };
}
