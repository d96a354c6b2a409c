/*
 * Response wrapper extending BaseModel that carries the result of a pending tribe member review.
 */
package com.beldetix.flom.networking.models

data class ReviewPendingTribeMemberResponse(val data: ReviewPendingTribeMemberResponseData) : BaseModel()
