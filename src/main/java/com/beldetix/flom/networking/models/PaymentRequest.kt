/*
 * Carries a payment request between Android components by flattening it into a Parcel. The
 * writeToParcel method writes every field in a fixed order. The secondary constructor reads them
 * back in exactly that order, and CREATOR hands that constructor to the framework. Nested
 * PriceModel and RequestReceiver values are written inline through their own writeToParcel and
 * read back through their CREATOR objects. Any change to one side's field order or flags has to be
 * matched on the other side, or every later read shifts.
 */
package com.beldetix.flom.networking.models

import android.os.Parcel
import android.os.Parcelable

import com.beldetix.flom.payment.models.PriceModel

import java.util.ArrayList

data class PaymentRequest(val _id: String,
                          val created: Long,
                          val requestReceiverId: String?,
                          val requestReceiverPhoneNumber: String?,
                          val requestSenderCountryCode: String,
                          val requestSenderPhoneNumber: String,
                          val requestSenderCarrier: String,
                          val carrierLogo: String,
                          val requestSenderUsername: String,
                          val transferType: Int,
                          val sku: String,
                          val productName: String,
                          val originalPrice: PriceModel?,
                          val creditsAmount: Int?,
                          val satsAmount: Int?,
                          val status: Int,
                          val message: String?,
                          val id: String,
                          val amount: Double,
                          val requestReceivers: ArrayList<RequestReceiver>?
) : Parcelable {
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PaymentRequest> = object : Parcelable.Creator<PaymentRequest> {
            override fun createFromParcel(source: Parcel) = PaymentRequest(source)
            // Returns an array of nulls for the framework to fill.
            override fun newArray(size: Int): Array<PaymentRequest?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Nullable values are preceded by a 0/1 presence flag; the receiver list also carries its size
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readLong(),
            source.readString(),
            source.readString(),
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readInt(),
            source.readString()!!,
            source.readString()!!,
            if (source.readInt() == 0) null else PriceModel.CREATOR.createFromParcel(source),
            if (source.readInt() == 0) null else source.readInt(),
            if (source.readInt() == 0) null else source.readInt(),
            source.readInt(),
            source.readString(),
            source.readString()!!,
            source.readDouble(),
            if (source.readInt() == 0) null else source.readInt().let { size ->
                ArrayList<RequestReceiver>(size).apply { repeat(size) { add(RequestReceiver.CREATOR.createFromParcel(source)) } }
            })

    /**
     * Zero declares that the written data holds no special objects such as file descriptors.
     */
    override fun describeContents() = 0

    /**
     * Each write here must mirror the read at the same position in the Parcel constructor. The
     * non-null string fields are read back with !!, so their positions must line up.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(_id)
        out.writeLong(created)
        // Nullable strings need no presence flag because writeString accepts null and readString
        // returns it.
        out.writeString(requestReceiverId)
        out.writeString(requestReceiverPhoneNumber)
        out.writeString(requestSenderCountryCode)
        out.writeString(requestSenderPhoneNumber)
        out.writeString(requestSenderCarrier)
        out.writeString(carrierLogo)
        out.writeString(requestSenderUsername)
        out.writeInt(transferType)
        out.writeString(sku)
        out.writeString(productName)
        // Presence flag for nullable values: creditsAmount = 5 writes 1 then 5, while null writes
        // only 0. The reader sees 0 and skips reading the value.
        if(originalPrice == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // PriceModel writes its own fields inline here, so its layout becomes part of this
            // one.
            originalPrice.writeToParcel(out, flags)
        }
        if(creditsAmount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(creditsAmount)
        }
        if(satsAmount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(satsAmount)
        }
        out.writeInt(status)
        out.writeString(message)
        out.writeString(id)
        out.writeDouble(amount)
        // A list of two receivers writes 1, then 2, then each receiver's fields in turn. The
        // reader allocates the list with that size and reads that many receivers.
        if (requestReceivers == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(requestReceivers.size)
            requestReceivers.forEach { it.writeToParcel(out, flags) }
        }
    }
}
