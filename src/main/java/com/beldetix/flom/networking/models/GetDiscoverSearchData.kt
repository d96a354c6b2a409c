/*
 * Pairs a list of Product values with a list of ProductOwner values.
 */
package com.beldetix.flom.networking.models

class GetDiscoverSearchData(
    val products: ArrayList<Product>,
    val users: ArrayList<ProductOwner>
)
