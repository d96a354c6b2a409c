/*
 * Wraps one payout as the payload that DashboardPayoutDetailsResponse carries.
 */
package com.beldetix.flom.dashboard.models

data class DashboardPayoutDetailsDataResponse(val payout: DashboardPayoutDetails)
