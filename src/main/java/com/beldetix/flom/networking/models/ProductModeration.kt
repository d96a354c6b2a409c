/*
 * Holds a moderation status code and an optional comment, and implements Parcelable so the pair
 * can be passed through an Android Parcel.
 */
package com.beldetix.flom.networking.models

import android.os.Parcel
import android.os.Parcelable

data class ProductModeration(
        val status: Int,
        val comment: String?
) : Parcelable {
    /**
     * Reads the fields in the same order that writeToParcel writes them, and the comment may come
     * back null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()) {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(status)
        writeString(comment)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProductModeration> {
        override fun createFromParcel(parcel: Parcel): ProductModeration {
            return ProductModeration(parcel)
        }

        override fun newArray(size: Int): Array<ProductModeration?> {
            return arrayOfNulls(size)
        }
    }
}
