/*
 * Transfer response whose data payload may be null, unlike the satoshi variant, and every field
 * inside it is nullable too.
 */
package com.beldetix.flom.networking.models

class ExecuteTransferResponse : BaseModel() {
    var data: ExecuteTransferData? = null

    data class ExecuteTransferData(var transferId: String?,
                              var groupTransferId: String?,
                              var completed: Boolean?,
                              var recoveryShortcode: String?)
}
