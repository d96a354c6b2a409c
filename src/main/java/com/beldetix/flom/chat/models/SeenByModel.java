/*
 * Records one read receipt, the reader as an embedded user and as an id, together with when it was
 * read, and travels in Parcels inside Message's seenBy list.
 */
package com.beldetix.flom.chat.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.beldetix.flom.networking.models.UserModel;

/**
 * Read receipt for one user: who (user, userId) read it and when (at).
 */
public class SeenByModel implements Parcelable {
    public UserModel user;
    public String userId;
    public long at;

    public SeenByModel() {
    }

    public UserModel getUser() {
        return user;
    }

    public String getUserId() {
        return userId;
    }

    protected SeenByModel(Parcel in) {
        // The read order must match writeToParcel: user, userId, then at. Message rebuilds its
        // list through CREATOR, so a mismatch breaks reading the whole message.
        user = in.readParcelable(UserModel.class.getClassLoader());
        userId = in.readString();
        at = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(user, flags);
        dest.writeString(userId);
        dest.writeLong(at);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SeenByModel> CREATOR = new Parcelable.Creator<SeenByModel>() {
        @Override
        public SeenByModel createFromParcel(Parcel source) {
            return new SeenByModel(source);
        }

        @Override
        public SeenByModel[] newArray(int size) {
            return new SeenByModel[size];
        }
    };
}
