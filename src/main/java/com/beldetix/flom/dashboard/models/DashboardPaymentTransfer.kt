/*
 * Describes one payment transfer: integer type, method and status codes, the product name, amount,
 * processing fee, creation time, and optional sender and receiver local amounts.
 */
package com.beldetix.flom.dashboard.models

data class DashboardPaymentTransfer(
    val id: String?,
    val transferType: Int = 0,
    val productName: String?,
    val paymentMethodType: Int = 0,
    val amount: Double = 0.0,
    val processingFee: Double = 0.0,
    val status: Int = 0,
    val created: Long = 0,
    val localAmountSender: DashboardPaymentTransferLocalAmount?,
    val localAmountReceiver: DashboardPaymentTransferLocalAmount?
)
