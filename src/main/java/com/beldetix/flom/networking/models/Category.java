/*
 * Implements both Parcelable and Serializable. The Parcel form writes _id, name and parentId in
 * that order, and the Parcel constructor reads them back in the same order.
 */
package com.beldetix.flom.networking.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A product or business category; a subcategory names its parent by parentId.
 */
public class Category implements Parcelable, Serializable {

    public String _id;
    public String name;
    public String parentId;

    public Category() {
    }

    /**
     * A null parentId, as on a top-level category, survives the round trip because writeString and
     * readString carry null.
     */
    protected Category(Parcel in) {
        _id = in.readString();
        name = in.readString();
        parentId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(name);
        dest.writeString(parentId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
