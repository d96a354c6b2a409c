/*
 * Describes a transfer request from a sender, with carrier, product, amount and status fields,
 * nullable receiver fields and an optional list of RequestReceiver entries.
 */
package com.beldetix.flom.networking.models

import java.util.ArrayList

data class RequestTransfer(
        val id: String,
        val requestSenderPhoneNumber: String,
        val requestSenderCountryCode: String,
        val requestSenderCarrier: String,
        val requestSenderUsername: String,
        val requestReceiverId: String?,
        val requestReceiverPhoneNumber: String?,
        val carrierLogo: String,
        val transferType: Int,
        val productName: String,
        val sku: String,
        val amount: Double,
        val status: Int,
        val created: Long,
        val requestReceivers: ArrayList<RequestReceiver>?
)
