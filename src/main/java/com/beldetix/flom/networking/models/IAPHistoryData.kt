/*
 * Wraps the list of credit purchases inside a history payload.
 */
package com.beldetix.flom.networking.models

import java.util.ArrayList

data class IAPHistoryData(
    val creditPurchases: ArrayList<CreditPurchase>
)
