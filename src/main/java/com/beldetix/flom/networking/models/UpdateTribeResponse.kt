/*
 * Response wrapper whose data field holds the updated tribe payload.
 */
package com.beldetix.flom.networking.models

data class UpdateTribeResponse(val data: UpdateTribeResponseData) : BaseModel()
