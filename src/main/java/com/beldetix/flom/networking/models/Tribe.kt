/*
 * Defines string constants for member statuses and the Tribe group model, which travels through a
 * Parcel. Tribe's optional image is written behind an int presence flag, and the reader checks
 * that flag before reading it. The remaining fields follow in a fixed order on both sides.
 */
package com.beldetix.flom.networking.models

import android.os.Parcel
import android.os.Parcelable

const val USER_STATUS_OWNER = "owner"
const val USER_STATUS_ACCEPTED = "accepted"
const val USER_STATUS_ADDED_LOCALLY = "local"
const val USER_STATUS_INVITED = "invited"
const val USER_STATUS_REQUESTED = "requested"
const val USER_STATUS_REJECTED = "rejected"

data class Tribe(
    val image: TribeImageModel?,
    val _id: String,
    val name: String,
    val ownerId: String,
    val numberOfMembers: Int
) : Parcelable {

    /**
     * Compares the same five properties the data class hashCode uses, so equal tribes still hash
     * alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other gives a null javaClass, so the comparison fails and equals returns false.
        if (javaClass != other?.javaClass) return false

        other as Tribe

        if (image != other.image) return false
        if (_id != other._id) return false
        if (name != other.name) return false
        if (ownerId != other.ownerId) return false
        return numberOfMembers == other.numberOfMembers
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flag tells the reader whether image fields follow: 0 means null with nothing more
        // written, and 1 means the image's own fields come next.
        if (image == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            image.writeToParcel(parcel, flags)
        }
        parcel.writeString(_id)
        parcel.writeString(name)
        parcel.writeString(ownerId)
        parcel.writeInt(numberOfMembers)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Tribe> {
            override fun createFromParcel(parcel: Parcel): Tribe {
                // The flag is read first; only when it is nonzero does TribeImageModel consume its
                // fields, and then the three required strings are asserted non-null.
                return Tribe(
                    image = if (parcel.readInt() == 0) null else TribeImageModel.CREATOR.createFromParcel(parcel),
                    _id = parcel.readString()!!,
                    name = parcel.readString()!!,
                    ownerId = parcel.readString()!!,
                    numberOfMembers = parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<Tribe?> {
                return arrayOfNulls(size)
            }
        }
    }
}
