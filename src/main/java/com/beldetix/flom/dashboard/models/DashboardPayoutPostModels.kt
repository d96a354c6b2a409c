/*
 * Request body with integer credits and sats amounts, both defaulting to zero.
 */
package com.beldetix.flom.dashboard.models

import com.beldetix.flom.networking.models.BaseModel

data class DashboardPayoutPostModels(
    val creditsAmount: Int = 0,
    val satsAmount: Int = 0
): BaseModel()
