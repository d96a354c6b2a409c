package com.beldetix.flom.balance.models

import com.beldetix.flom.networking.models.BaseModel

/**
 * Satoshi balance response
 */
data class SatoshiBalanceResponse(val data: SatoshiBalanceData) : BaseModel()
