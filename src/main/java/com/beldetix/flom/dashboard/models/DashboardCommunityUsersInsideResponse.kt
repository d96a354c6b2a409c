/*
 * Holds membership users with their counts, where total defaults to 0 and countResult may be null.
 */
package com.beldetix.flom.dashboard.models

import com.beldetix.flom.networking.models.UserModel

data class DashboardCommunityUsersInsideResponse(
    val total: Long = 0,
    val countResult: Long?,
    val hasNext: Boolean,
    val usersInMembership: ArrayList<UserModel>
)
