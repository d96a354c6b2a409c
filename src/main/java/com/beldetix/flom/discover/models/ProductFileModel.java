/*
 * Holds one product media entry: a main file, its thumbnail, an id, an order and a file type. It
 * can move between Android components as a Parcel or through Java serialization. The Parcel
 * constructor reads the fields in exactly the order that writeToParcel writes them, and CREATOR is
 * how the framework rebuilds instances.
 */
package com.beldetix.flom.discover.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ProductFileModel implements Parcelable, Serializable {

    public ProductFileModelDetails file;

    public ProductFileModelDetails thumb;

    public String _id;

    public int order;

    public int fileType;

    public ProductFileModel() {
    }

    protected ProductFileModel(Parcel in) {
        // Reads must keep the same order as writeToParcel. A nested object written as null by
        // writeParcelable comes back as null here.
        file = in.readParcelable(ProductFileModelDetails.class.getClassLoader());
        thumb = in.readParcelable(ProductFileModelDetails.class.getClassLoader());
        _id = in.readString();
        order = in.readInt();
        fileType = in.readInt();
    }

    public static final Creator<ProductFileModel> CREATOR = new Creator<ProductFileModel>() {
        @Override
        public ProductFileModel createFromParcel(Parcel in) {
            return new ProductFileModel(in);
        }

        @Override
        public ProductFileModel[] newArray(int size) {
            return new ProductFileModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ProductFileModel{" +
                "file=" + file +
                ", thumb=" + thumb +
                ", _id='" + _id + '\'' +
                ", order=" + order +
                ", fileType=" + fileType +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(file, flags);
        dest.writeParcelable(thumb, flags);
        dest.writeString(_id);
        dest.writeInt(order);
        dest.writeInt(fileType);
    }
}
