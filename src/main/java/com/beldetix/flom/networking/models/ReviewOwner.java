/*
 * Parcelable summary of a review's author holding an id, a name, an avatar and a phone number.
 * writeToParcel and the Parcel constructor handle these four fields in the same order (id, name,
 * avatar, phone). CREATOR relies on that matched order to rebuild instances.
 */
package com.beldetix.flom.networking.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ReviewOwner implements Parcelable {
    public String _id;

    public String name;

    public AvatarModel avatar;

    public String phoneNumber;

    /*
     * Parcelable Interface
     * */
    public static final Creator<ReviewOwner> CREATOR = new Creator<ReviewOwner>() {
        @Override
        public ReviewOwner createFromParcel(Parcel in) {
            return new ReviewOwner(in);
        }

        @Override
        public ReviewOwner[] newArray(int size) {
            return new ReviewOwner[size];
        }
    };

    public ReviewOwner() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any new field must be written here and read in the constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(name);
        dest.writeParcelable(avatar, flags);
        dest.writeString(phoneNumber);
    }

    protected ReviewOwner(Parcel in) {
        _id = in.readString();
        name = in.readString();
        avatar = in.readParcelable(AvatarModel.class.getClassLoader());
        phoneNumber = in.readString();
    }

}
