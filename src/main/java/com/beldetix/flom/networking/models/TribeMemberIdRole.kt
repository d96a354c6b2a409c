/*
 * Pairs a member id with an integer role, and moves it through a Parcel as a string followed by an
 * int.
 */
package com.beldetix.flom.networking.models

import android.os.Parcel
import android.os.Parcelable

data class TribeMemberIdRole(val id: String, val role: Int) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readInt()) {
    }

    /**
     * Equality and hashCode use only id. Two entries with the same id but different roles are
     * therefore equal and collapse to one in sets or map keys.
     */
    override fun equals(other: Any?) = when (other) {
        is TribeMemberIdRole -> id == other.id
        else -> false
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(role)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TribeMemberIdRole> {
        override fun createFromParcel(parcel: Parcel): TribeMemberIdRole {
            return TribeMemberIdRole(parcel)
        }

        override fun newArray(size: Int): Array<TribeMemberIdRole?> {
            return arrayOfNulls(size)
        }
    }
}
