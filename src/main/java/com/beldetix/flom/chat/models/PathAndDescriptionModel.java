/*
 * Pairs a path with a description so the two can be passed between Android components as a Parcel.
 * writeToParcel writes path and then description, and the Parcel constructor reads them in that
 * order.
 */
package com.beldetix.flom.chat.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PathAndDescriptionModel implements Parcelable {
    public String path;
    public String description;

    public PathAndDescriptionModel(String path, String description) {
        this.path = path;
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeString(this.description);
    }

    /**
     * The read order must match writeToParcel. Either string may be null, since writeString and
     * readString carry null.
     */
    protected PathAndDescriptionModel(Parcel in) {
        this.path = in.readString();
        this.description = in.readString();
    }

    public static final Creator<PathAndDescriptionModel> CREATOR = new Creator<PathAndDescriptionModel>() {
        @Override
        public PathAndDescriptionModel createFromParcel(Parcel source) {
            return new PathAndDescriptionModel(source);
        }

        @Override
        public PathAndDescriptionModel[] newArray(int size) {
            return new PathAndDescriptionModel[size];
        }
    };
}
