/*
 * Holds the details of one payout as a plain data class: its receiver, the transfer ids it groups,
 * its amounts and fee, its status, its creation time and its operation id.
 */
package com.beldetix.flom.dashboard.models

/**
 * The cash, credits, payout method and local amount fields are nullable, so callers must handle
 * null for them, while amount, totalAmount, fee and status always hold values.
 */
data class DashboardPayoutDetails(val id: String, val source: String, val receiverId: String,
                                  val receiverName: String, val receiverUserName: String,
                                  val receiverPhoneNumber: String, val transferIds: ArrayList<String>,
                                  val cashAmount: Double?, val creditsAmount: Int?, val creditsAmountInUSD: Double?,
                                  val payoutMethodLogo: String?, val payoutMethodLastDigits: String?,
                                  val amount: Double, val totalAmount: Double, val receiverCurrency: String,
                                  val fee: Double, val status: Int, val created: Long, val operationId: String,
                                  val localAmount: DashboardPayoutLocalAmountModel?)
