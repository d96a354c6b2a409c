/*
 * Pairs the community totals payload with the fields it inherits from BaseModel.
 */
package com.beldetix.flom.dashboard.models

import com.beldetix.flom.networking.models.BaseModel

data class DashboardCommunityResponse(val data: DashboardCommunityInsideResponse): BaseModel()
