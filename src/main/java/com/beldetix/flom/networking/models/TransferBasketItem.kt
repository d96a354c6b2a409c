/*
 * Carries one basket line of a transfer (quantity, two PriceModel amounts, name, fulfilment flag
 * and file link) across a Parcel. Both directions use the same field order.
 */
package com.beldetix.flom.networking.models

import android.os.Parcel
import android.os.Parcelable
import com.beldetix.flom.payment.models.PriceModel

data class TransferBasketItem(
    val id: String,
    val quantity: Int,
    val originalPrice: PriceModel,
    val localAmount: PriceModel,
    val name: String,
    val fulfilled: Boolean,
    val fileLink: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(quantity)
        // The two PriceModels are written back to back with no tag, so the first one read becomes
        // originalPrice and the second localAmount.
        originalPrice.writeToParcel(parcel, flags)
        localAmount.writeToParcel(parcel, flags)
        parcel.writeString(name)
        // Parcel has no boolean write here, so the flag is stored as 1 or 0; the reader treats any
        // nonzero value as true.
        parcel.writeInt(if (fulfilled) 1 else 0)
        parcel.writeString(fileLink)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TransferBasketItem> {
            // The non-null assertions mean a null string in the parcel throws NullPointerException
            // instead of producing an item.
            override fun createFromParcel(parcel: Parcel): TransferBasketItem {
                return TransferBasketItem(
                    parcel.readString()!!,
                    parcel.readInt(),
                    PriceModel.CREATOR.createFromParcel(parcel),
                    PriceModel.CREATOR.createFromParcel(parcel),
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<TransferBasketItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
