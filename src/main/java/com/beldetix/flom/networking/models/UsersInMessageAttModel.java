/*
 * Holds one user entry (name, id, number and a replacement string) so it can pass between Android
 * components as a Parcel or through Java serialization. writeToParcel and the Parcel constructor
 * must stay in step, because CREATOR rebuilds an instance by reading the four strings back in the
 * order they were written.
 */
package com.beldetix.flom.networking.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UsersInMessageAttModel implements Parcelable, Serializable {

    public String name;
    public String _id;
    public String number;
    public String stringToReplace;

    public UsersInMessageAttModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the Parcel layout; moving one without the matching read in
        // the constructor shifts every later value into the wrong field.
        dest.writeString(this.name);
        dest.writeString(this._id);
        dest.writeString(this.number);
        dest.writeString(this.stringToReplace);
    }

    protected UsersInMessageAttModel(Parcel in) {
        this.name = in.readString();
        this._id = in.readString();
        this.number = in.readString();
        this.stringToReplace = in.readString();
    }

    public static final Creator<UsersInMessageAttModel> CREATOR = new Creator<UsersInMessageAttModel>() {
        @Override
        public UsersInMessageAttModel createFromParcel(Parcel source) {
            return new UsersInMessageAttModel(source);
        }

        @Override
        public UsersInMessageAttModel[] newArray(int size) {
            return new UsersInMessageAttModel[size];
        }
    };
}
