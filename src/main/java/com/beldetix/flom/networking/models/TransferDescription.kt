/*
 * Parcelable pair of action and product strings. Transfer also writes it inline inside its own
 * parcel, so its two-string layout is part of the Transfer format as well.
 */
package com.beldetix.flom.networking.models

import android.os.Parcel
import android.os.Parcelable

data class TransferDescription(
    val action: String,
    val product: String
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TransferDescription> {
            // Both reads assert non-null, so a parcel holding a null string here throws rather
            // than building a description.
            override fun createFromParcel(parcel: Parcel): TransferDescription {
                return TransferDescription(
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<TransferDescription?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(action)
        parcel.writeString(product)
    }

    override fun describeContents(): Int {
        return 0
    }
}
