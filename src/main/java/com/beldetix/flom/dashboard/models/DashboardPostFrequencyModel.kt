/*
 * Request body holding an integer payout frequency that defaults to one.
 */
package com.beldetix.flom.dashboard.models

import com.beldetix.flom.networking.models.BaseModel

data class DashboardPostFrequencyModel(
    val payoutFrequency: Int = 1
): BaseModel()
