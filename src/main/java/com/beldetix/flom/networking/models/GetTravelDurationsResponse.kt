/*
 * Response model that holds a GetTravelDurationsData payload and extends BaseModel.
 */
package com.beldetix.flom.networking.models

class GetTravelDurationsResponse(val data: GetTravelDurationsData): BaseModel()
