/*
 * BaseModel response that wraps the initiate-payout data under a non-null data field.
 */
package com.beldetix.flom.dashboard.models

import com.beldetix.flom.networking.models.BaseModel

data class DashboardInitiatePayoutResponse (val data: DashboardInitiatePayoutDataResponse): BaseModel()
