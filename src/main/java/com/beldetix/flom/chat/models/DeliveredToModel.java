/*
 * Records which user a message reached (userId) and when (at); only these two values are parceled.
 */
package com.beldetix.flom.chat.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.beldetix.flom.networking.models.UserModel;

public class DeliveredToModel implements Parcelable {
    public UserModel user;
    public long at;
    public String userId;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * user is not written, so an instance rebuilt from a Parcel always has user null, even when
     * the original object held one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.at);
        dest.writeString(this.userId);
    }

    public DeliveredToModel() {
    }

    private DeliveredToModel(Parcel in) {
        this.at = in.readLong();
        this.userId = in.readString();

    }

    public static final Parcelable.Creator<DeliveredToModel> CREATOR = new Parcelable.Creator<DeliveredToModel>() {
        @Override
        public DeliveredToModel createFromParcel(Parcel source) {
            return new DeliveredToModel(source);
        }

        @Override
        public DeliveredToModel[] newArray(int size) {
            return new DeliveredToModel[size];
        }
    };

}
