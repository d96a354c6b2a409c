/*
 * Wraps one page of products from the server. The inner Products is Parcelable, so a page and its
 * hasNext flag can be put into an Intent or Bundle.
 */
package com.beldetix.flom.networking.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A page of products at data.products, with data.hasNext telling whether another page follows.
 */
public class ProductListResponse extends BaseModel {

    public Products data;

    public Products getData() {
        return data;
    }

    public static class Products implements Parcelable {
        public List<Product> products;
        public boolean hasNext;

        /**
         * A list built here leaves hasNext false, so it reports that no further page follows.
         */
        public Products(List<Product> products) {
            this.products = products;
        }

        protected Products(Parcel in) {
            products = in.createTypedArrayList(Product.CREATOR);
            // hasNext travels as a byte: 1 for true and 0 for false, and any non-zero byte reads
            // as true.
            hasNext = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeTypedList pairs with createTypedArrayList and Product.CREATOR; a null list
            // comes back as null.
            dest.writeTypedList(products);
            dest.writeByte(hasNext ? (byte) 1 : (byte) 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<Products> CREATOR = new Parcelable.Creator<Products>() {
            @Override
            public Products createFromParcel(Parcel source) {
                return new Products(source);
            }

            @Override
            public Products[] newArray(int size) {
                return new Products[size];
            }
        };
    }
}
