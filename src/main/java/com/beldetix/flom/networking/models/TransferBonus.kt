/*
 * Parcelable pair of a Double amount and an Int value, written and read in the same order, double
 * first.
 */
package com.beldetix.flom.networking.models

import android.os.Parcel
import android.os.Parcelable

data class TransferBonus(
    val amount: Double,
    val value: Int
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(amount)
        parcel.writeInt(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TransferBonus> {
            override fun createFromParcel(parcel: Parcel): TransferBonus {
                // The arguments are positional: the readDouble result becomes amount and the
                // readInt result becomes value, matching the write order.
                return TransferBonus(
                    parcel.readDouble(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<TransferBonus?> {
                return arrayOfNulls(size)
            }
        }
    }
}
