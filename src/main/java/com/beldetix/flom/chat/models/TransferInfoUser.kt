/*
 * One party of a transfer, with id, user name, phone number and an optional PriceModel amount,
 * Parcelable and Serializable.
 */
package com.beldetix.flom.chat.models

import android.os.Parcelable
import com.beldetix.flom.payment.models.PriceModel
import kotlinx.parcelize.Parcelize
import java.io.Serializable

@Parcelize
data class TransferInfoUser(val _id: String, val userName: String, val phoneNumber: String,
                       val localAmount: PriceModel?) : Parcelable,Serializable
