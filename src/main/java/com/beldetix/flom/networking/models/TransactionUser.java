/*
 * Minimal user reference used as the sender or receiver of a Transaction: id, name, phone number
 * and avatar. It can travel as a Parcelable or through Java serialization.
 */
package com.beldetix.flom.networking.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TransactionUser implements Parcelable,Serializable{

    public String _id;
    public String name;
    public String phoneNumber;
    public AvatarModel avatar;

    /**
     * The fields stay null until they are assigned directly.
     */
    public TransactionUser(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this._id);
        dest.writeString(this.name);
        dest.writeString(this.phoneNumber);
        // The avatar is written last, with the caller's flags, and the constructor reads it last
        // through the AvatarModel class loader to mirror this order.
        dest.writeParcelable(this.avatar, flags);
    }

    protected TransactionUser(Parcel in) {
        this._id = in.readString();
        this.name = in.readString();
        this.phoneNumber = in.readString();
        this.avatar = in.readParcelable(AvatarModel.class.getClassLoader());
    }

    public static final Creator<TransactionUser> CREATOR = new Creator<TransactionUser>() {
        @Override
        public TransactionUser createFromParcel(Parcel source) {
            return new TransactionUser(source);
        }

        @Override
        public TransactionUser[] newArray(int size) {
            return new TransactionUser[size];
        }
    };
}
