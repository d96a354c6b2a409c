/*
 * Response wrapper extending BaseModel around one SatsPretransferData payload.
 */
package com.beldetix.flom.networking.models

data class SatsPretransferResponse(val data: SatsPretransferData) : BaseModel()
