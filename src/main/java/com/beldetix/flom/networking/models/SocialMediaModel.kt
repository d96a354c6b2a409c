/*
 * Mutable social media profile entry that Android can write to a Parcel and rebuild from one with
 * hand-written code. The Parcel constructor must read fields in exactly the order writeToParcel
 * writes them: type, username, web URL, Android URL, then order.
 */
package com.beldetix.flom.networking.models

import android.os.Parcel
import android.os.Parcelable

class SocialMediaModel() : Parcelable {
    var type: Int? = null
    var username: String? = null
    var profileWebUrl: String? = null
    var profileAndroidUrl: String? = null
    var order: Int = 0
    constructor(parcel: Parcel) : this() {
        // type is written with writeValue, so a null type survives the round trip; the safe cast
        // yields null instead of throwing.
        type = parcel.readValue(Int::class.java.classLoader) as? Int
        username = parcel.readString()
        profileWebUrl = parcel.readString()
        profileAndroidUrl = parcel.readString()
        order = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(type)
        parcel.writeString(username)
        parcel.writeString(profileWebUrl)
        parcel.writeString(profileAndroidUrl)
        parcel.writeInt(order)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SocialMediaModel> {
        override fun createFromParcel(parcel: Parcel): SocialMediaModel {
            return SocialMediaModel(parcel)
        }

        override fun newArray(size: Int): Array<SocialMediaModel?> {
            return arrayOfNulls(size)
        }
    }

}
