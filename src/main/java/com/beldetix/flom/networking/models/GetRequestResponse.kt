/*
 * BaseModel data class that wraps a GetRequestData as data.
 */
package com.beldetix.flom.networking.models

data class GetRequestResponse(
    val data: GetRequestData
) : BaseModel()
