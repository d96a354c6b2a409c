/*
 * Wraps the product, plan and tribe payload as a BaseModel response's data.
 */
package com.beldetix.flom.networking.models

data class ProductInfoForExpoResponse(
        val data: ProductInfoForExpoData
): BaseModel()
