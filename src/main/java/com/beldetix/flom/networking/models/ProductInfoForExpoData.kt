/*
 * Bundles a product with optional lists of membership plans and tribe details.
 */
package com.beldetix.flom.networking.models

import java.util.ArrayList

data class ProductInfoForExpoData(
        val productInfo: Product,
        val communities: ArrayList<UserMembershipPlan>?,
        val tribes: ArrayList<TribeDetails>?
)
