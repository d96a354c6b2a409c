/*
 * Describes one earlier payout with an optional nested local-amount breakdown. It parcels that
 * breakdown behind a presence flag, so a null value round-trips.
 */
package com.beldetix.flom.dashboard.models

import android.os.Parcel
import android.os.Parcelable

data class DashboardPrevPayoutResponse(
    val id: String = "",
    val receiverName: String = "",
    val amount: Double = 0.0,
    val totalAmount: Double = 0.0,
    val fee: Double = 0.0,
    val created: Long = 0,
    val status: Int = 0,
    val localAmount: DashboardPayoutLocalAmountModel?
) : Parcelable {
    /**
     * Mirrors the order in writeToParcel: two strings, three doubles, a long, an int, then the
     * optional nested model.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.let {
            // A 0 flag means localAmount was null. Any other value makes the nested creator read
            // the following fields from the same parcel, so the flag must come before them.
            if (it.readInt() == 0) null
            else DashboardPayoutLocalAmountModel.CREATOR.createFromParcel(it)
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(receiverName)
        parcel.writeDouble(amount)
        parcel.writeDouble(totalAmount)
        parcel.writeDouble(fee)
        parcel.writeLong(created)
        parcel.writeInt(status)
        // Writes 1 followed by the nested model's fields, or only 0 when localAmount is null. For
        // example, a null localAmount adds just one int to the parcel.
        localAmount?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: run { parcel.writeInt(0) }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Rebuilds instances through the Parcel constructor, and newArray returns an array of nulls.
     */
    companion object CREATOR : Parcelable.Creator<DashboardPrevPayoutResponse> {
        override fun createFromParcel(parcel: Parcel): DashboardPrevPayoutResponse {
            return DashboardPrevPayoutResponse(parcel)
        }

        override fun newArray(size: Int): Array<DashboardPrevPayoutResponse?> {
            return arrayOfNulls(size)
        }
    }
}
