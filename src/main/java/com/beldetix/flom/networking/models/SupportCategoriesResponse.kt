/*
 * Response envelope extending BaseModel whose data field holds the support category list.
 */
package com.beldetix.flom.networking.models

data class SupportCategoriesResponse(
        val data: SupportCategoriesList
) : BaseModel()
