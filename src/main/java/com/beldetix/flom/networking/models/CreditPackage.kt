/*
 * Pairs a product id with an integer value so the pair can travel through Android Parcels or Java
 * serialization.
 */
package com.beldetix.flom.networking.models

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class CreditPackage(val productId: String,
                         val value: Int) : Parcelable, Serializable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes productId first and then value; createFromParcel reads them back in this same order,
     * so the two methods must change together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(productId)
        out.writeInt(value)
    }

    class Creator : Parcelable.Creator<CreditPackage> {
        override fun newArray(size: Int): Array<CreditPackage?> {
            return arrayOfNulls(size)
        }

        /**
         * The !! throws if the parcel holds null where productId was written.
         */
        override fun createFromParcel(parcel: Parcel): CreditPackage {
            return CreditPackage(
                    productId = parcel.readString()!!,
                    value = parcel.readInt()
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CreditPackage> = Creator()
    }
}
