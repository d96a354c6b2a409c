/*
 * Response model whose nullable data may carry a group transfer, a single transfer, both or
 * neither.
 */
package com.beldetix.flom.networking.models

class GetTransferResponse: BaseModel() {
    var data: TransferData? = null

    inner class TransferData {
        var groupTransfer: TransferDetails? = null
        var transfer: TransferDetails? = null
    }
}
