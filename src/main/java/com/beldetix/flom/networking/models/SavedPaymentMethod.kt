/*
 * Saved card payment method that can be passed through an Android Parcel. writeToParcel writes the
 * eight fields in declaration order, storing the expired flag as an int. The Creator reads them
 * back in exactly that order, so the two must change together.
 */
package com.beldetix.flom.networking.models

import android.os.Parcel
import android.os.Parcelable

data class SavedPaymentMethod(
        val paymentMethodId: String,
        val creditCardName: String,
        val creditCardNumber: String,
        val expirationDate: String,
        val expired: Boolean,
        val firstName: String?,
        val lastName: String?,
        val displayName: String?
) :Parcelable {
        /**
         * The write order here must match the read order in createFromParcel, and the nullable
         * name fields may be written as null strings.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeString(paymentMethodId);
                out.writeString(creditCardName);
                out.writeString(creditCardNumber);
                out.writeString(expirationDate);
                // The flag is stored as 1 or 0, and reading treats any nonzero int as true.
                out.writeInt(if (expired) 1 else 0);
                out.writeString(firstName);
                out.writeString(lastName);
                out.writeString(displayName);
        }

        override fun describeContents(): Int {
                return 0
        }

        class Creator : Parcelable.Creator<SavedPaymentMethod> {
                override fun createFromParcel(parcel: Parcel): SavedPaymentMethod {
                        // The first four properties are non-null, so !! throws if the parcel holds
                        // null there; the last three may stay null.
                        return SavedPaymentMethod(
                                parcel.readString()!!,
                                parcel.readString()!!,
                                parcel.readString()!!,
                                parcel.readString()!!,
                                parcel.readInt() != 0,
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString()
                        )
                }

                override fun newArray(size: Int): Array<SavedPaymentMethod?> {
                        return arrayOfNulls(size)
                }
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<SavedPaymentMethod> = Creator()
        }
}
