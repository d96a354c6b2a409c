/*
 * Response model that holds a SellersData payload in data and extends BaseModel.
 */
package com.beldetix.flom.networking.models

data class GetSellersResponse(val data: SellersData): BaseModel()
