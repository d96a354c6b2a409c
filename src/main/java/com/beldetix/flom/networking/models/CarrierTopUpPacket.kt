/*
 * Top-up option identified by sku, carrying original and user prices.
 */
package com.beldetix.flom.networking.models

import com.beldetix.flom.payment.models.PriceModel

data class CarrierTopUpPacket(
    var sku: String,
    var originalPrice: PriceModel,
    var userPrice: PriceModel
)
