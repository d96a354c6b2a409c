/*
 * Satoshi transfer result: nullable transfer ids plus a non-null updated balance.
 */
package com.beldetix.flom.networking.models

data class ExecuteSatoshiTransferData(
        val transferId: String?,
        val groupTransferId: String?,
        val updatedBalance: Int)
