/*
 * Response envelope carrying a DeleteTribeResponseData payload; it extends BaseModel.
 */
package com.beldetix.flom.networking.models

data class DeleteTribeResponse(val data: DeleteTribeResponseData) : BaseModel()
