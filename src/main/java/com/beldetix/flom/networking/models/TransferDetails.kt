/*
 * Carries one transfer record and lets it cross Android Parcel boundaries through hand-written
 * serialization. writeToParcel emits the fields in a fixed order. Each nullable non-string value
 * is preceded by an int flag, 0 for null and 1 for present, and nested parcelables write their own
 * fields inline. Creator.createFromParcel reads the stream back in the same order and uses each
 * flag to decide whether a value follows. Both sides must change together, because adding,
 * dropping or reordering a field on either side shifts every later read.
 */
package com.beldetix.flom.networking.models

import android.os.Parcel
import android.os.Parcelable
import com.beldetix.flom.payment.models.PriceModel

/**
 * Every property except transferType is nullable, so the stream layout depends on which values are
 * present.
 */
data class TransferDetails(
    val transferType: Int,
    val action: String?,
    val status: Int?,
    val receiver: String?,
    val sender: String?,
    val carrierLogo: String?,
    val productName: String?,
    val paymentMethodLogo: String?,
    val paymentMethodLastDigits: String?,
    val paymentMethodType: Int?,
    val localAmount: PriceModel?,
    val localProcessingFee: PriceModel?,
    val date: Long?,
    val transferId: String?,
    val groupTransferId: String?,
    val information: String?,
    val senderCountryCode: String?,
    val receiverCountryCode: String?,
    val bonus: TransferBonus?,
    val contactUsername: String?,
    val blessPacket: SuperBlessPacket?,
    val creditsAmount: Int?,
    val creditPackage: CreditPackage?,
    val taxRate: Double?,
    val taxAmount: Double?,
    val localTaxAmount: PriceModel?,
    val totalAmount: Double?,
    val localTotalAmount: PriceModel?,
    val satsProcessingFee: Int?,
    val satsAmount: Int?,
    val satsTotalAmount: Int?,
    val basket: ArrayList<TransferBasketItem>?,
    val receivers: ArrayList<GroupTransferReceiver>?
) : Parcelable {
    /**
     * Returning 0 declares that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // transferType is non-null, so it is written bare with no flag and is always the first int
        // the reader consumes.
        out.writeInt(transferType)
        // Strings need no presence flag because Parcel.writeString records null itself and
        // readString returns it.
        out.writeString(action)
        // A null status writes the single int 0. A status of 5 writes 1 and then 5, two ints in
        // total. The reader checks the first int before deciding whether to read a second.
        if (status == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(status)
        }
        out.writeString(receiver)
        out.writeString(sender)
        out.writeString(carrierLogo)
        out.writeString(productName)
        out.writeString(paymentMethodLogo)
        out.writeString(paymentMethodLastDigits)
        if (paymentMethodType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(paymentMethodType)
        }
        if (localAmount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The nested value writes its fields directly with no class name in the stream, so the
            // reader must call PriceModel.CREATOR.createFromParcel directly at exactly this
            // position.
            localAmount.writeToParcel(out, flags)
        }
        if (localProcessingFee == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            localProcessingFee.writeToParcel(out, flags)
        }
        if (date == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // date is written as a long, and the reader must use readLong. Reading it with a
            // narrower call would misalign every field after it.
            out.writeLong(date)
        }
        out.writeString(transferId)
        out.writeString(groupTransferId)
        out.writeString(information)
        out.writeString(senderCountryCode)
        out.writeString(receiverCountryCode)
        if (bonus == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            bonus.writeToParcel(out, flags)
        }
        out.writeString(contactUsername)
        if (blessPacket == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            blessPacket.writeToParcel(out, flags)
        }
        if (creditsAmount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(creditsAmount)
        }
        if (creditPackage == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            creditPackage.writeToParcel(out, flags)
        }
        if (taxRate == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The tax and total amounts are written as doubles, and their reads must likewise use
            // readDouble.
            out.writeDouble(taxRate)
        }
        if (taxAmount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(taxAmount)
        }
        if (localTaxAmount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            localTaxAmount.writeToParcel(out, flags)
        }
        if (totalAmount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(totalAmount)
        }
        if (localTotalAmount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            localTotalAmount.writeToParcel(out, flags)
        }
        if (satsProcessingFee == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(satsProcessingFee)
        }
        if (satsAmount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(satsAmount)
        }
        if (satsTotalAmount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(satsTotalAmount)
        }
        // A list is written as a flag, then its size, then each element. A two-item basket writes
        // 1, 2, item, item. An empty basket writes 1, 0, so empty and null stay distinct after the
        // round trip.
        if (basket == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(basket.size)
            for (basketItem in basket) {
                basketItem.writeToParcel(out, flags)
            }
        }
        if (receivers == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(receivers.size)
            // This loop variable shadows the receiver property, so inside the loop it refers to
            // the list element.
            for (receiver in receivers) {
                receiver.writeToParcel(out, flags)
            }
        }
    }

    /**
     * Rebuilds a TransferDetails from a parcel written by writeToParcel, and supplies typed arrays
     * for the framework.
     */
    class Creator : Parcelable.Creator<TransferDetails> {
        /**
         * Kotlin evaluates arguments in the order they appear at the call site, even when they are
         * named. This argument order is therefore the read order and must match the write sequence
         * line for line.
         */
        override fun createFromParcel(`in`: Parcel): TransferDetails =
            TransferDetails(
                transferType = `in`.readInt(),
                action = `in`.readString(),
                status = if (`in`.readInt() == 0) null else `in`.readInt(),
                receiver = `in`.readString(),
                sender = `in`.readString(),
                carrierLogo = `in`.readString(),
                productName = `in`.readString(),
                paymentMethodLogo = `in`.readString(),
                paymentMethodLastDigits = `in`.readString(),
                paymentMethodType = if (`in`.readInt() == 0) null else `in`.readInt(),
                localAmount = if (`in`.readInt() == 0) null
                else PriceModel.CREATOR.createFromParcel(`in`),
                localProcessingFee = if (`in`.readInt() == 0) null
                else PriceModel.CREATOR.createFromParcel(`in`),
                date = if (`in`.readInt() == 0) null else `in`.readLong(),
                transferId = `in`.readString(),
                groupTransferId = `in`.readString(),
                information = `in`.readString(),
                senderCountryCode = `in`.readString(),
                receiverCountryCode = `in`.readString(),
                bonus = if (`in`.readInt() == 0) null
                else TransferBonus.CREATOR.createFromParcel(`in`),
                contactUsername = `in`.readString(),
                blessPacket = if (`in`.readInt() == 0) null
                else SuperBlessPacket.CREATOR.createFromParcel(`in`),
                creditsAmount = if (`in`.readInt() == 0) null else `in`.readInt(),
                creditPackage = if (`in`.readInt() == 0) null
                else CreditPackage.CREATOR.createFromParcel(`in`),
                taxRate = if (`in`.readInt() == 0) null else `in`.readDouble(),
                taxAmount = if (`in`.readInt() == 0) null else `in`.readDouble(),
                localTaxAmount = if (`in`.readInt() == 0) null
                else PriceModel.CREATOR.createFromParcel(`in`),
                totalAmount = if (`in`.readInt() == 0) null else `in`.readDouble(),
                localTotalAmount = if (`in`.readInt() == 0) null
                else PriceModel.CREATOR.createFromParcel(`in`),
                satsProcessingFee = if (`in`.readInt() == 0) null else `in`.readInt(),
                satsAmount = if (`in`.readInt() == 0) null else `in`.readInt(),
                satsTotalAmount = if (`in`.readInt() == 0) null else `in`.readInt(),
                basket = if (`in`.readInt() == 0) null
                else {
                    // The size is read only after the flag has reported a present list. It also
                    // sets the initial capacity, so no reallocation occurs while the elements are
                    // added.
                    val size = `in`.readInt()
                    // Each element is rebuilt by its own CREATOR, which must consume exactly the
                    // bytes that the element's writeToParcel produced.
                    ArrayList<TransferBasketItem>(size).apply {
                        for (i in 0 until size)
                            add(TransferBasketItem.CREATOR.createFromParcel(`in`))
                    }
                },
                receivers = if (`in`.readInt() == 0) null
                else {
                    // The receivers list follows the same flag, size and elements layout as the
                    // basket and is the last value in the stream.
                    val size = `in`.readInt()
                    ArrayList<GroupTransferReceiver>(size).apply {
                        for (i in 0 until size)
                            add(GroupTransferReceiver.CREATOR.createFromParcel(`in`))
                    }
                }
            )

        /**
         * Returns an array of the requested length with every slot null, which the framework fills
         * when unparcelling arrays.
         */
        override fun newArray(size: Int): Array<TransferDetails?> = arrayOfNulls(size)
    }

    /**
     * Android looks up a static field named CREATOR on Parcelable classes when it unparcels them.
     */
    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<TransferDetails> = Creator()
    }
}
