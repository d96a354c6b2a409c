/*
 * Response wrapper for a membership plan, where data may be null.
 */
package com.beldetix.flom.networking.models

data class UserMembershipPlanResponse(
    val data: UserMembershipResponseData?
) : BaseModel()
