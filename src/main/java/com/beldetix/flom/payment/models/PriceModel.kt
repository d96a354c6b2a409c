/*
 * Holds a price with country, currency, value and optional min and max bounds, and writes it to
 * and reads it from a Parcel in a fixed order; it is also Serializable.
 */
package com.beldetix.flom.payment.models

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class PriceModel(
  val countryCode: String?,
  val currency: String?,
  val value: Double,
  val minValue: Double? = null,
  val maxValue: Double? = null,
) : Parcelable, Serializable {

  override fun describeContents(): Int = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(countryCode)
    out.writeString(currency)
    out.writeDouble(value)

    // Optional values are written as a presence flag followed by the value
    if (minValue != null) {
      out.writeInt(1)
      out.writeDouble(minValue)
    } else {
      out.writeInt(0)
    }

    if (maxValue != null) {
      out.writeInt(1)
      out.writeDouble(maxValue)
    } else {
      out.writeInt(0)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<PriceModel> = object : Parcelable.Creator<PriceModel> {
      override fun createFromParcel(parcel: Parcel): PriceModel {
        // Reads back in write order, and each optional becomes null when its flag int is 0; for
        // example minValue null and maxValue 5.0 are read from flag 0, then flag 1 followed by
        // 5.0.
        return PriceModel(
          parcel.readString(),
          parcel.readString(),
          parcel.readDouble(),
          if (parcel.readInt() == 0) null else parcel.readDouble(),
          if (parcel.readInt() == 0) null else parcel.readDouble()
        )
      }

      override fun newArray(size: Int): Array<PriceModel?> {
        return arrayOfNulls(size)
      }
    }
  }
}
