package com.beldetix.flom.networking.models

/**
 * Model class representing GetTribes list response.
 */
data class GetTribesResponse(val data: GetTribesResponseData): BaseModel()
