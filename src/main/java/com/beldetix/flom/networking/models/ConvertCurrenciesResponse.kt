/*
 * Response model extending BaseModel whose payload is the converted-currencies list.
 */
package com.beldetix.flom.networking.models

data class ConvertCurrenciesResponse(
    val data: ConvertCurrenciesData
) : BaseModel()
