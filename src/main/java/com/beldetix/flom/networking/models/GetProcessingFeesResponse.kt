/*
 * BaseModel data class that carries a ProcessingFee in its data property.
 */
package com.beldetix.flom.networking.models

data class GetProcessingFeesResponse(val data: ProcessingFee) : BaseModel()
