/*
 * Holds one page of marketplace dashboard data: a mutable product list, long-valued counters that
 * default to zero, and a flag for whether more pages follow.
 */
package com.beldetix.flom.dashboard.models

import com.beldetix.flom.networking.models.Product
import java.util.ArrayList

data class DashboardMarketplaceInsideResponse (
    val products: ArrayList<Product> = arrayListOf(),
    val reviews: Long = 0,
    val views: Long = 0,
    val likes: Long = 0,
    val subscribers: Long = 0,
    val sold: Long = 0,
    val offers: Long = 0,
    val blesses: Long = 0,
    val total: Long = 0,
    val countProductResult: Long = 0,
    val hasNext: Boolean = false
)
