/*
 * BaseModel response that wraps the category graph data under a non-null data field.
 */
package com.beldetix.flom.dashboard.models

import com.beldetix.flom.networking.models.BaseModel

data class DashboardGraphResponse (val data: DashboardGraphInsideResponse): BaseModel()
