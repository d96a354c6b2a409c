/*
 * Response wrapper extending BaseModel whose payload holds group transfer results.
 */
package com.beldetix.flom.networking.models

data class SendCreditsGroupResponse(val data: SendCreditsGroupResponseData): BaseModel()
