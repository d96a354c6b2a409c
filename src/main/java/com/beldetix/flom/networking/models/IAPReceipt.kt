/*
 * Holds a purchase receipt's fields: package, product, token, order and state codes, with the
 * purchase time in milliseconds. Every field is nullable, and nothing here checks or derives
 * values.
 */
package com.beldetix.flom.networking.models

data class IAPReceipt(
        val service: String?,
        val status: Int?,
        val packageName: String?,
        val productId: String?,
        val purchaseToken: String?,
        val purchaseTimeMillis: Long?,
        val purchaseState: Int?,
        val consumptionState: Int?,
        val developerPayload: String?,
        val orderId: String?,
        val purchaseType: Int?,
        val acknowledgementState: Int?,
        val kind: String?,
        val regionCode: String?,
        val transactionId: String?,
        val quantity: Int?
)
