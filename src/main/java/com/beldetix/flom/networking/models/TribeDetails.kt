/*
 * Moves a tribe summary through an Android Parcel: writeToParcel flattens the fields and
 * CREATOR.createFromParcel reads them back in the same order, so both must change together. The
 * nullable image gets an int presence flag, while members is written inline without one.
 */
package com.beldetix.flom.networking.models

import android.os.Parcel
import android.os.Parcelable

data class TribeDetails(
        val image: TribeImageModel?,
        val _id: String,
        val name: String,
        val description: String,
        val ownerId: String,
        val numberOfMembers: Int,
        val members: TribeMembers,
        val userStatus: String
): Parcelable {
    companion object CREATOR: Parcelable.Creator<TribeDetails> {
        override fun createFromParcel(parcel: Parcel): TribeDetails {
            // Each readString()!! throws if a null was written in that slot, which the non-null
            // String fields cannot cause.
            return TribeDetails(
                    if (parcel.readInt() == 0) null else TribeImageModel.createFromParcel(parcel),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    TribeMembers.createFromParcel(parcel),
                    parcel.readString()!!
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<TribeDetails?>(size)!!
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // Writes 1 then the image, or a lone 0, matching the readInt() == 0 check when
            // reading.
            if (image == null) writeInt(0) else {
                writeInt(1)
                image.writeToParcel(this, flags)
            }
            writeString(_id)
            writeString(name)
            writeString(description)
            writeString(ownerId)
            writeInt(numberOfMembers)
            members.writeToParcel(this, flags)
            writeString(userStatus)
        }
    }
}
