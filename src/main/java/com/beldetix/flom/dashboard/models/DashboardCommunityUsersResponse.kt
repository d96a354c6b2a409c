/*
 * Pairs the membership users payload with the fields it inherits from BaseModel.
 */
package com.beldetix.flom.dashboard.models

import com.beldetix.flom.networking.models.BaseModel

data class DashboardCommunityUsersResponse(val data: DashboardCommunityUsersInsideResponse): BaseModel()
