/*
 * Parcels a story as its owner followed by its product list and reads them back in that order, so
 * a story can travel in an Intent or Bundle.
 */
package com.beldetix.flom.networking.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One owner's story: the products it shows, in order.
 */
public class Story implements Parcelable {

    public ProductOwner owner;
    public List<Product> products;

    public Story() {
    }

    protected Story(Parcel in) {
        owner = in.readParcelable(ProductOwner.class.getClassLoader());
        // Products are rebuilt through Product.CREATOR in the same order they had in the list.
        products = in.createTypedArrayList(Product.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(owner, flags);
        dest.writeTypedList(products);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Story> CREATOR = new Parcelable.Creator<Story>() {
        @Override
        public Story createFromParcel(Parcel source) {
            return new Story(source);
        }

        @Override
        public Story[] newArray(int size) {
            return new Story[size];
        }
    };
}
