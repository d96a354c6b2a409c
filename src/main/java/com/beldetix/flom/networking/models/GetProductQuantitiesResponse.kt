/*
 * BaseModel response with a lateinit list of per-product item counts.
 */
package com.beldetix.flom.networking.models

class GetProductQuantitiesResponse : BaseModel() {
    lateinit var data: ProductQuantityData

    data class ProductQuantityData(val products: ArrayList<ProductQuantity>)
    /**
     * Pairs a product _id with its itemCount.
     */
    data class ProductQuantity(val _id: String, val itemCount: Int)
}
