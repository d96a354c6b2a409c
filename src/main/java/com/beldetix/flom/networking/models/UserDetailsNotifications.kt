/*
 * Carries an unread notification count that can travel through a Parcel. Only one int is written
 * and read back, which keeps writeToParcel and the private constructor in step. CREATOR builds
 * instances from a Parcel and makes arrays of nulls.
 */
package com.beldetix.flom.networking.models

import android.os.Parcel
import android.os.Parcelable

class UserDetailsNotifications(val unreadCount: Int) : Parcelable {
    private constructor(parcel: Parcel) : this(
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(unreadCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserDetailsNotifications> {
        override fun createFromParcel(parcel: Parcel): UserDetailsNotifications {
            return UserDetailsNotifications(parcel)
        }

        override fun newArray(size: Int): Array<UserDetailsNotifications?> {
            return arrayOfNulls(size)
        }
    }

}
