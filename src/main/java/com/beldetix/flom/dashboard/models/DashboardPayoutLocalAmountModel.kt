/*
 * Holds one payout's country code, currency and local-currency amounts, and writes them to and
 * reads them back from an Android Parcel. The Parcel constructor and writeToParcel must agree on
 * field order and types.
 */
package com.beldetix.flom.dashboard.models

import android.os.Parcel
import android.os.Parcelable

data class DashboardPayoutLocalAmountModel(
    val countryCode: String = "",
    val currency: String = "",
    val cashAmount: Double = 0.0,
    val creditsAmountInLocalCurrency: Double = 0.0,
    val satsAmountInLocalCurrency: Double = 0.0,
    val totalAmount: Double = 0.0,
    val tax: Double = 0.0,
    val fee: Double = 0.0
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them: two strings, then six doubles.
     * The non-null assertions throw if a string slot comes back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble()
    )

    /**
     * Writes the two strings, then the six doubles. Adding or reordering a field here needs the
     * same change in the Parcel constructor, or later values land in the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(countryCode)
        parcel.writeString(currency)
        parcel.writeDouble(cashAmount)
        parcel.writeDouble(creditsAmountInLocalCurrency)
        parcel.writeDouble(satsAmountInLocalCurrency)
        parcel.writeDouble(totalAmount)
        parcel.writeDouble(tax)
        parcel.writeDouble(fee)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The CREATOR name lets Parcelable consumers find the factory, and newArray returns a
     * null-filled array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<DashboardPayoutLocalAmountModel> {
        override fun createFromParcel(parcel: Parcel): DashboardPayoutLocalAmountModel {
            return DashboardPayoutLocalAmountModel(parcel)
        }

        override fun newArray(size: Int): Array<DashboardPayoutLocalAmountModel?> {
            return arrayOfNulls(size)
        }
    }
}
