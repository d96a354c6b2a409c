/*
 * Holds full TribeMember objects sorted into four nullable lists by status, makes the whole set
 * Parcelable, and can flatten it into one list. Each list is written as a presence flag, a size
 * and then its members, in the order accepted, declined, requested, invited. The Parcel
 * constructor must read in that same order. Members are written with their own writeToParcel and
 * read with TribeMember's CREATOR, so the per-member layout defined in TribeMember must match on
 * both sides.
 */
package com.beldetix.flom.networking.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Contains the accepted, declined, requested and invited members
 * @param accepted The accepted members
 * @param declined The declined members
 * @param requested The members who requested to join
 * @param invited The invited members
 */
data class TribeMembersFull(
        val accepted: List<TribeMember>? = mutableListOf(),
        val declined: List<TribeMember>? = mutableListOf(),
        val requested: List<TribeMember>? = mutableListOf(),
        val invited: List<TribeMember>? = mutableListOf()
) : Parcelable {
    /**
     * A flag of 0 gives null and any other value gives a list. For example, flag 1 with size 3
     * reads three TribeMember records one after another from the same parcel position.
     */
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) {
                mutableListOf<TribeMember>().apply {
                    repeat(parcel.readInt()) {
                        add(TribeMember.createFromParcel(parcel))
                    }
                }
            } else null,
            if (parcel.readInt() != 0) {
                mutableListOf<TribeMember>().apply {
                    repeat(parcel.readInt()) {
                        add(TribeMember.createFromParcel(parcel))
                    }
                }
            } else null,
            if (parcel.readInt() != 0) {
                mutableListOf<TribeMember>().apply {
                    repeat(parcel.readInt()) {
                        add(TribeMember.createFromParcel(parcel))
                    }
                }
            } else null,
            if (parcel.readInt() != 0) {
                mutableListOf<TribeMember>().apply {
                    repeat(parcel.readInt()) {
                        add(TribeMember.createFromParcel(parcel))
                    }
                }
            } else null
    )

    /**
     * A null list writes only 0. A list of n members writes 1, then n, then n TribeMember records,
     * each of which includes its own nested bank-account flag and size.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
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

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TribeMembersFull> {
        override fun createFromParcel(parcel: Parcel): TribeMembersFull {
            return TribeMembersFull(parcel)
        }

        override fun newArray(size: Int): Array<TribeMembersFull?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Builds a new list joining accepted, declined, requested and invited in that order, skipping
     * null lists and keeping duplicates. If all four are null it returns an empty list. The
     * members themselves are the same objects held by the source lists.
     */
    fun getAll(): List<TribeMember> = mutableListOf<TribeMember>().apply {
        accepted?.let { addAll(it) }
        declined?.let { addAll(it) }
        requested?.let { addAll(it) }
        invited?.let { addAll(it) }
    }

}
