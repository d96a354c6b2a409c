/*
 * Extends BaseModel and nests the decoded payment request fields under a non-null data field.
 */
package com.beldetix.flom.balance.models

import com.beldetix.flom.networking.models.BaseModel

data class DecodeSatoshiPaymentRequestResponse(
    val data: DecodeSatoshiPaymentRequestData
): BaseModel()
