/*
 * Wraps the other dashboard payload in a single data field and extends BaseModel.
 */
package com.beldetix.flom.dashboard.models

import com.beldetix.flom.networking.models.BaseModel

data class DashboardOtherResponse (val data: DashboardOtherInsideResponse): BaseModel()
