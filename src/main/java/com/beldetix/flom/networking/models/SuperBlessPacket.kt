/*
 * Carries a bless packet's title, optional price, emoji file names, link, id, selection state,
 * list position and credit count, and passes it between Android components as a Parcelable. The
 * parcel constructor reads fields in exactly the order writeToParcel writes them, so both must
 * change together.
 */
package com.beldetix.flom.networking.models

import android.os.Parcel
import android.os.Parcelable

import com.beldetix.flom.payment.models.PriceModel

data class SuperBlessPacket(
        var title: String?,
        var userPrice: PriceModel?,
        var emojiFileName: String?,
        var link: String?,
        var _id: String?,
        var selected: Boolean = false,
        var position: Int = 0,
        var smallEmojiFileName: String?,
        var creditsAmount: Int = 0
) : Parcelable {
    /**
     * Any mismatch in order or type with writeToParcel shifts every later read and yields a
     * garbled object.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            // a leading int flag marks whether a price follows
            if (parcel.readInt() == 0) null else PriceModel.CREATOR.createFromParcel(parcel),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        val userPrice = this.userPrice
        // Writes 0 for a missing price so the reader skips PriceModel entirely; 1 means the
        // price's own fields follow inline.
        if (userPrice == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            userPrice.writeToParcel(parcel, flags)
        }
        parcel.writeString(emojiFileName)
        parcel.writeString(link)
        parcel.writeString(_id)
        // Booleans travel as ints; the reader treats any nonzero value as true.
        parcel.writeInt(if (selected) 1 else 0)
        parcel.writeInt(position)
        parcel.writeString(smallEmojiFileName)
        parcel.writeInt(creditsAmount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SuperBlessPacket> {
        override fun createFromParcel(parcel: Parcel): SuperBlessPacket {
            return SuperBlessPacket(parcel)
        }

        override fun newArray(size: Int): Array<SuperBlessPacket?> {
            return arrayOfNulls(size)
        }
    }

}
