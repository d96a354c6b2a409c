/*
 * Response wrapper holding a single required DashboardPayoutDataResponse under data.
 */
package com.beldetix.flom.dashboard.models

import com.beldetix.flom.networking.models.BaseModel

data class DashboardPayoutResponse(
    val data: DashboardPayoutDataResponse
) : BaseModel()
