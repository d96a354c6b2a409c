/*
 * Request body for executing a payout, sent as a BaseModel.
 */
package com.beldetix.flom.dashboard.models

import com.beldetix.flom.networking.models.BaseModel

/**
 * payoutMethodType defaults to 0 and the PayPal and bank fields default to null, so unused ones
 * can be left unset.
 */
data class DashboardExecutePayoutPostModels (val payoutMethodType: Int = 0, val paypalEmail: String? = null,
                                             val bankAccountNumber: String? = null, val bankCode: String? = null,
                                             val payoutData: DashboardExecutePayoutDataPostModels
): BaseModel()
