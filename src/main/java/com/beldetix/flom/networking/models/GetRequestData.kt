/*
 * Holds two PaymentRequest values, either of which may be null.
 */
package com.beldetix.flom.networking.models

data class GetRequestData(
    val requestTransfer: PaymentRequest?,
    val groupRequestTransfer: PaymentRequest?
)
