/*
 * Holds a latitude and longitude pair that can pass between Android components as a Parcelable and
 * can also go through Java serialization.
 */
package com.beldetix.flom.chat.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A point on the map in degrees.
 */
public class LocationModel implements Parcelable, Serializable {

    public double lat;
    public double lng;

    public LocationModel() {
    }

    protected LocationModel(Parcel in) {
        lat = in.readDouble();
        lng = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written lat then lng, the same order the Parcel constructor reads them in. Changing only
        // one side would swap or misread the values.
        dest.writeDouble(lat);
        dest.writeDouble(lng);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LocationModel> CREATOR = new Parcelable.Creator<LocationModel>() {
        @Override
        public LocationModel createFromParcel(Parcel source) {
            return new LocationModel(source);
        }

        @Override
        public LocationModel[] newArray(int size) {
            return new LocationModel[size];
        }
    };
}
