/*
 * Response model that holds a GetUserCreditsData payload and extends BaseModel.
 */
package com.beldetix.flom.networking.models

data class GetUserCreditsResponse(val data: GetUserCreditsData): BaseModel()
