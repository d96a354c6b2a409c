/*
 * Extends BaseModel and nests the created transfer's ID and request string under data.
 */
package com.beldetix.flom.balance.models

import com.beldetix.flom.networking.models.BaseModel

data class CreateSatoshiTransferRequestResponse(
    val data: CreateSatoshiTransferRequestData
) : BaseModel()
