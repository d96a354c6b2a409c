/*
 * Response model extending BaseModel whose payload carries one converted amount.
 */
package com.beldetix.flom.networking.models

data class ConvertCurrencyToUSDResponse(
    val data: ConvertCurrencyToUSDData
) : BaseModel()
