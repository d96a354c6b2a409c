/*
 * Response model whose data holds a list of Transfer items.
 */
package com.beldetix.flom.networking.models

import java.util.ArrayList

class GetTransferListResponse: BaseModel() {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var data: TransferListData

    inner class TransferListData {
       lateinit var transfers: ArrayList<Transfer>
    }
}
