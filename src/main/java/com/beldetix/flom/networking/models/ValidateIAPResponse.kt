/*
 * Response wrapper whose data field holds the ValidateIAPData result.
 */
package com.beldetix.flom.networking.models

data class ValidateIAPResponse(
    val data: ValidateIAPData
) : BaseModel()
