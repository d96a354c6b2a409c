/*
 * Response envelope wrapping ExecuteSatoshiTransferData; it extends BaseModel.
 */
package com.beldetix.flom.networking.models

data class ExecuteSatoshiTransferResponse(val data: ExecuteSatoshiTransferData) : BaseModel()
