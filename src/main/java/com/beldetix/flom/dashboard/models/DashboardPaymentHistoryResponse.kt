/*
 * Wraps the payment history payload in a data field on the shared base response model.
 */
package com.beldetix.flom.dashboard.models

import com.beldetix.flom.networking.models.BaseModel

data class DashboardPaymentHistoryResponse(val data: DashboardPaymentHistoryInsideResponse) : BaseModel()
