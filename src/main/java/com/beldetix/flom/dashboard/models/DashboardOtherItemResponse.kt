/*
 * Describes one transfer entry: integer type codes, an amount with its local counterpart, a
 * creation value as a long, and optional product name, id, user and bless data.
 */
package com.beldetix.flom.dashboard.models

import com.beldetix.flom.networking.models.BlessPacket
import com.beldetix.flom.networking.models.UserModel

data class DashboardOtherItemResponse (
        val transferType: Int = 0,
        val paymentMethodType: Int = 0,
        val productName: String?,
        val _id: String?,
        val amount: Double = 0.0,
        val localAmount: Double = 0.0,
        val created: Long = 0,
        val user: UserModel?,
        val bless: BlessPacket?,
)
