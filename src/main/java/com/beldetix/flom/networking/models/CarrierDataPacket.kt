/*
 * Bundles data options with an original price and a user price, all reassignable.
 */
package com.beldetix.flom.networking.models

import com.beldetix.flom.payment.models.PriceModel

data class CarrierDataPacket(
    var packets: ArrayList<DataOption>,
    var originalPrice: PriceModel,
    var userPrice: PriceModel)
