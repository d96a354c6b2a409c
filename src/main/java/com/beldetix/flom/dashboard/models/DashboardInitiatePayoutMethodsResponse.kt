/*
 * Offered payout methods: an optional PayPal email and a non-null bank account list.
 */
package com.beldetix.flom.dashboard.models

import com.beldetix.flom.networking.models.BankAccount

data class DashboardInitiatePayoutMethodsResponse(val paypalEmail: String?, val bankAccounts: ArrayList<BankAccount>)
