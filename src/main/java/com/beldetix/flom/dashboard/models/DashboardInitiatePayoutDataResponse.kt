/*
 * Pairs the current payout with the available payout methods, and either may be null.
 */
package com.beldetix.flom.dashboard.models

data class DashboardInitiatePayoutDataResponse(val payoutData: DashboardCurrentPayoutResponse?,
                                               val payoutMethods: DashboardInitiatePayoutMethodsResponse?)
