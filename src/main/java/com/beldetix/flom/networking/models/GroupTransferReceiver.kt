/*
 * Holds one transfer recipient's details, such as phone, carrier, product, two prices, status
 * codes and logos, and implements Parcelable so an instance can travel through an Android Parcel.
 * writeToParcel and the Parcel constructor must walk the fields in the same order. Nullable
 * numbers are framed by a 0/1 presence flag, while both PriceModel values are written inline by
 * PriceModel itself.
 */
package com.beldetix.flom.networking.models

import android.os.Parcel
import android.os.Parcelable
import com.beldetix.flom.payment.models.PriceModel

data class GroupTransferReceiver(  val phoneNumber: String?,
                                   val countryCode: String?,
                                   val carrier: String?,
                                   val sku: Int?,
                                   val originalPrice: PriceModel,
                                   val localAmount: PriceModel,
                                   val transferId: String?,
                                   val transferStatus: Int?,
                                   val transferType: Int?,
                                   val paymentMethodLogo: String?,
                                   val action: String?,
                                   val username: String?,
                                   val productName: String?,
                                   val date: Long?,
                                   val carrierLogo: String?
) : Parcelable
{
  // Mirrors writeToParcel field by field. Reading the flag first and the value only when the flag
  // is not 0 keeps later fields aligned; for example, a null sku leaves only a 0, so the next read
  // starts at originalPrice.
  constructor(parcel: Parcel) : this(
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          if(parcel.readInt() == 0) null else parcel.readInt(),
          PriceModel.CREATOR.createFromParcel(parcel),
          PriceModel.CREATOR.createFromParcel(parcel),
          parcel.readString(),
          if(parcel.readInt() == 0) null else parcel.readInt(),
          if(parcel.readInt() == 0) null else parcel.readInt(),
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          if(parcel.readInt() == 0) null else parcel.readLong(),
          parcel.readString()
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(phoneNumber)
    parcel.writeString(countryCode)
    parcel.writeString(carrier)
    // Writes flag 1 then the value, or 0 alone for null, so an sku of 42 writes 1, 42.
    if (sku == null)
    {
      parcel.writeInt(0)
    } else
    {
      parcel.writeInt(1)
      parcel.writeInt(sku)
    }
    // There is no null flag here, so the reader must consume exactly what PriceModel writes.
    originalPrice.writeToParcel(parcel,flags)
    localAmount.writeToParcel(parcel,flags)
    parcel.writeString(transferId)
    if (transferStatus == null)
    {
      parcel.writeInt(0)
    } else
    {
      parcel.writeInt(1)
      parcel.writeInt(transferStatus)
    }
    if (transferType == null)
    {
      parcel.writeInt(0)
    } else
    {
      parcel.writeInt(1)
      parcel.writeInt(transferType)
    }
    parcel.writeString(paymentMethodLogo)
    parcel.writeString(action)
    parcel.writeString(username)
    parcel.writeString(productName)
    if (date == null)
    {
      parcel.writeInt(0)
    } else
    {
      parcel.writeInt(1)
      // date goes out as a long after its flag, matching readLong on the reading side.
      parcel.writeLong(date)
    }
    parcel.writeString(carrierLogo)

  }

  override fun describeContents(): Int {
    return 0
  }

  // Android uses this CREATOR to rebuild instances, and newArray returns a null-filled array of
  // the requested size.
  companion object CREATOR : Parcelable.Creator<GroupTransferReceiver> {
    override fun createFromParcel(parcel: Parcel): GroupTransferReceiver {
      return GroupTransferReceiver(parcel)
    }

    override fun newArray(size: Int): Array<GroupTransferReceiver?> {
      return arrayOfNulls(size)
    }
  }
}
