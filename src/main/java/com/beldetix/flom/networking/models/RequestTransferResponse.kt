/*
 * Response wrapper extending BaseModel; its data carries an optional single and an optional group
 * request transfer.
 */
package com.beldetix.flom.networking.models

class RequestTransferResponse : BaseModel() {
    lateinit var data: RequestTransferData

    data class RequestTransferData(
            var requestTransfer: RequestTransfer?,
            var groupRequestTransfer: RequestTransfer?)
}
