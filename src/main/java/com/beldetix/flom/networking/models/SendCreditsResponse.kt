/*
 * BaseModel subclass wrapping a single-balance payload for a credit transfer.
 */
package com.beldetix.flom.networking.models

data class SendCreditsResponse(val data: SendCreditsData): BaseModel()
