/*
 * Parcelable record of an id, name, phone number, AvatarModel and BankAccount list, whose
 * findMerchantCode picks the first usable merchant code from those accounts. The parcel
 * constructor must read fields in the same order that writeToParcel writes them.
 */
package com.beldetix.flom.networking.models

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

class FollowedBusiness() : Parcelable {

    var _id: String? = null
    var name: String? = null
    var phoneNumber: String? = null
    var avatar: AvatarModel? = null
    var bankAccounts: List<BankAccount>? = null

    /**
     * Any reordering here or in writeToParcel misaligns every later field.
     */
    constructor(parcel: Parcel) : this() {
        _id = parcel.readString()
        name = parcel.readString()
        phoneNumber = parcel.readString()

        avatar = parcel.readParcelable(AvatarModel::class.java.classLoader)
        // readArrayList returns an untyped list, and a null list written by writeList reads back
        // as null, so the cast is unchecked and nullable.
        @Suppress("UNCHECKED_CAST")
        bankAccounts = parcel.readArrayList(BankAccount::class.java.classLoader) as ArrayList<BankAccount>?
    }

    /**
     * Returns the merchantCode of the first account, in list order, whose code is neither null nor
     * empty. For example, codes null, "" and "M7" yield "M7". A null or empty list gives null.
     */
    fun findMerchantCode(): String? {
        for (account in bankAccounts.orEmpty()) {
            if (!TextUtils.isEmpty(account.merchantCode)) {
                return account.merchantCode
            }
        }
        return null
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(_id)
        parcel.writeString(name)
        parcel.writeString(phoneNumber)
        parcel.writeParcelable(avatar, flags)
        parcel.writeList(bankAccounts)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FollowedBusiness> {
        override fun createFromParcel(parcel: Parcel): FollowedBusiness {
            return FollowedBusiness(parcel)
        }

        override fun newArray(size: Int): Array<FollowedBusiness?> {
            return arrayOfNulls(size)
        }
    }
}
