/*
 * Holds details of the original sender of a forwarded message plus the messageSent time. All five
 * fields are parceled in the order set by writeToParcel.
 */
package com.beldetix.flom.chat.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.beldetix.flom.networking.models.UserModel;

import java.io.Serializable;

public class ForwardInfoAtt implements Parcelable, Serializable {
    public String userId;
    public String userName;
    public long userCreated;
    public String userPhone;
    public long messageSent;


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Copies the id, display name (via getUserNameOrName), creation time and phone number from the
     * given user; messageSent keeps whatever value it already had. A null user makes the first
     * line throw NullPointerException.
     */
    public void populateUserData(UserModel user) {
        this.userId = user._id;
        this.userName = user.getUserNameOrName();
        this.userCreated = user.created;
        this.userPhone = user.phoneNumber;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeLong(this.userCreated);
        dest.writeString(this.userPhone);
        dest.writeLong(this.messageSent);
    }

    public ForwardInfoAtt() {
    }

    /**
     * Order matches writeToParcel: String, String, long, String, long.
     */
    private ForwardInfoAtt(Parcel in) {
        this.userId = in.readString();
        this.userName = in.readString();
        this.userCreated = in.readLong();
        this.userPhone = in.readString();
        this.messageSent = in.readLong();
    }

    public static final Parcelable.Creator<ForwardInfoAtt> CREATOR = new Parcelable.Creator<ForwardInfoAtt>() {
        @Override
        public ForwardInfoAtt createFromParcel(Parcel source) {
            return new ForwardInfoAtt(source);
        }

        @Override
        public ForwardInfoAtt[] newArray(int size) {
            return new ForwardInfoAtt[size];
        }
    };
}
