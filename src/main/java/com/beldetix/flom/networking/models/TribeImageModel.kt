/*
 * Carries image file metadata through an Android Parcel, writing four nullable strings around a
 * Long size and reading them back in the same order.
 */
package com.beldetix.flom.networking.models

import android.os.Parcel
import android.os.Parcelable

data class TribeImageModel(
        val thumbnailName: String?,
        val originalName: String?,
        val size: Long,
        val mimeType: String?,
        val nameOnServer: String?
): Parcelable {
    companion object CREATOR: Parcelable.Creator<TribeImageModel> {
        override fun createFromParcel(parcel: Parcel): TribeImageModel {
            return TribeImageModel(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<TribeImageModel?>(size)!!
    }

    override fun describeContents() = 0

    /**
     * writeString accepts null, so the nullable names need no presence flag; size sits third in
     * both methods, and moving it in only one would misalign every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(thumbnailName)
            writeString(originalName)
            writeLong(size)
            writeString(mimeType)
            writeString(nameOnServer)
        }
    }
}
