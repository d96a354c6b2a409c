package com.beldetix.flom.balance.models

import com.beldetix.flom.networking.models.BaseModel

/**
 * Response to an executed satoshi payment request
 */
data class ExecuteSatoshiRequestResponse(val data: ExecuteSatoshiRequestData) : BaseModel()
