/*
 * Response wrapper whose data field holds the user model payload.
 */
package com.beldetix.flom.networking.models

data class UserModelResponse(val data: UserModelData) : BaseModel()
