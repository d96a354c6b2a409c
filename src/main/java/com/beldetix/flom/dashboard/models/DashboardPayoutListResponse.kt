/*
 * The full payout list response: it extends BaseModel and carries the list payload in data.
 */
package com.beldetix.flom.dashboard.models

import com.beldetix.flom.networking.models.BaseModel

data class DashboardPayoutListResponse(val data: DashboardPayoutListDataResponse) : BaseModel()
