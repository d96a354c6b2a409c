/*
 * The full payout details response: the BaseModel fields plus the payout payload in data.
 */
package com.beldetix.flom.dashboard.models

import com.beldetix.flom.networking.models.BaseModel

data class DashboardPayoutDetailsResponse(val data: DashboardPayoutDetailsDataResponse) : BaseModel()
