/*
 * Pretransfer request body with single-receiver fields, an optional receivers list and a room id,
 * all nullable.
 */
package com.beldetix.flom.networking.post_models

data class SatsPretransferPostModel(
    val receiverPhoneNumber: String?,
    val amount: Int?,
    val message: String?,
    val requestTransferId: String?,
    val receivers: ArrayList<SatsPretransferGroupReceiver>?,
    val roomId: String?)
