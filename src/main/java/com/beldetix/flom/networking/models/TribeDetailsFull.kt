/*
 * Parcels the full tribe view, which adds an owner object and a nullable room id, and resolves a
 * user's role in the tribe. writeToParcel and createFromParcel must keep the same field order;
 * image and members each get a 0/1 presence flag, while roomId relies on writeString and
 * readString carrying null directly.
 */
package com.beldetix.flom.networking.models

import android.os.Parcel
import android.os.Parcelable

data class TribeDetailsFull(
        val image: TribeImageModel?,
        val _id: String,
        val name: String,
        val description: String,
        val ownerId: String,
        val owner: TribeOwner,
        val numberOfMembers: Int,
        val members: TribeMembersFull?,
        val userStatus: String,
        val roomId: String?
): Parcelable {
    // The owner has role 0; -1 when the user is not among the accepted members.
    fun getRoleForId(userId: String): Int {
        // The owner check runs first, so the owner gets 0 even if also listed among accepted
        // members.
        if (ownerId == userId) return 0
        // findLast returns the last entry with a matching _id, so with duplicates the later role
        // wins; a null members yields -1.
        return members?.accepted?.findLast { it._id == userId }?.role ?: -1
    }

    companion object CREATOR: Parcelable.Creator<TribeDetailsFull> {
        override fun createFromParcel(parcel: Parcel): TribeDetailsFull {
            return TribeDetailsFull(
                    if (parcel.readInt() == 0) null else TribeImageModel.createFromParcel(parcel),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    TribeOwner.createFromParcel(parcel),
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else TribeMembersFull.createFromParcel(parcel),
                    parcel.readString()!!,
                    parcel.readString()
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<TribeDetailsFull?>(size)!!
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            if (image == null) writeInt(0) else {
                writeInt(1)
                image.writeToParcel(this, flags)
            }
            writeString(_id)
            writeString(name)
            writeString(description)
            writeString(ownerId)
            owner.writeToParcel(this, flags)
            writeInt(numberOfMembers)
            if (members == null) writeInt(0) else {
                writeInt(1)
                members.writeToParcel(this, flags)
            }
            writeString(userStatus)
            // roomId is read back without !!, so a null written here returns as null.
            writeString(roomId)
        }
    }
}
