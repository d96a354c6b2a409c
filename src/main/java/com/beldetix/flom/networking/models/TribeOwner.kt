/*
 * Holds a tribe owner's id, name, phone number, creation time, optional avatar and optional bank
 * accounts, and lets Android pass it through a Parcel. writeToParcel and the private Parcel
 * constructor must handle fields in the same order, and CREATOR calls that constructor.
 */
package com.beldetix.flom.networking.models

import android.os.Parcel
import android.os.Parcelable

data class TribeOwner(
    val _id: String,
    val name: String,
    val phoneNumber: String,
    val created: Long,
    val avatar: AvatarModel? = null,
    var bankAccounts: List<BankAccount>? = null
) : Parcelable {
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readParcelable(TribeOwner::class.java.classLoader),
        kotlin.run {
            // A leading int says whether the list exists: 0 restores null, and anything else is
            // followed by a count and that many parcelables, so an empty list comes back empty
            // rather than null.
            if (parcel.readInt() == 0) null
            else {
                val size = parcel.readInt()
                val objectList = ArrayList<BankAccount?>(size)
                for (i in 0 until size) objectList.add(parcel.readParcelable(TribeOwner::class.java.classLoader))
                objectList as List<BankAccount>
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(_id)
        parcel.writeString(name)
        parcel.writeString(phoneNumber)
        parcel.writeLong(created)
        parcel.writeParcelable(avatar, flags)
        // Writes the marker and size the constructor expects: a null list writes only 0, while a
        // two-item list writes 1, then 2, then both accounts.
        if (bankAccounts == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(bankAccounts!!.size)
            for (item: BankAccount in bankAccounts!!) parcel.writeParcelable(item, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TribeOwner> {
        override fun createFromParcel(parcel: Parcel): TribeOwner = TribeOwner(parcel)
        override fun newArray(size: Int): Array<TribeOwner?> = arrayOfNulls(size)
    }
}
