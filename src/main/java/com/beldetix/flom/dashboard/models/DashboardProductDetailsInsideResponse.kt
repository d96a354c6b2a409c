/*
 * Holds the counts, amounts and paging flag of a detail response, with one nullable list for each
 * kind of entry; likes and reviews hold users, while the other three hold detail items.
 */
package com.beldetix.flom.dashboard.models

import com.beldetix.flom.networking.models.UserModel

import java.util.ArrayList

data class DashboardProductDetailsInsideResponse(
    val total: Long = 0,
    val totalAmount: Double = 0.0,
    val localTotalAmount: Double = 0.0,
    val countResult: Long = 0,
    val soldNumber: Long = 0,
    val hasNext: Boolean = false,
    val blesses: ArrayList<DashboardProductDetailsItem>?,
    val likes: ArrayList<UserModel>?,
    val views: ArrayList<DashboardProductDetailsItem>?,
    val reviews: ArrayList<UserModel>?,
    val sold: ArrayList<DashboardProductDetailsItem>?
)
