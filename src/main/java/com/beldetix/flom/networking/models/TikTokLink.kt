/*
 * Holds an optional TikTok video URL and makes it Parcelable; the parcel carries only that single
 * nullable string.
 */
package com.beldetix.flom.networking.models

import android.os.Parcel
import android.os.Parcelable

data class TikTokLink(
        val videoURL: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString()) {
    }

    /**
     * writeString accepts null, so a missing URL comes back as null through readString.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(videoURL)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TikTokLink> {
        override fun createFromParcel(parcel: Parcel): TikTokLink {
            return TikTokLink(parcel)
        }

        override fun newArray(size: Int): Array<TikTokLink?> {
            return arrayOfNulls(size)
        }
    }

}
