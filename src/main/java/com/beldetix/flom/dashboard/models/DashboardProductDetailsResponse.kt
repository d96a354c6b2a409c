/*
 * Wraps the detail payload as the data field of a BaseModel response.
 */
package com.beldetix.flom.dashboard.models

import com.beldetix.flom.networking.models.BaseModel

data class DashboardProductDetailsResponse(
    val data: DashboardProductDetailsInsideResponse
) : BaseModel()
