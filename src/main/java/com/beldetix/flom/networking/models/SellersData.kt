/*
 * Holds a list of seller users together with counts and a flag for further results.
 */
package com.beldetix.flom.networking.models

import java.util.ArrayList

data class SellersData(val sellers: ArrayList<UserModel>,
                        val total: Int,
                       val countResult: Int,
                       val hasNext: Boolean)
