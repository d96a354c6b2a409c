/*
 * Pairs a path string with a description string so both can be passed together as a Parcel. Either
 * field may be null, since writeString and readString carry null through.
 */
package com.beldetix.flom.gallery.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PathAndDescription implements Parcelable {

    public static final Parcelable.Creator<PathAndDescription> CREATOR = new Parcelable.Creator<PathAndDescription>() {
        @Override
        public PathAndDescription createFromParcel(Parcel in) {
            return new PathAndDescription(in);
        }

        @Override
        public PathAndDescription[] newArray(int size) {
            return new PathAndDescription[size];
        }
    };
    public String path;
    public String description;

    public PathAndDescription() {

    }

    public PathAndDescription(String path, String description) {
        this.path = path;
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The path is written before the description, and the Parcel constructor must read them
        // back in that order.
        dest.writeString(this.path);
        dest.writeString(this.description);
    }

    protected PathAndDescription(Parcel in) {
        this.path = in.readString();
        this.description = in.readString();
    }
}
