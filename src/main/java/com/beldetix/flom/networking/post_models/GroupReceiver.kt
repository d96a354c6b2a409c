/*
 * Describes one group receiver by country code, phone number, carrier, sku and original
 * PriceModel, all of them nullable.
 */
package com.beldetix.flom.networking.post_models

import com.beldetix.flom.payment.models.PriceModel

data class GroupReceiver(
    val countryCode: String?,
    val phoneNumber: String?,
    val carrier: String?,
    val sku: String?,
    val originalPrice: PriceModel?
)
