package com.beldetix.flom.networking.models

/**
 * Model class representing GetTribe response.
 */
data class GetTribeDetailsResponse(val data: GetTribeDetailsResponseData): BaseModel()
