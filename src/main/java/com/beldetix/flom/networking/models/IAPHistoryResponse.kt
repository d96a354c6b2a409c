/*
 * Response whose data field carries the purchase history, extending BaseModel.
 */
package com.beldetix.flom.networking.models

data class IAPHistoryResponse(
    val data: IAPHistoryData
) : BaseModel()
