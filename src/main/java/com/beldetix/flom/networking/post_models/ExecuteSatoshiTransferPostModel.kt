/*
 * Every field here is nullable, including the integer amount; the generated equals, hashCode and
 * copy cover all four values.
 */
package com.beldetix.flom.networking.post_models

data class ExecuteSatoshiTransferPostModel(val receiverPhoneNumber: String?,
                                           val amount: Int?,
                                           val transferId: String?,
                                           val requestTransferId: String?)
