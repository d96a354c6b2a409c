/*
 * Holds one transfer record so Android can pass it between components in a Parcel. writeToParcel
 * writes the fields in a fixed order, and CREATOR.createFromParcel reads them back in exactly that
 * order. Because of this, adding, removing or reordering a field means changing both sides
 * together. Nullable strings are written and read back as null.
 */
package com.beldetix.flom.networking.models

import android.os.Parcel
import android.os.Parcelable

data class Transfer(
    val transferId: String?,
    val groupTransferId: String?,
    val date: Long,
    val status: Int,
    val description: TransferDescription,
    var from: String?,
    var to: String?,
    val avatar: String?,
    val information: String?,
    var contactName: String? = null,
    var contactUsername: String? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Transfer> {
            // The description sits mid-stream: TransferDescription.CREATOR consumes exactly the
            // two strings its writeToParcel produced, so the later reads stay aligned.
            override fun createFromParcel(parcel: Parcel): Transfer {
                return Transfer(
                    transferId = parcel.readString(),
                    groupTransferId = parcel.readString(),
                    date = parcel.readLong(),
                    status = parcel.readInt(),
                    description = TransferDescription.CREATOR.createFromParcel(parcel),
                    from = parcel.readString(),
                    to = parcel.readString(),
                    avatar = parcel.readString(),
                    information = parcel.readString(),
                    contactName = parcel.readString(),
                    contactUsername = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Transfer?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(transferId)
        parcel.writeString(groupTransferId)
        parcel.writeLong(date)
        parcel.writeInt(status)
        // Delegating here writes the description inline rather than as a separate Parcelable,
        // which is why the reader calls TransferDescription.CREATOR directly.
        description.writeToParcel(parcel, flags)
        parcel.writeString(from)
        parcel.writeString(to)
        parcel.writeString(avatar)
        parcel.writeString(information)
        parcel.writeString(contactName)
        parcel.writeString(contactUsername)
    }

    /**
     * Zero means no file descriptors are carried.
     */
    override fun describeContents(): Int {
        return 0
    }
}
