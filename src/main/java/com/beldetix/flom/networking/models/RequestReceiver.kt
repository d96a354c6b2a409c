/*
 * Describes one receiver of a transfer request by its transfer id, its own id and its phone
 * number, and implements Parcelable so it can be passed between Android components.
 */
package com.beldetix.flom.networking.models

import android.os.Parcel
import android.os.Parcelable

data class RequestReceiver(
        val requestTransferId: String,
        val id: String,
        val phoneNumber: String
): Parcelable {
    /**
     * Reads the three strings in the order that writeToParcel writes them, and each !! throws if a
     * null string comes back.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!

    )

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(requestTransferId)
        writeString(id)
        writeString(phoneNumber)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RequestReceiver> {
        override fun createFromParcel(parcel: Parcel): RequestReceiver {
            return RequestReceiver(parcel)
        }

        override fun newArray(size: Int): Array<RequestReceiver?> {
            return arrayOfNulls(size)
        }
    }
}
