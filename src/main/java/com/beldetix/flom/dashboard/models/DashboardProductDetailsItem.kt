/*
 * Describes one entry in a detail list: an optional user, bless packet and transfer basket, plus
 * an amount and creation time that default to zero.
 */
package com.beldetix.flom.dashboard.models

import com.beldetix.flom.networking.models.BlessPacket
import com.beldetix.flom.networking.models.TransferBasketItem
import com.beldetix.flom.networking.models.UserModel

data class DashboardProductDetailsItem(
    val user: UserModel?,
    val bless: BlessPacket?,
    val amount: Double = 0.0,
    val created: Long = 0,
    val _id: String?,
    val basket: TransferBasketItem?
)
