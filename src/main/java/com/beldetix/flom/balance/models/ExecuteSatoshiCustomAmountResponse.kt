/*
 * Extends BaseModel and nests the transfer ID and updated balance under data.
 */
package com.beldetix.flom.balance.models

import com.beldetix.flom.networking.models.BaseModel

data class ExecuteSatoshiCustomAmountResponse(
    val data: ExecuteSatoshiCustomAmountData
): BaseModel()
