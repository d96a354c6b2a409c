/*
 * Holds the user's membership plan, which may be null when absent.
 */
package com.beldetix.flom.networking.models

data class UserMembershipResponseData(
    val membership: UserMembershipPlan?
)
