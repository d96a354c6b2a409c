/*
 * Request body carrying a receipt map, with receiptType defaulting to 2.
 */
package com.beldetix.flom.networking.models

data class ValidateIAPPostModel(
    var googleReceipt: HashMap<String, Any>,
    var receiptType: Int = 2
)
