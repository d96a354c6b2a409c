/*
 * Holds one money transfer or request between two users, Parcelable and Serializable so it can
 * travel in intents and bundles; rejection, confirmation and status stay mutable.
 */
package com.beldetix.flom.chat.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.io.Serializable

@Parcelize
data class TransferInfo(
    val transferId: String,
    val groupTransferId: String?,
    val transferType: Int,
    val amount: Double,
    val productName: String,
    val sender: TransferInfoUser,
    val receiver: TransferInfoUser,
    val isGroup: Boolean,
    val isRequest: Boolean,
    var isRejected: Boolean?,
    var isConfirmed: Boolean?,
    val message: String?,
    var status: String?,
    val satsAmount: Int?
) : Parcelable, Serializable
