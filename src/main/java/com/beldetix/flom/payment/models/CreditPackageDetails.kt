/*
 * Carries a credit package id, amount and currency code between Android components as a
 * Parcelable.
 */
package com.beldetix.flom.payment.models

import android.os.Parcel
import android.os.Parcelable

data class CreditPackageDetails(
  val packageId: String,
  val amount: Double,
  val currencyCode: String
) : Parcelable {
  override fun describeContents(): Int = 0

  /**
   * Fields are written in the same order createFromParcel reads them; both strings are read back
   * with !!, so a parcel holding a null string throws there.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(packageId)
    out.writeDouble(amount)
    out.writeString(currencyCode)
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<CreditPackageDetails> {
      override fun createFromParcel(parcel: Parcel) =
          CreditPackageDetails(parcel.readString()!!, parcel.readDouble(), parcel.readString()!!)
      override fun newArray(size: Int): Array<CreditPackageDetails?> = arrayOfNulls(size)
    }
  }
}
