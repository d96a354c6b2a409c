/*
 * Mutable transfer request fields; requestTransferId defaults to null when omitted.
 */
package com.beldetix.flom.networking.models

data class SendCreditsPostModel(var receiverPhoneNumber: String,
                                var amount: Int,
                                var productId: String?, val requestTransferId: String? = null)
