/*
 * Groups TribeMemberIdRole entries into four nullable lists by membership status and makes the
 * group Parcelable. Each list is written as a presence flag, then its size and its entries, in the
 * fixed order accepted, declined, requested, invited. The Parcel constructor reads them back in
 * that same order, so both sides must change together. Entries go through their own writeToParcel
 * and come back through TribeMemberIdRole's CREATOR rather than writeParcelable, so no class name
 * is stored per entry.
 */
package com.beldetix.flom.networking.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Holds members' id, local possible roles and their status in a tribe
 *
 * @param accepted The accepted members
 * @param declined The declined members
 * @param requested The members who requested to join
 * @param invited The invited members
 */
data class TribeMembers(
        val accepted: List<TribeMemberIdRole>? = mutableListOf(),
        val declined: List<TribeMemberIdRole>? = mutableListOf(),
        val requested: List<TribeMemberIdRole>? = mutableListOf(),
        val invited: List<TribeMemberIdRole>? = mutableListOf()
) : Parcelable {
    /**
     * A flag of 0 yields null, not an empty list. A null list therefore stays null after a round
     * trip, and an empty list comes back empty (flag 1, size 0).
     */
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) {
                mutableListOf<TribeMemberIdRole>().apply {
                    repeat(parcel.readInt()) {
                        // Each entry reads one string and one int, the reverse of
                        // TribeMemberIdRole.writeToParcel; a wrong count here shifts every field
                        // read after it.
                        add(TribeMemberIdRole.createFromParcel(parcel))
                    }
                }
            } else null,
            if (parcel.readInt() != 0) {
                mutableListOf<TribeMemberIdRole>().apply {
                    repeat(parcel.readInt()) {
                        add(TribeMemberIdRole.createFromParcel(parcel))
                    }
                }
            } else null,
            if (parcel.readInt() != 0) {
                mutableListOf<TribeMemberIdRole>().apply {
                    repeat(parcel.readInt()) {
                        add(TribeMemberIdRole.createFromParcel(parcel))
                    }
                }
            } else null,
            if (parcel.readInt() != 0) {
                mutableListOf<TribeMemberIdRole>().apply {
                    repeat(parcel.readInt()) {
                        add(TribeMemberIdRole.createFromParcel(parcel))
                    }
                }
            } else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // For example, accepted with two entries writes 1, 2, then each entry's id string and role
        // int, while a null list writes only 0.
        accepted.let {
            if (it == null)
                writeInt(0)
            else {
                writeInt(1)
                writeInt(it.size)
                it.forEach { tribeMember ->
                    tribeMember.writeToParcel(parcel, flags)
                }
            }
        }
        declined.let {
            if (it == null)
                writeInt(0)
            else {
                writeInt(1)
                writeInt(it.size)
                it.forEach { tribeMember ->
                    tribeMember.writeToParcel(parcel, flags)
                }
            }
        }
        requested.let {
            if (it == null)
                writeInt(0)
            else {
                writeInt(1)
                writeInt(it.size)
                it.forEach { tribeMember ->
                    tribeMember.writeToParcel(parcel, flags)
                }
            }
        }
        invited.let {
            if (it == null)
                writeInt(0)
            else {
                writeInt(1)
                writeInt(it.size)
                it.forEach { tribeMember ->
                    tribeMember.writeToParcel(parcel, flags)
                }
            }
        }
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TribeMembers> {
        override fun createFromParcel(parcel: Parcel): TribeMembers {
            return TribeMembers(parcel)
        }

        override fun newArray(size: Int): Array<TribeMembers?> {
            return arrayOfNulls(size)
        }
    }
}
