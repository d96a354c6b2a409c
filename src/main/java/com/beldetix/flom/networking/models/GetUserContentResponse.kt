/*
 * Response model whose data lists Product items with optional countResult and total counts and a
 * hasNext flag that starts false.
 */
package com.beldetix.flom.networking.models

import java.util.ArrayList

class GetUserContentResponse: BaseModel() {
    /**
     * Reading data or products before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var data: GetUserContentData

    inner class GetUserContentData {
        var countResult: Int? = null
        lateinit var products: ArrayList<Product>
        var total: Int? = null
        var hasNext = false
    }
}
