/*
 * Wraps the earned-amount breakdown as the data field of a BaseModel response.
 */
package com.beldetix.flom.dashboard.models

import com.beldetix.flom.networking.models.BaseModel

data class DashboardTotalEarnedResponse(
    val data: DashboardTotalEarnedInsideResponse
) : BaseModel()
